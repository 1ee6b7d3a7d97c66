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
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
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
    private val VVMDb by inject<VVMDatabase>()
    private val voicemailService by inject<VoicemailService>()
    private val vvmLog by inject<VVMLog>()
    private val TAG = "VoiceMailRepo"

    private val STATUS_CODE_404 = "Status code: 404"
    private val INVALID_AUTH_TOKEN = "Invalid/Empty Authtoken"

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
        VVMDb.vmProfileDao.getVMProfile(msisdn.lineNumber).run {
            // The profile row is observed, so this block runs again on every later DB change to
            // it, including the insert done on refresh.
            collect { vmProfileFromDB ->
                val shouldRefreshData = shouldRefreshData(vmProfileFromDB, force)
                // A refresh emits nothing on success. The new value arrives through the insert
                // below triggering another DB emission.
                if (shouldRefreshData) { // Fetch Data just from Server
                    if (!daasToken.isNullOrEmpty() || !authTokenOverride.isNullOrEmpty()) {
                        VoiceMailUtils.logActionEvent("PNS") {
                            voicemailService.getVMProfile(msisdn, deviceId, daasToken, fromPNS, authTokenOverride)
                        }.run {
                            when (status) {
                                Status.SUCCESS -> data?.let {
                                    val vmProfileEntity =
                                        VmProfileEntityHelper.vmProfileEntityMapper(it, msisdn.lineNumber)
                                    // The stored profile reaches the observers through the DB flow
                                    VVMDb.vmProfileDao.insertVMProfile(vmProfileEntity)
                                }
                                // On error the stored profile is not emitted. The flow stays on
                                // the DB and emits again only if the row changes.
                                Status.ERROR -> this@flow.emit(
                                    Result.error(
                                        null, ErrorInfo(errorMsg = message)
                                    )
                                )
                                Status.LOADING -> this@flow.emit(Result.loading(null))
                            }
                        }
                    } else
                        this@flow.emit(
                            Result.error(
                                null,
                                ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
                        )
                } else
                    this@flow.emit(vmProfileFromDB?.run {
                        Result.success(vmProfileFromDB)
                    } ?: run {
                        Result.error(
                            null,
                            ErrorInfo(errorMsg = "No data present")
                        )
                    })
            }
        }
    }

    fun updateVVProfile(
        msisdn: MSISDN,
        voicemailProfile: VoicemailProfile,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent(
                    "updateVVProfile",
                    isDataRefreshedLogger = true
                ) { voicemailService.updateVVProfile(msisdn, deviceId, daasToken, voicemailProfile, authTokenOverride = authTokenOverride) }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // requireNotNull throws if a success response carries no profile. That
                        // exception escapes the flow instead of becoming an error result.
                        VVMDb.vmProfileDao.insertVMProfile(
                            VmProfileEntityHelper.vmProfileEntityMapper(
                                requireNotNull(
                                    data
                                ), lineNumber = msisdn.lineNumber
                            )
                        )
                        // Success is emitted only after the updated profile is stored.
                        emit(Result.success(Unit))
                    }

                    Status.ERROR -> emit(
                        Result.error(
                            null, ErrorInfo(errorMsg = message)
                        )
                    )

                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(
                Result.error(
                    null,
                    ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
            )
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
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("updateGreetingFlag") {
                    voicemailService.updateGreetingFlag(daasToken, authTokenOverride, greeting, flag, deviceId)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // The passed greeting object itself is changed and stored, but only after
                        // the server accepts the flag.
                        greeting.flag = flag.displayName
                        VVMDb.greetingDao.insertGreeting(greeting)
                        // The same event is published for any flag value, not only for unread.
                        VVMEventManager.publishGreetingMarkedUnreadEvent(greeting)
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> emit(
                        Result.error(
                            null, ErrorInfo(errorMsg = message)
                        )
                    )
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(
                Result.error(
                    null,
                    ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
            )
        }

    /**
     *  Removes the flag of the given greeting.
     **/
    fun deleteGreetingFlag(
        greeting: Greeting, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("deleteGreetingFlag") {
                    voicemailService.deleteGreetingFlag(daasToken, authTokenOverride, greeting, deviceId)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // Clearing a flag stores NONE locally rather than removing the field.
                        greeting.flag = Flag.NONE.displayName
                        VVMDb.greetingDao.insertGreeting(greeting)
                        VVMEventManager.publishGreetingMarkedUnreadEvent(greeting)
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> emit(
                        Result.error(
                            null, ErrorInfo(errorMsg = message)
                        )
                    )
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(
                Result.error(
                    null,
                    ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
            )
        }

    /**
     *  Marks the given voicemails as [Flag.SEEN]
     **/
    fun updateVoiceMailFlag(
        msisdn: MSISDN,
        voicemails: MutableList<Voicemail>,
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
            // This write happens before the token check, so ignored voicemails are marked SEEN
            // even when the server call is skipped or fails.
            if (voicemailsToBeIgnored.isNotEmpty()) {
                // These voicemails can't be updated on the server, so they are only marked locally
                VVMDb.voiceMailDao.updateVoiceMailflags(voicemailsToBeIgnored, Flag.SEEN.displayName)
            }
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("updateVoiceMailFlag") {
                    // This is sent even if every voicemail was ignored, with an empty request
                    // list.
                    voicemailService.updateVoiceMailFlag(daasToken, authTokenOverride, updateRequestList, msisdn, deviceId)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // Server-side voicemails are marked SEEN locally only after the server
                        // accepts the update. On error their local flag is left as it was.
                        VVMDb.voiceMailDao.updateVoiceMailflags(locallyReadVoicemails, Flag.SEEN.displayName)
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> {
                        this@flow.emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    }
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }
    }

    suspend fun updateVoiceMailDBFlag(voicemails: MutableList<Voicemail>, flag: Flag) {
        // DB-only update. No server call is made, so the server flag can differ from the local
        // one.
        val voicemailIds = voicemails.map { it.objectId }
        VVMDb.voiceMailDao.updateVoiceMailflags(voicemailIds, flag.displayName)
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
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("deleteVoiceMailFlag") {
                    voicemailService.deleteVoiceMailFlag(daasToken, authTokenOverride, voicemail, msisdn, deviceId)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // The caller's voicemail object is changed in place and stored again only
                        // after the server succeeds.
                        voicemail.flag = Flag.NONE.displayName
                        VVMDb.voiceMailDao.insertVoiceMail(voicemail)
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> emit(
                        Result.error(
                            null, ErrorInfo(errorMsg = message)
                        )
                    )
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(
                Result.error(
                    null,
                    ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
            )
        }

    /**
     * Update greeting details.
     * **/
    fun renameGreeting(
        msisdn: MSISDN,
        greeting: Greeting,
        deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<String?>> = flow {
        checkToken(daasToken, authTokenOverride) {
            VoiceMailUtils.logActionEvent("renameGreeting") {
                voicemailService.renameGreeting(
                    msisdn,
                    deviceId,
                    daasToken,
                    greeting,
                    authTokenOverride
                )
            }
        }?.run {
            when (status) {
                Status.SUCCESS -> {
                    // The local name is changed only when the server returns one. The emitted
                    // value may still be null.
                    data?.let {
                        VVMDb.greetingDao.updateName(greeting.objectId, it)
                    }
                    emit(Result.success(data))
                }

                Status.ERROR -> emit(
                    Result.error(
                        null, ErrorInfo(errorMsg = message)
                    )
                )

                Status.LOADING -> emit(Result.loading(null))
            }
        } ?: emit(
            Result.error(
                null,
                ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
        )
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
                VoiceMailUtils.logActionEvent("getVoiceMailQuota", isDataRefreshedLogger = true) {
                    voicemailService.getVoiceMailQuota(
                        msisdn,
                        deviceId,
                        daasToken, authTokenOverride
                    )
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> emit(Result.success(data))
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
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
        return flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("deleteVoiceMail") {
                    voicemailService.deleteVoiceMail(voicemail, msisdn, deviceId, daasToken, authTokenOverride)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // The local row is removed here only for push-driven deletes. Other
                        // callers get success with the DB left untouched.
                        if (fromPNS) {
                            deleteVoicemailDB(voicemail)
                        }
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }
    }

    fun deleteVoiceMails(
        voicemails: List<Voicemail>,
        deviceId: String, daasToken: String?,
        fromPNS: Boolean = false,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> {
        return flow {
            val voiceMailIds = mutableListOf<String>()

            voicemails.forEach {
                voiceMailIds.add(it.objectId)
            }

            // Every given voicemail id goes in one request. There is no filtering for digit-only
            // or expired ids here, unlike updateVoiceMailFlag.
            val requestBody = VoiceMailIds(voicemailsIds = voiceMailIds)

            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("deleteVoiceMails", isDataRefreshedLogger = true) {
                    voicemailService.deleteVoiceMails(requestBody, deviceId, daasToken, authTokenOverride)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        if (fromPNS) {
                            val deletedVoicemails = mutableListOf<Voicemail>()
                            // Copied into a MutableList only because deletedVoicemailsFromDB takes
                            // one. The caller's list is not changed.
                            deletedVoicemails.addAll(voicemails)
                            deletedVoicemailsFromDB(deletedVoicemails)
                        }
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }
    }

    @Synchronized
    fun deleteVoicemailDB(voicemail: Voicemail): Boolean {
        // The delete runs on its own coroutine, so true is returned before the row is gone.
        // @Synchronized only covers starting the coroutine, not the delete itself.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.voiceMailDao.deleteVoiceMail(voicemail)
        }
        return true
    }

    @Synchronized
    private fun deletedVoicemailsFromDB(deletedVoicemails: MutableList<Voicemail>) {
        val voicemailObjectIds = mutableListOf<String>()
        deletedVoicemails.forEach {
            voicemailObjectIds.add(it.objectId)
        }
        // The ids are collected before launching, so the delete does not read the list after this
        // method returns.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.voiceMailDao.deleteVoiceMails(voicemailObjectIds)
        }
    }

    fun deleteGreetingDB(greeting: Greeting): Boolean {
        // Like deleteVoicemailDB, this starts the delete and returns true at once. Callers cannot
        // learn whether it succeeded.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.greetingDao.deleteGreeting(greeting)
        }
        return true
    }

    fun deleteGreeting(
        greeting: Greeting, deviceId: String, daasToken: String?,
        authTokenOverride: String? = null
    ): Flow<Result<Unit>> {
        return flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("deleteGreeting") {
                    voicemailService.deleteGreeting(greeting.resourceURL, deviceId, daasToken, authTokenOverride)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        // Unlike deleteVoiceMail, the greeting is always removed locally after a
                        // successful server delete.
                        deleteGreetingDB(greeting)
                        emit(Result.success(Unit))
                    }
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }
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
        var hasResponse = false

        return flow {
            VVMDb.voiceMailDao.getVoiceMails(msisdn.lineNumber).run {
                // The DB flow keeps emitting after the server call. The server request runs at
                // most once, on the first emission that has a usable token.
                collect { voiceMailsFromDB ->
                    if (hasResponse) {
                        this@flow.emit(Result.success(voiceMailsFromDB))
                    } else if (!daasToken.isNullOrEmpty() || !authTokenOverride.isNullOrEmpty()) {
                        // The flag is set before the request, so DB changes made while the request
                        // is running are passed through and do not start a second fetch.
                        hasResponse = true
                        VoiceMailUtils.logActionEvent(
                            "getVoiceMail",
                            retries = retries,
                            delay = delay
                        ) {
                            voicemailService.getVoiceMail(
                                msisdn,
                                audioType,
                                count,
                                offset,
                                deviceId,
                                deltaSyncFromDate,
                                daasToken,
                                authTokenOverride,
                                providePayloadValue = providePayload,
                            )
                        }.run {
                            when (status) {
                                // A success without data falls back to the rows read from the DB
                                // at the time of the first emission.
                                Status.SUCCESS -> this@flow.emit(Result.success(data ?: voiceMailsFromDB))
                                Status.ERROR -> this@flow.emit(Result.error(null, ErrorInfo(errorMsg = message)))
                                Status.LOADING -> this@flow.emit(Result.loading(null))
                            }
                        }
                    } else
                        this@flow.emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
                }
            }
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
        var hasResponse = false

        return flow {
            VVMDb.greetingDao.getGreetings(msisdn.lineNumber).run {
                collect { greetingsFromDB ->
                    if (force && !hasResponse) {
                        if ((!daasToken.isNullOrEmpty() || !authTokenOverride.isNullOrEmpty())) {
                            hasResponse = true
                            // This call is not wrapped in logActionEvent, unlike the other server
                            // calls here.
                            voicemailService.getGreetings(
                                msisdn,
                                audioType,
                                count,
                                offset,
                                deviceId,
                                daasToken,
                                authTokenOverride,
                                fromPNS,
                                providePayload
                            ).run {
                                when (status) {
                                    Status.SUCCESS -> this@flow.emit(Result.success(data ?: greetingsFromDB))
                                    Status.ERROR -> this@flow.emit(Result.error(null, ErrorInfo(errorMsg = message)))
                                    Status.LOADING -> this@flow.emit(Result.loading(null))
                                }
                            }
                        } else
                            this@flow.emit(Result.success(greetingsFromDB))
                    } else
                        this@flow.emit(Result.success(greetingsFromDB))
                }
            }
        }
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
                VoiceMailUtils.logActionEvent("getGreeting") {
                    voicemailService.getGreeting(
                        msisdn,
                        resourceURl,
                        deviceId,
                        daasToken,
                        fromPNS,
                        authTokenOverride
                    )
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        data?.run {
                            // The greeting is stored before the event is published, so listeners
                            // that read the DB see the new row.
                            VVMDb.greetingDao.insertGreeting(this)
                            DateParserUtils.convertExpiringToRecent(msisdn, this)
                            VVMEventManager.publishGreetingUpdateEvent(this)
                            emit(Result.success(this))
                        }
                    }
                    Status.ERROR -> emit(
                        Result.error(
                            null, ErrorInfo(errorMsg = message)
                        )
                    )
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(
                Result.error(
                    null,
                    ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
            )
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
                VoiceMailUtils.logActionEvent("getVoiceMail") {
                    voicemailService.getVoiceMail(
                        msisdn,
                        resourceURl,
                        deviceId,
                        daasToken,
                        fromPNS,
                        authTokenOverride
                    )
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        data?.let { voicemail ->
                            VVMDb.voiceMailDao.insertVoiceMail(voicemail)
                            VVMEventManager.publishVoiceMailUpdateEvent(voicemail)

                            this@flow.emit(Result.success(voicemail))
                        } ?: run {
                            emit(
                                Result.error(
                                    null, ErrorInfo(errorMsg = "No Data Present")
                                )
                            )
                        }
                    }
                    Status.ERROR -> emit(
                        Result.error(
                            null, ErrorInfo(errorMsg = message)
                        )
                    )
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(
                Result.error(
                    null,
                    ErrorInfo(errorMsg = INVALID_AUTH_TOKEN))
            )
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
                VoiceMailUtils.logActionEvent("UploadAPi") {
                    voicemailService.uploadGreeting(
                        daasToken,
                        authTokenOverride,
                        greeting,
                        deviceId
                    )
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> emit(Result.success(data))
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }

    fun getGreetingQuota(
        msisdn: MSISDN, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Quota>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("getGreetingQuota", isDataRefreshedLogger = true) {
                    voicemailService.getGreetingQuota(msisdn,
                        deviceId,
                        daasToken,
                        authTokenOverride)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> emit(Result.success(data))
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message)))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }

    fun getReadOrUnreadVoicemails(read: Boolean): Flow<List<Voicemail>> {
        // Unread means RECENT only. Voicemails with any other flag are in neither list.
        val flag: Flag = if (read) Flag.SEEN else Flag.RECENT
        return VVMDb.voiceMailDao.getReadOrUnreadVoicemails(flag.displayName)
    }

    fun getVoicemailsForMsisdns(msisdn: List<MSISDN>): Flow<List<Voicemail>> {
        val list: MutableList<String> = ArrayList()

        for (msisdnValue in msisdn) {
            list.add(msisdnValue.lineNumber)
        }

        return VVMDb.voiceMailDao.getVoicemailsForMsisdns(list)
    }

    fun getVoicemail(msisdn: MSISDN, objectId: String): Flow<Voicemail> {
        return VVMDb.voiceMailDao.getVoiceMail(msisdn.lineNumber, objectId)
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

        return VVMDb.voiceMailDao.getVoicemailsForMsisdns(list, sortCriteria.tag, orderBy)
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
                null, ErrorInfo(null, null, "Not a valid push json ")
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
                                ErrorInfo(null, null, "failed to parse json")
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
                                    incomingTime = EventData.formatDate(System.currentTimeMillis()),
                                    messageTime = messageTime ?: voicemailSDKPayLoad.pnsTime ?: "",
                                    status = logStatus,
                                    correlationId = correlationId ?: pnsMessageId ?: messageId,
                                    sender = sender?.let { LoggingMaskUtil.maskMsisdn(it, debugBuild) },
                                    receiver = recipient?.let { LoggingMaskUtil.maskMsisdn(it, debugBuild) } ?: deviceId,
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
                                    VVMDb.voiceMailDao.updateVoiceMailflagsWithMsisdn(listOf(messageId), status, userMsisdn)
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
                null, ErrorInfo(null, null, "failed to parse json")
            )
        }
    }

    /**
     * Set a transcript language.
     * **/
    fun setTranscript(language: String, voicemail: Voicemail, deviceId: String, daasToken: String?, authTokenOverride: String? = null): Flow<Result<Unit>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("UploadTranscript") {
                    voicemailService.setTranscript(language, voicemail, deviceId, daasToken, authTokenOverride)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        data?.run {
                            Result.success(data)
                        } ?: run {
                            Result.error(null, ErrorInfo(errorMsg = message))
                        }
                    }
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message ?: "")))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }

    fun verifyVoicemailPin(msisdn: MSISDN, vmPin: String, deviceId: String, daasToken: String?, authTokenOverride: String? = null): Flow<Result<Unit>> =
        flow {
            checkToken(daasToken, authTokenOverride) {
                VoiceMailUtils.logActionEvent("verifyVoicemailPin", isDataRefreshedLogger = true) {
                    voicemailService.verifyVoicemailPin(msisdn, vmPin, deviceId, daasToken, authTokenOverride)
                }
            }?.run {
                when (status) {
                    Status.SUCCESS -> {
                        data?.run {
                            Result.success(data)
                        } ?: run {
                            Result.error(null, ErrorInfo(errorMsg = message))
                        }
                    }
                    Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message ?: "")))
                    Status.LOADING -> emit(Result.loading(null))
                }
            } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
        }

    fun updateVoicemailPin(
        msisdn: MSISDN, voicemailPins: VoicemailPins, deviceId: String,
        daasToken: String?,
        authTokenOverride: String? = null,
    ): Flow<Result<Unit>> = flow {
        checkToken(daasToken, authTokenOverride) {
            VoiceMailUtils.logActionEvent("updateVoicemailPin") {
                voicemailService.updateVoicemailPin(
                    msisdn,
                    voicemailPins,
                    deviceId,
                    daasToken,
                    authTokenOverride
                )
            }
        }?.run {
            when (status) {
                Status.SUCCESS -> {
                    data?.run {
                        Result.success(data)
                    } ?: run {
                        Result.error(null, ErrorInfo(errorMsg = message))
                    }
                }
                Status.ERROR -> emit(Result.error(null, ErrorInfo(errorMsg = message ?: "")))
                Status.LOADING -> emit(Result.loading(null))
            }
        } ?: emit(Result.error(null, ErrorInfo(errorMsg = INVALID_AUTH_TOKEN)))
    }

    fun deleteData(msisdnList: List<MSISDN>) {
        val list: MutableList<String> = ArrayList()

        for (msisdn in msisdnList) {
            list.add(msisdn.lineNumber)
        }

        // The three deletes run in this order on one background coroutine, so this method returns
        // before any of them completes. A failure in one skips the ones after it.
        CoroutineScope(Dispatchers.IO).launch {
            VVMDb.vmProfileDao.deleteVMProfile(list)
            VVMDb.voiceMailDao.deleteVoicemails(list)
            VVMDb.greetingDao.deleteGreetings(list)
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
                .collect { voiceMailFromServer ->
                    VoiceMailUtils.logActionEvent(
                        "TimeStampValidation",
                        isDetailedLog = true,
                        messageId = objectId
                    ) {
                        // The block just returns the fetched result so logActionEvent can record
                        // the timestamp check for this message id.
                        voiceMailFromServer
                    }
                }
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
                .collect { greetingsFromServer ->
                    greetingsFromServer.data?.firstOrNull { it.objectId == objectId }?.let {
                        VVMEventManager.publishGreetingUpdateEvent(it)
                    }
                }
        }
    }

    private fun parseAndPublishVoiceMailProfileUpdate(
        msisdn: String,
        deviceId: String,
        daasToken: String?, authTokenOverride: String? = null,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The service is called directly, without checkToken or logActionEvent. Errors and
            // loading states are dropped without any event.
            voicemailService.getVMProfile(MSISDN(msisdn), deviceId, daasToken, true, authTokenOverride).run {
                when (status) {
                    Status.SUCCESS -> data?.let {
                        val vmProfileEntity =
                            VmProfileEntityHelper.vmProfileEntityMapper(it, MSISDN(msisdn).lineNumber)
                        VVMDb.vmProfileDao.insertVMProfile(vmProfileEntity)
                        VVMEventManager.publishVoiceMailProfileUpdateNotification(vmProfileEntity)
                    }
                    Status.ERROR -> {
                    }
                    Status.LOADING -> {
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
            VVMDb.voiceMailDao.getVoiceMailByObjectId(objectId)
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
        return flow {
            // The input is returned unchanged, with no DB or server work.
            emit(Result.success(migratableData))
        }
    }

    /**
     * Get the minimum/oldest voicemail date (timeStamp) saved locally.
     * If there are no voicemails, it will return null
     *
     * @param msisdn with which the db will be queried for data
     */
    fun getOldestVoiceMailTimestamp(msisdn: MSISDN): Flow<Result<String?>> {
        return flow {
            try {
                // Any exception from the query becomes an error result instead of failing the
                // flow. A null date means there are no voicemails for the line.
                emit(Result.success(VVMDb.voiceMailDao.getOldestDate(msisdn.lineNumber)))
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
        val filesPaths = VVMDb.voiceMailDao.getVoicemailsToBeDownloaded(msisdn.lineNumber)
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
        VVMDb.voiceMailDao.updateVoicemailState(
            voiceMailObjectIds,
            AudioPayloadState.DOWNLOADED,
            msisdn.lineNumber
        )
    }

    private suspend fun migrateGreetings(msisdn: MSISDN) {
        val filesPaths = VVMDb.greetingDao.getGreetingsToBeDownloaded(msisdn.lineNumber)
            ?.filter { !TextUtils.isDigitsOnly(it.objectId) }

        val greetingsObjectIds = mutableListOf<String>()

        filesPaths?.let {
            for (greeting in it) {
                // Same rule as for voicemails: a greeting counts as downloaded only when its file
                // exists.
                if (greeting.greetingFile.exists()) {
                    greetingsObjectIds.add(greeting.objectId)
                }
            }
        }

        VVMDb.greetingDao.updateGreetingState(
            greetingsObjectIds,
            AudioPayloadState.DOWNLOADED,
            msisdn.lineNumber
        )
    }

    /**
     * Since daas token will be null for non-auth users
     * then we need to validate the auth token
     * **/
    private suspend fun <T> checkToken(daasToken: String?, authTokenOverride: String?, block: suspend () -> T): T? {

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
