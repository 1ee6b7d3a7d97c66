/*
 * Implements VoicemailManager by forwarding each call to an injected VoicemailRepo and adding the
 * current device id, daas token and auth token to the calls that reach the server. The device id
 * and daas token are kept in volatile fields. Two things write them: the setters, which save to
 * VoicemailPreferenceManager under runBlocking before updating the field, and two IO collectors,
 * started at construction, that copy each emitted preference value. The auth token lives in a
 * companion field, so it is shared by all instances and never saved. The credentials a repo call
 * receives are those held in the fields at the moment the manager method is called.
 */
package com.valsaro.android.sdk.vvm

import android.content.Context
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.SortCriteria
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.pns.VoicemailSDKPayLoad
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.inject

/**
 * Implementing VVMSDKKoinComponent is what gives this class the inject() delegate used for the
 * repo below.
 */
class VoicemailManagerImpl(val context: Context) : VoicemailManager, VVMSDKKoinComponent {
    /**
     * Written by setDaasToken and by the preference collector below, so it stays null until a
     * token is set or the saved token is first emitted.
     */
    @Volatile
    private var daasToken: String? = null
    /**
     * Empty until an id is set or the device preference flow emits, so requests made before then
     * send an empty device id.
     */
    @Volatile
    private var deviceId: String = ""
    /**
     * Resolved lazily through Koin on first access, so the repo binding must be registered before
     * the first manager call that touches it.
     */
    private val voicemailRepo: VoicemailRepo by inject()

    init {
        // The collectors are launched from the constructor, so they are already running before any
        // setter can be called on this instance.
        observerPrefChange()
    }

