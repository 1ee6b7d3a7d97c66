/*
 * Delegates SIM queries to the injected SimApiService on the IO dispatcher, passing the result and
 * any exception through unchanged.
 */
package com.valsaro.pr.androidcommon.sim.respository

import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimRepositoryImpl(private val service: SimApiService) : SimRepository {
    override suspend fun getSimInformation(simEventType: SimEventType): SimState = withContext(
        Dispatchers.IO) { service.getSimInformation(simEventType) }

}
