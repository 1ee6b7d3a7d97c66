/*
 * Registers Koin singletons for SIM access: the API service is built from the Context already in
 * the Koin graph, and the repository receives that same single service instance.
 */
package com.valsaro.pr.androidcommon.sim.di

import android.content.Context

import com.valsaro.pr.androidcommon.sim.respository.SimApiService
import com.valsaro.pr.androidcommon.sim.respository.SimApiServiceImpl
import com.valsaro.pr.androidcommon.sim.respository.SimRepository
import com.valsaro.pr.androidcommon.sim.respository.SimRepositoryImpl

import org.koin.dsl.module

val simModule = module {

    single<SimApiService> { SimApiServiceImpl(context = get<Context>()) }
    single<SimRepository> { SimRepositoryImpl(service = get()) }
}
