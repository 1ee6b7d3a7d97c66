/*
 * Prepares the app-wide VoicemailRepository in steps: it takes the shared instance, picks the
 * voicemail backend from persisted settings, initializes it with context, environment and device
 * id, and returns it. An exception from initialize is logged rather than thrown.
 */
package com.norlerel.digits.digits3x.di

import android.content.Context
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class VoicemailRepositoryModule {

    @Singleton
    @Provides
    fun provideVoicemailRepository(
        @ApplicationContext appContext: Context,
        persistenceManager: PersistenceManager
    ): VoicemailRepository {
        val vmRepo = VoicemailRepository.getInstance()
        // Uses the same string mapping as the contacts setup. Any value not listed, for example
        // "PROD", lands on VMSVC_PROD.
        val environment = when(DaasUtil.getEnvironmentFromPersistence(persistenceManager)) {
            "STAGING" -> { VoicemailSDKEnvironment.VMSVC_STAGING }
            "LAB" -> { VoicemailSDKEnvironment.VMSVC_LAB }
            "DEVELOPMENT" -> { VoicemailSDKEnvironment.VMSVC_DEV }
            else -> { VoicemailSDKEnvironment.VMSVC_PROD }
        }
        AppLog.d("RepositoryModule", "Voicemail DaaS Environment = $environment")
        // Exceptions from initialize are caught, so the repository still comes back even if it was
        // never initialized.
        try {
            vmRepo.initialize(
                appContext,
                environment,
                CoreSdk.getDeviceId(),
                false
            )
        } catch (e: Exception) {
            AppLog.e("RepositoryModule", "Voicemail initialise errorMessage ${e.message}")
        }
        // Returns the instance from getInstance, whatever happened during initialize.
        return vmRepo
    }
}
