package com.norlerel.digits.digits3x.di

import com.valsaro.dsdk.sdk.DMSFlowFactory
import dagger.Module
import dagger.Provides

@Module
object DMSSDKModule {

    /**
     * Not scoped, so each injection constructs a new DMSFlowFactory.
     */
    @Provides
    fun provideDMSFlowFactory(): DMSFlowFactory {
        return DMSFlowFactory()
    }

}
