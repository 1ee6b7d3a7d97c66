/*
 * Gives apps one entry point for voicemail work: nearly every method passes its arguments
 * unchanged to VoicemailAgent and returns the Flow or Result that VoicemailAgent produces.
 * initialize is meant to run first. It records the debug flag, sets the base URL for the chosen
 * environment, initializes VoiceMailSdkModule with the context and, if given, stores a device id.
 * setEnvironment, setAuthToken and setDeviceId can change the endpoint and credentials later.
 * Default paging, audio type and retry delay are declared here, so callers who omit them get these
 * values.
 */
package com.valsaro.android.sdk.vvm

import android.content.Context
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.di.VoiceMailSdkModule
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.SortCriteria
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment
import com.valsaro.android.sdk.vvm.pns.VoicemailSDKPayLoad
import com.valsaro.android.sdk.vvm.util.DeviceConfigHelper
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import kotlinx.coroutines.flow.Flow

object VoicemailSdk {

    /**
     * Mutable and false until initialize sets it; only initialize writes it, and the
     * isDebugBuild() function below reads it.
     */
    internal var isDebugBuild = false

    // Function form of the flag, as the service and models read it.
    fun isDebugBuild(): Boolean = isDebugBuild

    /**
     * Used only as the default for getVoicemails' delay argument, so callers who omit it pass 2000
     * ms to the agent.
     */
    private const val DELAY_IN_MILLIS = 2000L

    fun initialize(
        context: Context,
        daasEnv: VoicemailSDKEnvironment,
        deviceId: String? = null,
        isDebugBuild: Boolean = false
    ) {
        // The parameter shadows the property, so "this." is needed to write the object's flag
        // instead of reassigning the parameter.
        this.isDebugBuild = isDebugBuild
        // The base URL is set before VoiceMailSdkModule.init runs, so the module is initialized
        // after the environment is already chosen.
        DeviceConfigHelper.setBaseUrl(daasEnv)
        VoiceMailSdkModule.init(context)
        // A null deviceId skips the call, so any device id already held by the agent is left
        // unchanged.
        deviceId?.let { VoicemailAgent.setDeviceId(it) }
    }

    fun getVoicemailProfile(msisdn: MSISDN): Flow<Result<VoicemailProfile>> {
        return VoicemailAgent.getVoicemailProfile(msisdn)
    }

    fun updateVoicemailProfile(msisdn: MSISDN, voicemailProfile: VoicemailProfile): Flow<Result<Unit>> {
        return VoicemailAgent.updateVoicemailProfile(msisdn, voicemailProfile)
    }

    fun updateGreetingFlag(greeting: Greeting): Flow<Result<Unit>> {
        return VoicemailAgent.updateGreetingFlag(greeting)
    }

    fun deleteGreetingFlag(greeting: Greeting): Flow<Result<Unit>> {
        return VoicemailAgent.deleteGreetingFlag(greeting)
    }

    fun setGreetingAsDefault(greeting: Greeting): Flow<Result<Unit>> {
        return VoicemailAgent.setGreetingAsDefault(greeting)
    }

    fun updateGreetingTitle(msisdn: MSISDN, greeting: Greeting): Flow<Result<String>> {
        return VoicemailAgent.updateGreetingTitle(msisdn, greeting)
    }

    fun updateVoicemailFlag(msisdn: MSISDN, voicemails: List<Voicemail>): Flow<Result<Unit>> {
        return VoicemailAgent.updateVoicemailFlag(msisdn, voicemails)
    }