    private fun observerPrefChange() {
        // Each collector gets its own scope on the IO dispatcher, so reading preferences never
        // happens on the constructing thread.
        CoroutineScope(Dispatchers.IO).launch {
            VoicemailPreferenceManager. daasTokenPrefFlow.collect {
                // Every emission overwrites the field, so a value just saved by setDaasToken can
                // be written again here when the preference flow reports it. Whichever write lands
                // last wins.
                daasToken = it
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            VoicemailPreferenceManager. devicePrefFlow.collect {
                deviceId = it
            }
        }
    }

    /**
     * The auth token and the daas token take effect at once; the daas token is also saved to
     * preferences.
     */
    override fun setDaasToken(daasToken: String?, authTokenOverride: String?) {
        // authToken is the companion field, so this changes the override token used by every
        // instance, not only this one.
        authToken = authTokenOverride
        // runBlocking holds the calling thread until the save completes, so calling this from the
        // main thread stalls it for the length of the write.
        runBlocking {
            VoicemailPreferenceManager.saveDaasToken(daasToken)
        }
        // Assigned after the save, so a request made right after this returns uses the new token
        // even if the preference flow has not emitted yet.
        this.daasToken = daasToken
    }

    override fun setDeviceId(deviceId: String) {
        // Same as with the token: the field is set once the id is saved, before this returns.
        runBlocking {
            VoicemailPreferenceManager.saveDeviceId(deviceId)
        }
        this.deviceId = deviceId
    }

    override fun getVoicemailProfile(msisdn: MSISDN): Flow<Result<VoicemailProfile>> {
        // deviceId, daasToken and authToken are read now, when the flow is built, and passed as
        // plain values to the repo.
        return voicemailRepo.getVmProfile(msisdn, deviceId, daasToken, authTokenOverride = authToken)
    }

    override fun updateVoicemailProfile(
        msisdn: MSISDN,
        voicemailProfile: VoicemailProfile
    ): Flow<Result<Unit>> {
        return voicemailRepo.updateVVProfile(msisdn, voicemailProfile, deviceId, daasToken, authToken)
    }

    override fun updateGreetingFlag(greeting: Greeting, readStatus: Flag): Flow<Result<Unit>> {
        return voicemailRepo.updateGreetingFlag(greeting, readStatus, deviceId, daasToken, authToken)
    }

    override fun deleteGreetingFlag(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailRepo.deleteGreetingFlag(greeting, deviceId, daasToken, authToken)
    }

    /**
     * The same repo call as updateGreetingFlag, with the flag fixed to GREETING_ON.
     */
    override fun setGreetingAsDefault(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailRepo.updateGreetingFlag(
            greeting,
            Flag.GREETING_ON,
            deviceId,
            daasToken,
            authToken
        )
    }

    override fun updateGreetingTitle(msisdn: MSISDN, greeting: Greeting): Flow<Result<String>> {
        return voicemailRepo.renameGreeting(msisdn, greeting, deviceId, daasToken, authToken)
    }

    override fun updateVoicemailFlag(
        msisdn: MSISDN,
        voicemails: List<Voicemail>
    ): Flow<Result<Unit>> {
        return voicemailRepo.updateVoiceMailFlag(msisdn, voicemails, deviceId, daasToken, authToken)
    }

    override fun deleteVoicemailFlag(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> {
        return voicemailRepo.deleteVoiceMailFlag(msisdn, voicemail, deviceId, daasToken, authToken)
    }

    override fun getVoicemailQuota(msisdn: MSISDN): Flow<Result<Quota>> {
        return voicemailRepo.getVoiceMailQuota(msisdn, deviceId, daasToken, authToken)
    }

    override fun getGreetingQuota(msisdn: MSISDN): Flow<Result<Quota>> {
        return voicemailRepo.getGreetingQuota(msisdn, deviceId, daasToken, authToken)
    }

    override fun uploadGreeting(greeting: Greeting): Flow<Result<String>> {
        return voicemailRepo.uploadGreeting(greeting, deviceId, daasToken, authToken)
    }

    override fun getGreetings(
        msisdn: MSISDN,
        force: Boolean,
        audioType: AudioType,
        count: Int,
        offset: Int,
        providePayload: Boolean
    ): Flow<Result<List<Greeting>>> {
        // Named arguments are needed here because the repo's parameter order differs from this
        // method's. For example, force comes after the tokens.
        return voicemailRepo.getGreetings(
            msisdn,
            audioType,
            count,
            offset,
            deviceId,
            daasToken,
            force,
            authTokenOverride = authToken,
            providePayload = providePayload
        )
    }

    override fun getGreeting(msisdn: MSISDN, resourceUrl: String): Flow<Result<Greeting>> {
        return voicemailRepo.getGreeting(msisdn, resourceUrl, deviceId, daasToken, authTokenOverride = authToken)
    }



    override fun deleteGreeting(greeting: Greeting): Flow<Result<Unit>> {
        return voicemailRepo.deleteGreeting(greeting, deviceId, daasToken,authToken)
    }

    override fun deleteVoicemail(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>> {
        return voicemailRepo.deleteVoiceMail(msisdn, voicemail, deviceId, daasToken, authTokenOverride = authToken)
    }

    override fun deleteVoicemails(voicemails: List<Voicemail>): Flow<Result<Unit>> {
        // Copying into a CopyOnWriteArrayList gives the repo its own snapshot, so later changes to
        // the caller's list do not reach the delete.
        return voicemailRepo.deleteVoiceMails(CopyOnWriteArrayList(voicemails), deviceId, daasToken, authTokenOverride = authToken)
    }

    override fun getVoicemails(
        msisdn: MSISDN,
        audioType: AudioType,
        count: Int, offset: Int,
        deltaSyncFromDate: Long?,
        providePayload: Boolean, retries: Int, delay: Long
    ): Flow<Result<List<Voicemail>>> {
        // Paging values, the optional delta-sync start and the retry count and delay are all
        // passed through unchanged.
        return voicemailRepo.getVoiceMail(
            msisdn, audioType, count, offset,
            deviceId,
            daasToken,
            authToken,
            deltaSyncFromDate,
            providePayload, retries, delay
        )
    }

    override fun getVoicemail(msisdn: MSISDN, resourceUrl: String): Flow<Result<Voicemail>> {
        return voicemailRepo.getVoiceMail(msisdn, resourceUrl, deviceId, daasToken, authTokenOverride = authToken)
    }

    /**
     * Passes no device id or tokens and returns the bare Voicemail flow without a Result wrapper.
     * The next two lookups do the same.
     */
    override fun getVoicemailById(msisdn: MSISDN, objectId: String): Flow<Voicemail> {
        return voicemailRepo.getVoicemail(msisdn, objectId)
    }

    override fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>> {
        return voicemailRepo.getReadOrUnreadVoicemails(read)
    }

    override fun getVoicemailsForMsisdns(msisdns: List<MSISDN>): Flow<List<Voicemail>> {
        return voicemailRepo.getVoicemailsForMsisdns(msisdns)
    }

    override fun getVoicemailsForMsisdns(
        msisdns: List<MSISDN>,
        sortCriteria: SortCriteria,
        sortOrderDesc: Boolean
    ): Flow<List<Voicemail>> {
        // Same lookup as the one-argument overload, with sorting passed to the repo.
        return voicemailRepo.getVoicemailsForMsisdns(msisdns, sortCriteria, sortOrderDesc)

    }

    override fun setTranscript(language: String, voicemail: Voicemail): Flow<Result<Unit>> {
        return voicemailRepo.setTranscript(language, voicemail, deviceId, daasToken, authToken)
    }

    override fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String): Flow<Result<Unit>> {
        return voicemailRepo.verifyVoicemailPin(msisdn, vmPin, deviceId, daasToken, authToken)
    }

    override fun updateVoicemailPin(
        msisdn: MSISDN,
        voicemailPins: VoicemailPins
    ): Flow<Result<Unit>> {
        return voicemailRepo.updateVoicemailPin(msisdn, voicemailPins, deviceId, daasToken, authToken)
    }

    override fun deleteData(msisdns: List<MSISDN>) {
        // Runs synchronously and returns nothing, so failures are not reported through a Result
        // here.
        voicemailRepo.deleteData(msisdns)
    }

    override fun handleVoicemailSDKPayload(
        voicemailSDKPayLoad: VoicemailSDKPayLoad,
        debugBuild: Boolean
    ): Result<List<PNSLoggingEventData>> {
        // Returns a Result directly rather than a Flow, so the caller gets the logging events once
        // this call returns.
        return voicemailRepo.handleVoicemailSDKPayload(
            voicemailSDKPayLoad,
            deviceId = deviceId,
            daasToken = daasToken,
            authTokenOverride = authToken
        )
    }
    /**
     * Migration, the oldest-timestamp query and the upgrade hook below pass no device id or
     * tokens.
     */
    override fun migrate(migratable: Migratable): Flow<Result<Migratable>> {
        return voicemailRepo.migrate(migratable)
    }

    override fun getOldestVoiceMailTimestamp(msisdn: MSISDN): Flow<Result<String>> {
        return voicemailRepo.getOldestVoiceMailTimestamp(msisdn)
    }

    override fun onAppUpgrade(msisdn: MSISDN): Flow<Result<Unit>> {
        return voicemailRepo.onAppUpgrade(msisdn)
    }


    /**
     * Clears the auth token and the daas token at once; the daas token is also saved as null.
     */
    override fun deleteTokens()  {
        // Goes through setDaasToken, so it also blocks while the null is saved, and it clears the
        // shared auth token for all instances.
        setDaasToken(null, null)
    }
    companion object {
        /**
         * JvmStatic gives Java callers a static accessor. The value is held only in memory, so it
         * starts as null in each new process until setDaasToken sets it.
         */
        @JvmStatic
        internal var authToken: String? = null

    }
}
