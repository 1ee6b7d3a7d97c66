/*
 * Hands out a new DMSFlowFactory on every injection, since the binding has no scope.
 */
package com.norlerel.digits.digits3x.di

import com.valsaro.dsdk.sdk.DMSFlowFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object DMSSDKModule {

    @Provides
    fun provideDMSFlowFactory(): DMSFlowFactory {
        return DMSFlowFactory()
    }

}
