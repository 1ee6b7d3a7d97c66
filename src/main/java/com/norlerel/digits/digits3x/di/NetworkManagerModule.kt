/*
 * Provides the app-wide NetworkCallbackManager, built from the injected ConnectivityUtils and
 * ConnectivityManager.
 */
package com.norlerel.digits.digits3x.di

import android.net.ConnectivityManager
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class NetworkManagerModule {

    /**
     * The ConnectivityManager parameter is nullable and is handed to the manager as is. The
     * manager is built once and then shared.
     */
    @Singleton
    @Provides
    fun provideNetworkManager(connectivityUtils : ConnectivityUtils,connectivityMgr: ConnectivityManager?): NetworkCallbackManager
    {
        return NetworkCallbackManager(connectivityUtils,connectivityMgr)
    }
}
