package com.norlerel.digits.digits3x.di

import android.net.ConnectivityManager
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class NetworkManagerModule {

    @Singleton
    @Provides
    fun provideNetworkManager(connectivityUtils : ConnectivityUtils,connectivityMgr: ConnectivityManager?): NetworkCallbackManager
    {
        return NetworkCallbackManager(connectivityUtils,connectivityMgr)
    }
}
