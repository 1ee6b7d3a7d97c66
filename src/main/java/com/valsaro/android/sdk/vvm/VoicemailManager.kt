package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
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
import kotlinx.coroutines.flow.Flow

/**
 * VoicemailManager provides methods to make use of voicemail rest api's.
 */
interface VoicemailManager {

    /**
     * Sets Auth token for the VVM services.
     *
     * @param daasToken auth token to access the VVM Services.
     * @param authTokenOverride override of the auth token.
     */
    fun setDaasToken(daasToken: String?, authTokenOverride: String?)

    /**
     * Get Greeting Quota.
     *
     * @param msisdn MSISDN
     */
    fun getGreetingQuota(msisdn: MSISDN): Flow<Result<Quota>>


    /**
     * Get Voicemail Quota
     *
     * @param msisdn MSISDN
     */
    fun getVoicemailQuota(msisdn: MSISDN): Flow<Result<Quota>>

    /**
     * Get a greeting based on this resourceUrl.
     *
     * @param msisdn MSISDN
     * @param resourceUrl url of the resource
     */
    fun getGreeting(msisdn: MSISDN, resourceUrl: String): Flow<Result<Greeting>>

    /**
     * Get list of greeting.
     *
     * @param msisdn MSISDN
     * @param force flag to pull the greeting list from the server
     */
    fun getGreetings(msisdn: MSISDN, force: Boolean, audioType: AudioType, count: Int, offset: Int, providePayload: Boolean): Flow<Result<List<Greeting>>>


    /**
     * Sets an existing greeting as the default.
     *
     * @param greeting Greeting
     */
    fun setGreetingAsDefault(greeting: Greeting): Flow<Result<Unit>>

    /**
     * Delete a greeting.
     *
     * @param greeting Greeting
     */
    fun deleteGreeting(greeting: Greeting): Flow<Result<Unit>>

    /**
     * Updates the greeting with the flag specified
     * {@link Flag}
     *
     * @param greeting  Greeting
     * @param readStatus  update flag, GREETING_ON by default
     */
    fun updateGreetingFlag(greeting: Greeting, readStatus: Flag = Flag.GREETING_ON): Flow<Result<Unit>>

    /**
     * Updates the greeting title.
     * @param msisdn MSISDN
     * @param greeting  Greeting
     */
    fun updateGreetingTitle(msisdn: MSISDN, greeting: Greeting): Flow<Result<String>>

    /**
     * Deletes the flag from the greeting object.
     *
     * @param greeting  Greeting
     */
    fun deleteGreetingFlag(greeting: Greeting): Flow<Result<Unit>>

    /**
     * Uploads the greeting.
     *
     * @param greeting  Greeting
     */
    fun uploadGreeting(greeting: Greeting): Flow<Result<String>>


    /**
     * Get a voicemail based on this resourceUrl.
     *
     * @param msisdn MSISDN
     * @param resourceUrl url of the resource
     */
    fun getVoicemail(msisdn: MSISDN, resourceUrl: String): Flow<Result<Voicemail>>

    /**
     * Get list of voicemails.
     *
     * @param msisdn MSISDN
     */
    fun getVoicemails(
        msisdn: MSISDN,
        audioType: AudioType,
        count: Int,
        offset: Int,
        deltaSyncFromDate: Long?,
        providePayload: Boolean,
        retries: Int,
        delay: Long
    ): Flow<Result<List<Voicemail>>>

    /**
     * Get the oldest voicemail timestamp.
     *
     * @param msisdn MSISDN
     */
    fun getOldestVoiceMailTimestamp(
        msisdn: MSISDN
    ): Flow<Result<String>>

    /**
     * Set transcription text for Voicemail
     * @param language The language to use for transcription.
     * @param voicemail voicemail
     */
    fun setTranscript(
        language: String,
        voicemail: Voicemail
    ): Flow<Result<Unit>>

    /**
     * Deletes a list of voicemails
     *
     * @param voicemails list of voicemails
     */
    fun deleteVoicemails(voicemails: List<Voicemail>): Flow<Result<Unit>>

