package com.valsaro.android.sdk.vvm

import android.text.TextUtils
import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.VVMDatabase
import com.valsaro.android.sdk.vvm.data.VmProfileEntityHelper
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.logging.Logger
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.android.sdk.vvm.models.FlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Quota
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.SortCriteria
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.pns.VoicemailPushSubType
import com.valsaro.android.sdk.vvm.pns.VoicemailSDKPayLoad
import com.valsaro.android.sdk.vvm.util.DateParserUtils
import com.valsaro.android.sdk.vvm.util.VVMLog
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.koin.core.component.inject

/**
 * DataSource for all access to device or server data. This is the layer between a ViewModel and
 * the persistent data layer, or web server for CRUD operations on voicemail and voicemail
 * configuration backed by a database or network.
 * **/
class VoicemailRepo : VVMSDKKoinComponent {

    /**
     * Koin inject is lazy, so the database and service are resolved on first use, not when the
     * repo is built.
     */
    internal val VVMDb by inject<VVMDatabase>()
    internal val voicemailService by inject<VoicemailService>()
    internal val vvmLog by inject<VVMLog>()
    internal val TAG = "VoiceMailRepo"

    internal val STATUS_CODE_404 = "Status code: 404"
    internal val INVALID_AUTH_TOKEN = "Invalid/Empty Authtoken"

    /**
     * Method for getting Voice Mail Profile details.
     *
     * If a force sync is required getVoiceMailProfile will update data from Server.
     * this method will call voicemailService.getVMProfile and fetch the voicemail profile from server
     * and store that info in DB.
     *
     * @param msisdn We need a valid MSISDN to fetch associated VoiceMail Profile details.
     * @param deviceId Represents the mobile Device ID.
     * @param daasToken D.A.A.S token of the subscriber.
     * @param force If a force sync is required getVoiceMailProfile will update data from Server.
     * @param fromPNS If this method is getting called from Push Notification.
     *
     * It returns a Flow which holds VoiceMailProfile, status and error info.
     * **/
    fun getVmProfile(
        msisdn: MSISDN,
        deviceId: String,
        daasToken: String?, force: Boolean = false,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null,
    ): Flow<Result<VoicemailProfile>> = flow {
        // The profile row is observed. A missing row, or force, starts a fetch; its stored result
        // reaches the caller through the same observation, and an unchanged row ends the fetching.
        VVMDb.vmProfileDao().getVMProfile(msisdn.lineNumber).distinctUntilChanged()
            .collect(ProfileCollector(force, this@VoicemailRepo, daasToken, authTokenOverride, this, msisdn, deviceId, fromPNS))
    }

