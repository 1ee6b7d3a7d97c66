/*
 * Exposes the SDK's public voicemail operations as one process-wide object, and every member only
 * forwards its arguments to a VoicemailManager. The manager comes from Koin through a lazy inject
 * delegate, so it is resolved on the first call to any member, and Koin must by then hold a
 * definition for VoicemailManager or that first call fails. Most operations return a Flow of
 * Result, leaving the actual work and error reporting to the manager; token, device id, data
 * deletion and push payload handling are plain calls.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.SortCriteria
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.pns.VoicemailSDKPayLoad
import com.valsaro.kahuna.logging.data.PNSLoggingEventData

import kotlinx.coroutines.flow.Flow

import org.koin.core.component.inject

public object VoicemailAgent : VoicemailInterface, VVMSDKKoinComponent {
    /**
     * Resolved once, on first access, after which the same manager instance serves every later
     * call on this object.
     */
    private val voicemailManager: VoicemailManager by inject()

    override fun getVoicemailProfile(msisdn: MSISDN): Flow<Result<VoicemailProfile>> {
        return voicemailManager.getVoicemailProfile(msisdn)
    }

    override fun updateVoicemailProfile(
        msisdn: MSISDN,
        voicemailProfile: VoicemailProfile
    ): Flow<Result<Unit>> {
        return voicemailManager.updateVoicemailProfile(msisdn, voicemailProfile)
    }

    override fun updateGreetingFlag(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailManager.updateGreetingFlag(greeting)
    }

    override fun deleteGreetingFlag(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailManager.deleteGreetingFlag(greeting)
    }

    override fun setGreetingAsDefault(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailManager.setGreetingAsDefault(greeting)
    }

    override fun updateGreetingTitle(msisdn: MSISDN, greeting: Greeting): Flow<Result<String>> {
        return voicemailManager.updateGreetingTitle(msisdn, greeting)
    }

    /**
     * Takes a list so several voicemails can be flagged in one call; how an empty list is handled
     * is up to the manager.
     */
    override fun updateVoicemailFlag(
        msisdn: MSISDN,
        voicemails: List<Voicemail>
    ): Flow<Result<Unit>> {
        return voicemailManager.updateVoicemailFlag(msisdn, voicemails)
    }

    override fun deleteVoicemailFlag(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> {
        return voicemailManager.deleteVoicemailFlag(msisdn, voicemail)
    }

    override fun getVoicemailQuota(msisdn: MSISDN): Flow<Result<Quota>> {
        return voicemailManager.getVoicemailQuota(msisdn)
    }

    override fun getGreetingQuota(msisdn: MSISDN): Flow<Result<Quota>> {
        return voicemailManager.getGreetingQuota(msisdn)
    }

    override fun uploadGreeting(greeting: Greeting): Flow<Result<String>> {
        return voicemailManager.uploadGreeting(greeting)
    }

    /**
     * Arguments are passed positionally; count and offset are both Int and force and
     * providePayload both Boolean, so if the manager's parameter order changes this call still
     * compiles but silently swaps values.
     */
    override fun getGreetings(
        msisdn: MSISDN,
        force: Boolean,
        audioType: AudioType,
        count: Int,
        offset: Int,
        providePayload: Boolean
    ): Flow<Result<List<Greeting>>> {
        return voicemailManager.getGreetings(
            msisdn,
            force,
            audioType,
            count,
            offset,
            providePayload
        )
    }

    override fun getGreeting(msisdn: MSISDN, resourceUrl: String): Flow<Result<Greeting>> {
        return voicemailManager.getGreeting(msisdn, resourceUrl)
    }

    override fun deleteGreeting(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailManager.deleteGreeting(greeting)
    }

    override fun deleteVoicemail(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> {
        return voicemailManager.deleteVoicemail(msisdn, voicemail)
    }

    override fun deleteVoicemails(voicemails: List<Voicemail>): Flow<Result<Unit>> {
        return voicemailManager.deleteVoicemails(voicemails)
    }

    /**
     * Same positional risk as getGreetings: count, offset and retries are all Int, so a reordered
     * manager signature would compile and swap them, e.g. count 20 with offset 0 becoming offset
     * 20 with count 0.
     */
    override fun getVoicemails(
        msisdn: MSISDN,
        audioType: AudioType,
        count: Int,
        offset: Int,
        deltaSyncFromDate: Long?,
        providePayload: Boolean,
        retries: Int,
        delay: Long
    ): Flow<Result<List<Voicemail>>> {
        return voicemailManager.getVoicemails(
            msisdn,
            audioType,
            count,
            offset,
            deltaSyncFromDate,
            providePayload,
            retries,
            delay
        )
    }

    override fun getVoicemail(msisdn: MSISDN, resourceUrl: String): Flow<Result<Voicemail>> {
        return voicemailManager.getVoicemail(msisdn, resourceUrl)
    }

    /**
     * Returns the Voicemail itself without a Result wrapper, so this signature has no Result
     * channel for reporting a failure.
     */
    override fun getVoicemailById(msisdn: MSISDN, objectId: String): Flow<Voicemail> {
        return voicemailManager.getVoicemailById(msisdn, objectId)
    }

    /**
     * Selects by read state only, with no msisdn argument, and like the lookups below returns
     * plain lists without Result.
     */
    override fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>> {
        return voicemailManager.getReadOrUnreadVoicemails(read)
    }

    override fun getVoicemailsForMsisdns(msisdns: List<MSISDN>): Flow<List<Voicemail>> {
        return voicemailManager.getVoicemailsForMsisdns(msisdns)
    }

    /**
     * Overload that adds a sort key and direction; both are forwarded unchanged.
     */
    override fun getVoicemailsForMsisdns(
        msisdns: List<MSISDN>,
        sortCriteria: SortCriteria,
        sortOrderDesc: Boolean
    ): Flow<List<Voicemail>> {
        return voicemailManager.getVoicemailsForMsisdns(msisdns, sortCriteria, sortOrderDesc)
    }

    override fun setTranscript(language: String, voicemail: Voicemail): Flow<Result<Unit>> {
        return voicemailManager.setTranscript(language, voicemail)
    }

    override fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String): Flow<Result<Unit>> {
        return voicemailManager.verifyVoicemailPin(msisdn, vmPin)
    }

    override fun updateVoicemailPin(
        msisdn: MSISDN,
        voicemailPins: VoicemailPins
    ): Flow<Result<Unit>> {
        return voicemailManager.updateVoicemailPin(msisdn, voicemailPins)
    }

    /**
     * Returns nothing, so the caller gets no completion or error signal from this call.
     */
    override fun deleteData(msisdns: List<MSISDN>) {
        voicemailManager.deleteData(msisdns)
    }

    /**
     * Forwards both nullable tokens unchanged to the manager's setDaasToken.
     */
    override fun setAuthToken(daasToken: String?, authTokenOverride: String?) {
        voicemailManager.setDaasToken(daasToken, authTokenOverride)
    }

    override fun setDeviceId(deviceId: String) {
        voicemailManager.setDeviceId(deviceId)
    }

    /**
     * Runs synchronously and returns a Result directly instead of a Flow, so the logging events
     * are available as soon as the call returns.
     */
    override fun handleVoicemailSDKPayload(
        voicemailSDKPayLoad: VoicemailSDKPayLoad,
        debugBuild: Boolean
    ): Result<List<PNSLoggingEventData>> {
        return voicemailManager.handleVoicemailSDKPayload(voicemailSDKPayLoad)
    }

    /**
     * The Result carries a Migratable back to the caller, as produced by the manager.
     */
    override fun migrate(migratable: Migratable): Flow<Result<Migratable>> {
        return voicemailManager.migrate(migratable)
    }

    override fun getOldestVoiceMailTimestamp(msisdn: MSISDN): Flow<Result<String>> {
        return voicemailManager.getOldestVoiceMailTimestamp(msisdn)
    }


    /**
     * Forwards the msisdn to the manager's upgrade handling and exposes its outcome as a Flow of
     * Result.
     */
    override fun onAppUpgrade(msisdn: MSISDN): Flow<Result<Unit>> {
        return voicemailManager.onAppUpgrade(msisdn)
    }

    /**
     * Returns nothing, so any failure while the manager removes the tokens is not reported through
     * this call.
     */
    override fun deleteTokens() {
        voicemailManager.deleteTokens()
    }
}