    /**
     * Deletes a single voicemail
     *
     * @param msisdn MSISDN
     * @param voicemail voicemail
     */
    fun deleteVoicemail(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>>

    /**
     * Updates the voicemails with desired status.
     *
     * @param msisdn MSISDN
     * @param voicemails  voicemails
     */
    fun updateVoicemailFlag(msisdn: MSISDN, voicemails: List<Voicemail>): Flow<Result<Unit>>

    /**
     * Get Read or Unread voicemails from cache.
     *
     * @param read Flag to get read or unread voicemails.
     * @return List of read or unread voicemails
     */
    fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>>

    /**
     * Get the voicemails from the cache for desired msisdn.
     *
     * @param msisdns MSISDNs
     * @return Flow of List of voicemails
     */
    fun getVoicemailsForMsisdns(msisdns: List<MSISDN>): Flow<List<Voicemail>>

    /**
     * Get the voicemails from the cache for desired msisdns
     *
     * @param msisdns MSISDNs
     * @param sortCriteria the criteria to sort the result by
     * @param sortOrderDesc the sort ordering
     * @return Flow of List of voicemails
     */
    fun getVoicemailsForMsisdns(
        msisdns: List<MSISDN>,
        sortCriteria: SortCriteria,
        sortOrderDesc: Boolean
    ): Flow<List<Voicemail>>

    /**
     * Deletes the flag from the voicemail object.
     *
     * @param msisdn MSISDN
     * @param voicemail  Voicemail
     */
    fun deleteVoicemailFlag(msisdn: MSISDN, voicemail: Voicemail): Flow<Result<Unit>>

    /**
     * Sync data for msisdn.
     *
     * @param msisdn MSISDN
     * @hide
     */
    fun onAppUpgrade(msisdn: MSISDN): Flow<Result<Unit>>

    /**
     * Deletes ALL data for provided msisdns.
     *
     * @param msisdns list of msisdns
     */
    fun deleteData(msisdns: List<MSISDN>)

    /**
     * API method for migration
     * The app can opt to use the SDK's data migration API to migrate data from their local DB to SDK's local DB
     *
     * @param migratable This INTERFACE should be used to provide data on voicemails and greetings along with their status from the
     * older remote based solution to the SDK
     * @return Result of the migratable
     */
    fun migrate(migratable: Migratable): Flow<Result<Migratable>>

    /**
     * Verifies VM Pin for a given MSISDN
     *
     *@param msisdn MSISDN
     *@param vmPin VM Pin eg. 1234
     *@return Result.success(Unit) or Result.error(throwable)
     */
    fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String): Flow<Result<Unit>>

    /**
     * Updates VM Pin for  a given MSISDN
     *
     *@param msisdn MSISDN
     *@param voicemailPins VoicemailPins should contain old pin and the new one to be set.
     *@return Result.success(Unit) or Result.error(throwable)
     */
    fun updateVoicemailPin(msisdn: MSISDN, voicemailPins: VoicemailPins): Flow<Result<Unit>>

    /**
     * Gets voicemail profile for a MSISDN
     *
     *@param msisdn MSISDN
     *@return Result.success(voicemailProfile) or Result.error(throwable)
     */
    fun getVoicemailProfile(msisdn: MSISDN): Flow<Result<VoicemailProfile>>

    /**
     * Updates voicemail profile for a MSISDN
     *
     *@param msisdn MSISDN
     *@param voicemailProfile VoicemailProfile.
     *@return Result.success(Unit) or Result.error(throwable)
     */
    fun updateVoicemailProfile(msisdn: MSISDN, voicemailProfile: VoicemailProfile): Flow<Result<Unit>>

    /**
     * Get a single voicemail based on this voicemail id.
     *
     * @param msisdn MSISDN
     * @param objectId voicemail id which needs to be fetched.
     */
    fun getVoicemailById(msisdn: MSISDN, objectId: String) : Flow<Voicemail>

    /**
     * Handles pns payload.
     *
     * @param voicemailSDKPayLoad The payload which contains all the required info in order to hydrate the local cache.
     * @param debugBuild (optional) whether this is a debug build.  Defaults to false.
     * @return Result with the list of PNS logging events
     */
    fun handleVoicemailSDKPayload(voicemailSDKPayLoad: VoicemailSDKPayLoad, debugBuild: Boolean =
        false): Result<List<PNSLoggingEventData>>

    /**
     * Sets the device id.
     *
     * @param deviceId device id
     */
    fun setDeviceId(deviceId: String)

    /**
     * Removes auth token
     */
    fun deleteTokens()

}