    fun updateVVProfile(
        msisdn: MSISDN,
        voicemailProfile: VoicemailProfile,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> =
        flow {
            // The stored profile is updated only after the server accepted it.
            checkToken(daasToken, authTokenOverride) {
                updateVVProfileResult(msisdn, deviceId, daasToken, voicemailProfile, authTokenOverride, this)
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }

    /**
     *  Update the greetings with given [Flag.SEEN] or [Flag.URGENT]
     **/
    fun updateGreetingFlag(
        greeting: Greeting,
        flag: Flag,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> =
        flow { updateGreetingFlagResult(greeting, deviceId, daasToken, flag, authTokenOverride, this) }

    /**
     *  Removes the flag of the given greeting.
     **/
    fun deleteGreetingFlag(
        greeting: Greeting, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> = deleteGreetingFlagFlow(greeting, deviceId, daasToken, authTokenOverride)

    /**
     *  Marks the given voicemails as [Flag.SEEN]
     **/
    fun updateVoiceMailFlag(
        msisdn: MSISDN,
        voicemails: List<Voicemail>,
        deviceId: String, daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> {
        val updateRequestList = mutableListOf<FlagUpdateRequest>()
        val locallyReadVoicemails = mutableListOf<String>()
        val voicemailsToBeIgnored = mutableListOf<String>()

        // The partition is done when the function is called, not when the flow is collected.
        // Voicemails changed in between are not re-read.
        voicemails.forEach { voicemail ->
            if (TextUtils.isDigitsOnly(voicemail.objectId) && !DateParserUtils.isExpired(voicemail.expiryDate)) {
                updateRequestList.add(FlagUpdateRequest(Flag.SEEN.displayName, voicemail.objectId))
                locallyReadVoicemails.add(voicemail.objectId)
            } else
                voicemailsToBeIgnored.add(voicemail.objectId)
        }
        return flow<Result<Unit>> {
            // Voicemails that can't be updated on the server are only marked locally; the others
            // are marked after the server accepts the update.
            updateVoiceMailFlagAction(
                updateRequestList, daasToken, authTokenOverride, locallyReadVoicemails, msisdn,
                deviceId, voicemailsToBeIgnored, this
            )
        }
    }

    suspend fun updateVoiceMailDBFlag(voicemails: MutableList<Voicemail>, flag: Flag) {
        // DB-only update. No server call is made, so the server flag can differ from the local
        // one.
        val voicemailIds = voicemails.map { it.objectId }
        VVMDb.voiceMailDao().updateVoiceMailflags(voicemailIds, flag.displayName)
    }

    /**
     *  Removes the flag of the given voicemail.
     **/
    fun deleteVoiceMailFlag(
        msisdn: MSISDN,
        voicemail: Voicemail,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> =
        flow { deleteVoicemailFlagFlow(this, voicemail, daasToken, authTokenOverride, msisdn, deviceId) }

    /**
     * Update greeting details.
     * **/
    fun renameGreeting(
        msisdn: MSISDN,
        greeting: Greeting,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<String>> = flow {
        // On success the line's greetings are fetched again under the new title.
        checkToken(daasToken, authTokenOverride) {
            renameGreetingFlow(this@VoicemailRepo, msisdn, deviceId, daasToken, greeting, authTokenOverride)
        } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
    }

    /**
     * Method for getting Voice Mail quota from the server.
     *
     * @param msisdn We need a valid MSISDN to fetch associated Quota details.
     * @param deviceId Represents the mobile Device ID.
     * @param daasToken D.A.A.S token of the subscriber.
     *
     * It returns a Flow which holds Quota, status and error info.
     * **/
    fun getVoiceMailQuota(
        msisdn: MSISDN,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Quota>> {

        return flow {
            checkToken(daasToken, authTokenOverride) {
                getVoiceMailQuotaFlow(msisdn, deviceId, daasToken, authTokenOverride, this)
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }
    }

    fun deleteVoiceMail(
        msisdn: MSISDN,
        voicemail: Voicemail,
        deviceId: String,
        daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> {
        // A 404 from the server counts as deleted; local-only and expired voicemails are removed
        // without a request.
        return flow { deleteVoicemailFlow(this, voicemail, daasToken, authTokenOverride, msisdn, deviceId, fromPNS) }
    }

    fun deleteVoiceMails(
        voicemails: List<Voicemail>,
        deviceId: String, daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> {
        // One request per voicemail; those the server could not delete stay, flagged deleted.
        return flow { deleteVoicemailsFlow(voicemails, daasToken, authTokenOverride, deviceId, fromPNS) { emit(it) } }
    }

    @Synchronized
    fun deleteVoicemailDB(voicemail: Voicemail): Boolean {
        // The delete runs on its own coroutine, so true is returned before the row is gone.
        // @Synchronized only covers starting the coroutine, not the delete itself.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.voiceMailDao().deleteVoiceMail(voicemail)
        }
        return true
    }

    @Synchronized
    internal fun deletedVoicemailsFromDB(deletedVoicemails: MutableList<Voicemail>) {
        val voicemailObjectIds = mutableListOf<String>()
        deletedVoicemails.forEach {
            voicemailObjectIds.add(it.objectId)
        }
        // The ids are collected before launching, so the delete does not read the list after this
        // method returns.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.voiceMailDao().deleteVoiceMails(voicemailObjectIds)
        }
    }

    fun deleteGreetingDB(greeting: Greeting): Boolean {
        // Like deleteVoicemailDB, this starts the delete and returns true at once. Callers cannot
        // learn whether it succeeded.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.greetingDao().deleteGreeting(greeting)
        }
        return true
    }

    fun deleteGreeting(
        greeting: Greeting, deviceId: String, daasToken: String?,
        authTokenOverride: String? = null
    ): Flow<Result<Unit>> {
        return deleteGreetingFlow(greeting, deviceId, daasToken, authTokenOverride)
    }

    /**
     * Method for getting Voice Mail List.
     *
     * The voicemails stored in the DB are observed; on the first DB emission the list is
     * requested from the server once.
     *
     * @param msisdn We need a valid MSISDN to fetch associated Voice Mail
     * @param audioType We would choose between AMR or WAV type.
     * @param count How many records to filter
     * @param offset from which position filter should start
     * @param deviceId Represents the mobile Device ID.
     * @param daasToken D.A.A.S token of the subscriber.
     * @param deltaSyncFromDate : Only for restore and delta sync
     * @param providePayload Needs With Payload information, default is false
     *
     * It returns a Flow which holds the voicemails, status and error info.
     * **/
    fun getVoiceMail(
        msisdn: MSISDN, audioType: AudioType,
        count: Int, offset: Int, deviceId: String,
        daasToken: String?, authTokenOverride: String? = null,
        deltaSyncFromDate: Long?,
        providePayload: Boolean = false,
        retries: Int, delay: Long
    ): Flow<Result<List<Voicemail>>> {

        // hasResponse is created once per call, outside the flow builder, so every collection of
        // the returned flow shares it. After the first server request, later collections and later
        // DB emissions only pass the stored rows through.
        val hasResponse = Ref.BooleanRef()

        return flow {
            VVMDb.voiceMailDao().getVoiceMails(msisdn.lineNumber).collect(
                VoicemailCollector(
                    this, hasResponse, this@VoicemailRepo, daasToken, authTokenOverride, msisdn,
                    audioType, count, offset, deviceId, deltaSyncFromDate, providePayload, retries, delay
                )
            )
        }
    }

    /**
     * Method for getting Greeting List.
     *
     * If a force sync is required getGreetings will update data from Server.
     * this method will call voicemailService.getGreetings and fetch the Greetings from server.
     *
     * @param msisdn We need a valid MSISDN to fetch associated Voice Mail
     * @param audioType We would choose between AMR or WAV type.
     * @param count How many records to filter
     * @param offset from which position filter should start
     * @param force If a force sync is required repo should update data from Server.
     * @param fromPNS If this method is getting called from Push Notification.
     * @param deviceId Represents the mobile Device ID.
     * @param daasToken D.A.A.S token of the subscriber.
     * @param providePayload Needs With Payload information, default is false
     *
     * It returns a Flow which holds the greetings, status and error info.
     * **/
    fun getGreetings(
        msisdn: MSISDN,
        audioType: AudioType? = null, count: Int? = null, offset: Int? = null,
        deviceId: String, daasToken: String?, force: Boolean = false,
        fromPNS: Boolean = false, authTokenOverride: String? = null,
        providePayload: Boolean = false,
    ): Flow<Result<List<Greeting>>> {

        // As in the voicemail list, this flag lives outside the flow and is shared by every
        // collection of the returned flow.
        val hasResponse = Ref.BooleanRef()

        return flow(
            GreetingsFlowBlock(
                force, this, msisdn, hasResponse, daasToken, authTokenOverride, audioType, count,
                offset, deviceId, fromPNS, providePayload
            )
        )
    }

    /**
     * Method for getting Greetings by ResourceURL List.
     *
     * @param msisdn We need a valid MSISDN to fetch associated Voice Mail
     * @param resourceURl with which API will be called
     * @param deviceId Represents the mobile Device ID.
     * @param daasToken D.A.A.S token of the subscriber.
     * @param fromPNS If this method is getting called from Push Notification.
     *
     * It returns a Flow which holds the Greeting, status and error info.
     * **/
    fun getGreeting(
        msisdn: MSISDN,
        resourceURl: String, deviceId: String,
        daasToken: String?, fromPNS: Boolean = false,
        authTokenOverride: String? = null,
    ): Flow<Result<Greeting>> {

        return flow {
            checkToken(daasToken, authTokenOverride) {
                fetchGreeting(msisdn, resourceURl, deviceId, daasToken, fromPNS, authTokenOverride) { emit(it) }
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }
    }

    /**
     * Method for getting Voicemail by ResourceURL List.
     *
     * @param msisdn We need a valid MSISDN to fetch associated Voice Mail
     * @param resourceURl with which API will be called
     * @param deviceId Represents the mobile Device ID.
     * @param daasToken D.A.A.S token of the subscriber.
     * @param fromPNS If this method is getting called from Push Notification.
     *
     * It returns a Flow which holds the Voicemail, status and error info.
     * **/
    fun getVoiceMail(
        msisdn: MSISDN,
        resourceURl: String, deviceId: String,
        daasToken: String?, fromPNS: Boolean = false,
        authTokenOverride: String? = null,
    ): Flow<Result<Voicemail>> {
        return flow {
            checkToken(daasToken, authTokenOverride) {
                getVoiceMailFlow(msisdn, resourceURl, deviceId, daasToken, fromPNS, authTokenOverride, this)
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }
    }

    /**
     * Upload a greeting
     * **/
    fun uploadGreeting(
        greeting: Greeting, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<String>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                uploadGreetingAction(greeting, deviceId, daasToken, authTokenOverride, this)
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }

    fun getGreetingQuota(
        msisdn: MSISDN, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Quota>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                fetchGreetingQuota(msisdn, deviceId, daasToken, authTokenOverride) { emit(it) }
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }

    fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>> {
        // Unread means RECENT only. Voicemails with any other flag are in neither list.
        val flag: Flag = if (read) Flag.SEEN else Flag.RECENT
        return VVMDb.voiceMailDao().getReadOrUnreadVoicemails(flag.displayName)
    }

    fun getVoicemailsForMsisdns(msisdn: List<MSISDN>): Flow<List<Voicemail>> {
        val list: MutableList<String> = ArrayList()

        for (msisdnValue in msisdn) {
            list.add(msisdnValue.lineNumber)
        }

        return VVMDb.voiceMailDao().getVoicemailsForMsisdns(list)
    }

    fun getVoicemail(msisdn: MSISDN, objectId: String): Flow<Voicemail> {
        // A voicemail that is not stored emits nothing.
        return VVMDb.voiceMailDao().getVoiceMail(msisdn.lineNumber, objectId).filterNotNull()
    }

    fun getVoicemailsForMsisdns(
        msisdnList: List<MSISDN>,
        sortCriteria: SortCriteria,
        sortOderDesc: Boolean,
    ): Flow<List<Voicemail>> {
        val list: MutableList<String> = ArrayList()

        for (msisdn in msisdnList) {
            list.add(msisdn.lineNumber)
        }

        // The empty string leaves the query in its default order.
        val orderBy = if (sortOderDesc)
            " DESC"
        else
            "" // 'ASC' is behavior by default

        // The enclosing method of an anonymous object is this method, so its name is what gets
        // logged.
        val enclosingMethod = object {}.javaClass.enclosingMethod
        Logger.info(
            enclosingMethod.name,
            "Search", "Voicemail", "Success", false
        )

        return VVMDb.voiceMailDao().getVoicemailsForMsisdns(list, sortCriteria.tag, orderBy)
    }

    /**
     * Parses a push payload, publishes the matching updates and returns the logging events.
     * **/
    fun handleVoicemailSDKPayload(
        voicemailSDKPayLoad: VoicemailSDKPayLoad,
        deviceId: String,
        daasToken: String?,
        debugBuild: Boolean = false,
        authTokenOverride: String? = null,
    ): Result<MutableList<PNSLoggingEventData>> {
        // An invalid payload is logged as a push failure and nothing is dispatched.
        if (!voicemailSDKPayLoad.isValidJson()) {
            Logger.error(
                object {}.javaClass.enclosingMethod.name,
                "Push", "PNS", "Failure", voicemailSDKPayLoad.isPNS()
            )
            return Result.error(
                null, ErrorInfo(userMessage = "Not a valid push json ")
            )
        } else {
            val nmsEvents = mutableListOf<PNSLoggingEventData>()
            voicemailSDKPayLoad.apply {
                // The subtype comes from the payload, not from each event, so every event in one
                // payload is dispatched the same way.
                pnsSubType?.let { pnsSubType ->
                    this.nmsEvent?.forEach { payload ->
                        val changedObject =
                            payload.deletedObject ?: payload.changedObject ?: payload.notifyObject
                            ?: return Result.error(
                                null,
                                ErrorInfo(userMessage = "failed to parse json")
                            )
                        val message = changedObject.message

                        val messageId = message.id ?: ""
                        val status = message.status
                        val resourceURL = changedObject.resourceURL
                        // The local recipient below is not declared yet, so this recipient is the
                        // payload-level one, and the first recipient URI wins over it. With no URI
                        // and no payload recipient, the MSISDN passed on is the empty string.
                        val userMsisdn: String =
                            changedObject.message.recipients?.firstOrNull()?.uri ?: recipient ?: ""
                        val recipient = changedObject.message.recipients?.firstOrNull()?.uri
                            ?: this@apply.recipient

                        var logStatus =
                            payload.changedObject?.message?.status ?: payload.deletedObject?.message?.status
                        var messageTime =
                            payload.changedObject?.message?.messageTime ?: payload.deletedObject?.message?.messageTime
                        var correlationId =
                            payload.changedObject?.correlationId ?: payload.deletedObject?.correlationId
                        val pnsMessageId =
                            payload.changedObject?.message?.messageId ?: payload.deletedObject?.message?.messageId
                        val sender = payload.changedObject?.message?.sender ?: payload.deletedObject?.message?.sender

                        nmsEvents.add(
                            PNSLoggingEventData(
                                EventData(
                                    type = voicemailSDKPayLoad.type,
                                    subType = pnsSubType,
                                    endTime = EventData.formatDate(System.currentTimeMillis()),
                                    orgTime = messageTime ?: voicemailSDKPayLoad.pnsTime ?: "",
                                    status = logStatus,
                                    correlationId = correlationId ?: pnsMessageId ?: messageId,
                                    sender = sender?.let { LoggingMaskUtil.maskMsisdn(it, debugBuild) },
                                    recipient = recipient?.let { LoggingMaskUtil.maskMsisdn(it, debugBuild) } ?: deviceId,
                                )
                            )
                        )

                        when (VoicemailPushSubType.fromEnumName(pnsSubType)) {
                            VoicemailPushSubType.VOICEMAILS,
                            VoicemailPushSubType.VOICEMAIL_TRANSCRIPT,
                            VoicemailPushSubType.VOICEMAIL_TRANSCRIPT_DELETE -> {
                                // The status match is case-insensitive, so a transcript or
                                // voicemail push with a deleted status removes the local row
                                // instead of refetching it.
                                if (status != null && status.equals(Flag.DELETED.displayName, true)) {
                                    parseAndPublishDeleteVoiceMail(
                                        userMsisdn,
                                        deviceId,
                                        daasToken, messageId, authTokenOverride
                                    )
                                } else {
                                    parseAndPublishVoiceMailUpdate(
                                        userMsisdn,
                                        deviceId,
                                        daasToken, messageId, authTokenOverride
                                    )
                                }
                            }
                            VoicemailPushSubType.GREETINGS -> {
                                parseAndPublishGreetingUpdate(
                                    userMsisdn,
                                    deviceId,
                                    daasToken, messageId, authTokenOverride
                                )
                            }
                            VoicemailPushSubType.VOICEMAIL_DELETE -> {
                                parseAndPublishDeleteVoiceMail(
                                    userMsisdn,
                                    deviceId,
                                    daasToken, messageId, authTokenOverride
                                )
                            }

                            VoicemailPushSubType.VOICEMAIL_EMAIL -> {
                                parseAndPublishVoiceMailProfileUpdate(
                                    userMsisdn,
                                    deviceId,
                                    daasToken, authTokenOverride
                                )
                            }
                            VoicemailPushSubType.VOICEMAIL_PIN -> {
                                VVMEventManager.publishVoiceMailPinChangeNotification()
                            }
                            VoicemailPushSubType.VOICEMAIL_PIN_STATUS -> {
                                VVMEventManager.publishVoiceMailPinChangeNotification()
                            }
                            VoicemailPushSubType.VOICEMAIL_STATUS -> {
                                // Only RECENT or SEEN statuses are written to the local flag. The
                                // voicemail is refetched from the server either way.
                                if (status != null && Flag.isRecentOrSeen(status)) {
                                    // The DB call takes a list, so the single messageId is wrapped
                                    // in one.
                                    VVMDb.voiceMailDao().updateVoiceMailflagsWithMsisdn(listOf(messageId), status, userMsisdn)
                                }
                                parseAndPublishVoiceMailUpdate(
                                    userMsisdn,
                                    deviceId,
                                    daasToken, messageId, authTokenOverride
                                )

                            }
                            else -> {
                            }
                        }

                        // Only the first event of the payload is handled
                        return Result.success(nmsEvents)
                    }
                }
            }
            // Reached only when pnsSubType is null or nmsEvent is null or empty, because a
            // non-empty event list always returns from inside the loop.
            Logger.error(
                object {}.javaClass.enclosingMethod.name,
                "Push", "PNS", "Failure", voicemailSDKPayLoad.isPNS()
            )
            return Result.error(
                null, ErrorInfo(userMessage = "failed to parse json")
            )
        }
    }

    /**
     * Set a transcript language.
     * **/
    fun setTranscript(language: String, voicemail: Voicemail, deviceId: String, daasToken: String?, authTokenOverride: String? = null): Flow<Result<Unit>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                setTranscriptFlow(this@VoicemailRepo, language, voicemail, deviceId, daasToken, authTokenOverride)
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }

    fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String, deviceId: String, daasToken: String?, authTokenOverride: String? = null): Flow<Result<Unit>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                verifyVoicemailPinAction(msisdn, vmPin, deviceId, daasToken, authTokenOverride, this)
            } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
        }

    fun updateVoicemailPin(
        msisdn: MSISDN, voicemailPins: VoicemailPins, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> = flow {
        checkToken(daasToken, authTokenOverride) {
            updateVoicemailPinAction(msisdn, voicemailPins, deviceId, daasToken, authTokenOverride, this)
        } ?: emit(Result.error(errorInfo = ErrorInfo(systemMessage = INVALID_AUTH_TOKEN)))
    }

    fun deleteData(msisdnList: List<MSISDN>) {
        val list: MutableList<String> = ArrayList()

        for (msisdn in msisdnList) {
            list.add(msisdn.lineNumber)
        }

        // The three deletes run in this order on one background coroutine, so this method returns
        // before any of them completes. A failure in one skips the ones after it.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.vmProfileDao().deleteVMProfile(list)
            VVMDb.voiceMailDao().deleteVoicemails(list)
            VVMDb.greetingDao().deleteGreetings(list)
        }
    }

    fun parseAndPublishVoiceMailUpdate(
        msisdn: String,
        deviceId: String,
        daasToken: String?, objectId: String, authTokenOverride: String? = null,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // fromPNS is passed as true. The single-voicemail flow emits once, so take(1) only
            // ends collection after the insert and update event are done.
            getVoiceMail(
                MSISDN(msisdn),
                objectId,
                deviceId,
                daasToken,
                true,
                authTokenOverride
            ).take(1)
                .collect(VoiceMailUpdateCollector(objectId))
        }
    }

    private fun parseAndPublishGreetingUpdate(
        msisdn: String,
        deviceId: String,
        daasToken: String?, objectId: String, authTokenOverride: String? = null,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The positional arguments fetch the first 10 AMR greetings at offset 0 with force and
            // fromPNS both true. A greeting outside those 10 gets no update event.
            getGreetings(
                MSISDN(msisdn),
                AudioType.AMR,
                10,
                0,
                deviceId,
                daasToken,
                true,
                true,
                authTokenOverride
            ).take(1)
                .collect(GreetingUpdateCollector(objectId))
        }
    }

    private fun parseAndPublishVoiceMailProfileUpdate(
        msisdn: String,
        deviceId: String,
        daasToken: String?, authTokenOverride: String? = null,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The service is called directly, without checkToken. Errors are dropped without any
            // event.
            voicemailService.getVMProfile(MSISDN(msisdn), deviceId, daasToken, true, authTokenOverride).run {
                when (status) {
                    Status.SUCCESS -> data?.let {
                        val vmProfileEntity =
                            VmProfileEntityHelper.vmProfileEntityMapper(it, MSISDN(msisdn).lineNumber)
                        VVMDb.vmProfileDao().insertVMProfile(vmProfileEntity)
                        VVMEventManager.publishVoiceMailProfileUpdateNotification(vmProfileEntity)
                    }
                    Status.ERROR -> {
                    }
                }
            }
        }
    }

    private fun parseAndPublishDeleteVoiceMail(
        msisdn: String,
        deviceId: String,
        daasToken: String?, objectId: String, authTokenOverride: String? = null,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The row is read before deletion so the notification can carry it.
            VVMDb.voiceMailDao().getVoiceMailByObjectId(objectId)
                .also {
                    // The deleted notification is published even when no local row exists, in
                    // which case it carries null.
                    VVMEventManager.publishVoiceMailDeletedNotification(it)
                    // deleteVoicemailDB starts a further coroutine, so the row may still be
                    // present when this one finishes.
                    it?.run { deleteVoicemailDB(it) }
                }
        }
    }

    fun migrate(migratableData: Migratable): Flow<Result<Migratable>> {
        // The audio files are copied into the SDK's storage and the rows stored; the error result
        // carries the items that failed.
        return flow { migrate(migratableData, this@VoicemailRepo) }
    }

    /**
     * Get the minimum/oldest voicemail date (timeStamp) saved locally.
     * If there are no voicemails, it will return null
     *
     * @param msisdn with which the db will be queried for data
     */
    fun getOldestVoiceMailTimestamp(msisdn: MSISDN): Flow<Result<String>> {
        return flow {
            try {
                // Any exception from the query becomes an error result instead of failing the
                // flow. A null date means there are no voicemails for the line.
                emit(Result.success(VVMDb.voiceMailDao().getOldestDate(msisdn.lineNumber)))
            } catch (e: Exception) {
                emit(Result.error(e))
            }
        }
    }

    fun onAppUpgrade(msisdn: MSISDN): Flow<Result<Unit>> {
        return flow {
            try {
                // Voicemails are migrated before greetings. If the first throws, greetings are not
                // migrated and the exception is emitted as an error.
                migrateVoicemails(msisdn)
                migrateGreetings(msisdn)
                emit(Result.success())
            } catch (exception: Exception) {
                // Only the stack trace array is logged here, not the message.
                vvmLog.error(TAG, "onAppUpgrade ${exception.stackTrace}")
                emit(Result.error(exception))
            }
        }
    }

    private suspend fun migrateVoicemails(msisdn: MSISDN) {
        // Only rows whose object id is not all digits are considered. Numeric ids are left in
        // their current state.
        val filesPaths = VVMDb.voiceMailDao().getVoicemailsToBeDownloaded(msisdn.lineNumber)
            ?.filter { !TextUtils.isDigitsOnly(it.objectId) }

        val voiceMailObjectIds = mutableListOf<String>()

        filesPaths?.let {
            for (voicemail in it) {
                // A row is marked DOWNLOADED only if its audio file is already on disk, so rows
                // without a file stay waiting for download.
                if (voicemail.getVoiceMailFile(voicemail.fileName).exists()) {
                    voiceMailObjectIds.add(voicemail.objectId)
                }
            }
        }

        // Called even when nothing matched or the query returned null, in which case the id list
        // is empty.
        VVMDb.voiceMailDao().updateVoicemailState(
            voiceMailObjectIds,
            AudioPayloadState.DOWNLOADED,
            msisdn.lineNumber
        )
    }

    private suspend fun migrateGreetings(msisdn: MSISDN) {
        val filesPaths = VVMDb.greetingDao().getGreetingsToBeDownloaded(msisdn.lineNumber)
            ?.filter { !TextUtils.isDigitsOnly(it.objectId) }

        val greetingsObjectIds = mutableListOf<String>()

        filesPaths?.let {
            for (greeting in it) {
                // Same rule as for voicemails: a greeting counts as downloaded only when its file
                // exists.
                if (greeting.getGreetingFile().exists()) {
                    greetingsObjectIds.add(greeting.objectId)
                }
            }
        }

        VVMDb.greetingDao().updateGreetingState(
            greetingsObjectIds,
            AudioPayloadState.DOWNLOADED,
            msisdn.lineNumber
        )
    }

    /**
     * Since daas token will be null for non-auth users
     * then we need to validate the auth token
     * **/
    internal suspend fun <T> checkToken(daasToken: String?, authTokenOverride: String?, block: suspend () -> T): T? {

        // Either token is enough. null means both are missing, and every caller turns that into
        // the INVALID_AUTH_TOKEN error.
        return if (daasToken.isNullOrEmpty() && authTokenOverride.isNullOrEmpty()) {
            null
        } else {
            // The block's result is returned as is, so a null result from the block also reaches
            // the caller's elvis branch.
            block()
        }
    }
}
