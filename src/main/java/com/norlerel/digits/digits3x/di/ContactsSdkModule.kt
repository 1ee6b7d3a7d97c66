/*
 * Builds the app-wide ContactsSDK binding in three steps: it picks the backend environment from
 * persisted settings, initializes the SDK with the device id and log setting, and returns the SDK
 * object. Initialization errors are logged and swallowed, so injection still gets the SDK even
 * when setup failed.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ContactsSdkModule {

    @Singleton
    @Provides
    fun provideContactsSDK(
        @ApplicationContext appContext: Context,
        persistenceManager: PersistenceManager
    ): ContactsSDK {
        // Maps the stored environment string, so "LAB" gives DAAS_LAB. Any value not listed falls
        // through to DAAS_PROD.
        val environment = when(DaasUtil.getEnvironmentFromPersistence(persistenceManager)) {
            "STAGING" -> { ContactSDKEnvironment.DAAS_STAGING }
            "LAB" -> { ContactSDKEnvironment.DAAS_LAB }
            "DEVELOPMENT" -> { ContactSDKEnvironment.DAAS_DEV }
            else -> { ContactSDKEnvironment.DAAS_PROD }
        }
        AppLog.d("RepositoryModule", "Contact DaaS Environment = $environment")

        // Catches exceptions from both reading the log setting and calling initialize, so neither
        // one stops the provider from returning.
        try{
            val logStatus = persistenceManager.getEnableEngineeringMenuLogsStatus()
            AppLog.d("RepositoryModule", "contacts http log body level: $logStatus")
            // Passes the engineering-menu log status as the SDK's HTTP logging level.
            ContactsSDK.initialize(
                appContext,
                CoreSdk.getDeviceId(),
                environment, logStatus,
                false
            )
        } catch (e: Exception) {
            AppLog.e("RepositoryModule", "ContactSDK initialise errorMessage ${e.message}")
        }

        // Returns the ContactsSDK object reference itself, so consumers get the same object
        // whether or not initialize succeeded.
        return ContactsSDK
    }

}