    fun deleteVoicemailFlag(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> {
        return VoicemailAgent.deleteVoicemailFlag(msisdn, voicemail)
    }

    fun getVoicemailQuota(msisdn: MSISDN): Flow<Result<Quota>> {
        return VoicemailAgent.getVoicemailQuota(msisdn)
    }

    fun getGreetingQuota(msisdn: MSISDN): Flow<Result<Quota>> {
        return VoicemailAgent.getGreetingQuota(msisdn)
    }

    fun uploadGreeting(greeting: Greeting): Flow<Result<String>> {
        return VoicemailAgent.uploadGreeting(greeting)
    }

    /**
     * With defaults this asks for AMR greetings, 10 per page starting at offset 0, with force and
     * providePayload false; for example, the third page would be count 10 and offset 20.
     */
    fun getGreetings(
        msisdn: MSISDN,
        force: Boolean = false,
        audioType: AudioType = AudioType.AMR,
        count: Int = 10,
        offset: Int = 0,
        providePayload: Boolean = false
    ): Flow<Result<List<Greeting>>> {
        return VoicemailAgent.getGreetings(msisdn, force, audioType, count, offset, providePayload)
    }

    fun getGreeting(msisdn: MSISDN, resourceUrl: String): Flow<Result<Greeting>> {
        return VoicemailAgent.getGreeting(msisdn, resourceUrl)
    }

    fun deleteGreeting(greeting: Greeting): Flow<Result<Unit>> {
        return VoicemailAgent.deleteGreeting(greeting)
    }

    fun deleteVoicemail(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> {
        return VoicemailAgent.deleteVoicemail(msisdn, voicemail)
    }

    fun deleteVoicemails(voicemails: List<Voicemail>): Flow<Result<Unit>> {
        return VoicemailAgent.deleteVoicemails(voicemails)
    }

    /**
     * The retries and delay values are passed through unchanged; with defaults that is 0 retries
     * and a 2000 ms delay.
     */
    fun getVoicemails(
        msisdn: MSISDN,
        audioType: AudioType = AudioType.AMR,
        count: Int = 10,
        offset: Int = 0,
        deltaSyncFromDate: Long? = null,
        providePayload: Boolean = false,
        retries: Int = 0,
        delay: Long = DELAY_IN_MILLIS,
    ): Flow<Result<List<Voicemail>>> {
        return VoicemailAgent.getVoicemails(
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

    fun getVoicemail(msisdn: MSISDN, objectId: String): Flow<Result<Voicemail>> {
        return VoicemailAgent.getVoicemail(msisdn, objectId)
    }

    /**
     * Unlike most methods here, this returns a Flow of plain lists without a Result wrapper.
     */
    fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>> {
        return VoicemailAgent.getReadOrUnreadVoicemails(read)
    }

    fun getVoicemailsForMsisdns(msisdns: List<MSISDN>): Flow<List<Voicemail>> {
        return VoicemailAgent.getVoicemailsForMsisdns(msisdns)
    }

    /**
     * This overload adds sorting, and the order is ascending unless sortOrderDesc is true.
     */
    fun getVoicemailsForMsisdns(
        msisdns: List<MSISDN>,
        sortCriteria: SortCriteria,
        sortOrderDesc: Boolean = false
    ): Flow<List<Voicemail>> {
        return VoicemailAgent.getVoicemailsForMsisdns(msisdns, sortCriteria, sortOrderDesc)
    }

    fun setTranscript(language: String, voicemail: Voicemail): Flow<Result<Unit>> {
        return VoicemailAgent.setTranscript(language, voicemail)
    }

    fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String): Flow<Result<Unit>> {
        return VoicemailAgent.verifyVoicemailPin(msisdn, vmPin)
    }

    fun updateVoicemailPin(msisdn: MSISDN, voicemailPins: VoicemailPins): Flow<Result<Unit>> {
        return VoicemailAgent.updateVoicemailPin(msisdn, voicemailPins)
    }

    /**
     * Emits Voicemail values directly, whereas getVoicemail with the same arguments wraps them in
     * Result.
     */
    fun getVoicemailById(msisdn: MSISDN, objectId: String): Flow<Voicemail> {
        return VoicemailAgent.getVoicemailById(msisdn, objectId)
    }

    /**
     * Returns nothing and produces no Flow; the work is done within the agent call itself.
     */
    fun deleteData(msisdns: List<MSISDN>) {
        VoicemailAgent.deleteData(msisdns)
    }

    /**
     * authTokenOverride defaults to null, so a caller that passes only daasToken sends null as the
     * second argument.
     */
    fun setAuthToken(daasToken: String, authTokenOverride: String? = null) {
        VoicemailAgent.setAuthToken(daasToken, authTokenOverride)
    }

    fun setDeviceId(deviceId: String) {
        VoicemailAgent.setDeviceId(deviceId)
    }

    /**
     * Returns a Result right away rather than a Flow. Its debugBuild argument is separate from the
     * flag stored by initialize.
     */
    fun handleVoicemailSDKPayload(
        voicemailSDKPayLoad: VoicemailSDKPayLoad,
        debugBuild: Boolean = false
    ): Result<List<PNSLoggingEventData>> {
        return VoicemailAgent.handleVoicemailSDKPayload(voicemailSDKPayLoad, debugBuild)
    }

    /**
     * Repeats initialize's base URL step but does not call VoiceMailSdkModule.init and does not
     * change isDebugBuild. The token is set through the one-argument call, with no override
     * passed.
     */
    fun setEnvironment(environment: VoicemailSDKEnvironment, deviceId: String, authToken: String) {
        DeviceConfigHelper.setBaseUrl(environment)
        VoicemailAgent.setDeviceId(deviceId)
        VoicemailAgent.setAuthToken(authToken)
    }

    fun migrate(migratable: Migratable): Flow<Result<Migratable>> {
        return VoicemailAgent.migrate(migratable)
    }

    fun getOldestVoiceMailTimestamp(msisdn: MSISDN): Flow<Result<String>> {
        return VoicemailAgent.getOldestVoiceMailTimestamp(msisdn)
    }

    fun onAppUpgrade(msisdn: MSISDN): Flow<Result<Unit>> {
        return VoicemailAgent.onAppUpgrade(msisdn)
    }

    fun deleteTokens() {
        return VoicemailAgent.deleteTokens()
    }
}
