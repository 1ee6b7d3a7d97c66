package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Class used for Regisration Purpose
 **/
object RegistrationManager {

    private val TAG = RegistrationManager::class.java.simpleName

    private var deviceConfigRepository: DeviceConfigRepository? = null
    private var userProfileRepository: UserProfileRepository? = null

    private lateinit var daasManagerInstance: DaasManager.Registration

    /**
     * Returns the push token from the database.
     *
     * @return A Push Token String.
     */
    private suspend fun getPushTokenFromDB(): String {
        // A missing repository or a null token both yield an empty string.
        val pushToken = userProfileRepository?.getPushToken() ?: ""
        return pushToken
    }

    /**
     * The same fixed capability set is sent with every manage session request.
     */
    fun getCapabilitiesBodyMock(): DaasRegistrationBody.CapabilitiesBody {
        return DaasRegistrationBody.CapabilitiesBody(
            ims = true,
            session = true,
            im = true,
            fileTransfer = false,
            exploder = true,
            autoAccept = true,
            imWarnSf = false,
            deliveryNotification = true
        )
    }

    /**************  PRIVATE HELPER FUNCTIONS  *******************/


    private suspend fun manageSession(
        combinedRequestId: String? = null,
        ignoreTokenState: Boolean = false,
        isCombinedRequest: Boolean = false,
        isAfterNewBearerConnected: Boolean = false,
        isAfterDeRegisterFailure : Boolean = false,
        function: (Pair<Boolean, Boolean>) -> Unit
    ) {
        SdkLog.i(TAG, "manageSession() == isCombinedRequest: $isCombinedRequest")

        // Each manageSession call gets a fresh requestId, and all retries of that call reuse it.
        val requestId = UUID.randomUUID().toString()



        // numOfRepeats starts at 0 so the retry limit counts from this request.
        enqueueManageSession(
            isAfterRegister = ignoreTokenState,
            requestId = requestId,
            combinedRequestId = combinedRequestId,
            isCombinedRequest = isCombinedRequest,
            numOfRepeats = 0,
            isAfterNewBearerConnected = isAfterNewBearerConnected,
            isAfterDeRegisterFailure = isAfterDeRegisterFailure,
            startTime = null,
            deRegOutcome = null,
            function = { result -> function(result) }
        )

        return

    }



    /**
     * Sends one manage session request and either returns the final outcome, retries itself, or
     * hands a 401 to the queue.
     */
    private suspend fun handleManageSessionFlow(
        requestId: String,
        daasToken: String?,
        daasNodeFqdn: String?,
        uniqueSessionNumber: String?,
        numOfRepeats: Int,
        isAfterNewBearerConnected: Boolean,
        isAfterDeRegisterFailure: Boolean,
        function: (Pair<Boolean,Boolean>) -> Unit,
    ): Pair<Boolean?, Boolean?> {

        SdkLog.i(TAG, "handleManageSessionFlow : $daasNodeFqdn")
        var isManageSessionLiveSuccess = false

        // The refresh time is stored before the request, so it is updated even when the request
        // fails.
        deviceConfigRepository?.updateManageSessionLastRefreshTime(System.currentTimeMillis())
        /* Make MANAGE SESSION REQUEST */
        val manageSessionStartTime: Long = System.currentTimeMillis()
        val deRegOutcome = daasManagerInstance.manageSession(
            daasNodeHost = daasNodeFqdn,
            daasToken = daasToken,
            uniqueSessionNumber = uniqueSessionNumber,
            capabilities = getCapabilitiesBodyMock()
        )

        SdkLog.i(
            TAG,
            "handleManageSessionFlow() responseCode == ${deRegOutcome.responseCode}, " +
                    "channelUrl == ${deRegOutcome.channelUrl}, " +
                    "numOfRepeats == ${numOfRepeats}"
        )
        // Attempts count from 1, since the first call passes numOfRepeats = 0. A retry happens
        // only while currentAttempt < 3, so at most three requests go out: attempts 1 and 2 retry,
        // and attempt 3 reports its outcome.
        var currentAttempt = numOfRepeats + 1
        /* Analyse Manage Session Result */
        when (deRegOutcome.responseCode) {
            200 -> { /* SUCCESS */
                // Only a 200 that carries a channelUrl reports success. A 200 without one still
                // updates line status and broadcasts, but reports false.
                deRegOutcome.channelUrl?.let { channelUrl ->
                    userProfileRepository?.setWsChannelUrl(channelUrl)
                    // The channel update runs on its own scope and is not awaited, so the final
                    // result can be returned before it finishes.
                    CoroutineScope(Dispatchers.Default).launch {
                        manageSessionChannelUpdate(channelUrl)
                    }
                    isManageSessionLiveSuccess = true
                }
                // Update lines registration status
                val linesRegStatus = deRegOutcome.lines
                updateRegistrationStatusAfterManageSessionSuccess(linesRegStatus)
                broadcastManageSessionStatusEvent(isAfterNewBearerConnected)
                // Final result of Manage Session
                return onFinalResultManageSession(
                    isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                    manageSessionStartTime, deRegOutcome
                )
            }

            -4 -> {
                if (currentAttempt < 3L) {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            500 -> {
                // A responseStatus of LOGGED_OUT ends the flow on the first attempt, because
                // retrying cannot recover it.
                if (currentAttempt < 3L && deRegOutcome.responseStatus != "LOGGED_OUT") {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            400 -> {
                if (currentAttempt < 3L && deRegOutcome.responseStatus != "LOGGED_OUT") {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            401 -> {
                // A 401 is retried by enqueueing a new request that carries the attempt count,
                // token and start time. It does not recurse here, so this call returns without a
                // final result.
                if (currentAttempt < 3L) {
                    /* Retry Manage Session */
                    enqueueManageSession(
                        isAfterRegister = false,
                        requestId = requestId,
                        daasToken = daasToken,
                        numOfRepeats = currentAttempt,
                        isAfterNewBearerConnected = isAfterNewBearerConnected,
                        isAfterDeRegisterFailure = isAfterDeRegisterFailure,
                        startTime = manageSessionStartTime,
                        deRegOutcome = deRegOutcome,
                        function = function
                    )
                    return Pair(null, true)
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }

            else -> {
                if (currentAttempt < 3L) {
                    /* Retry Manage Session */
                } else {
                    /* Max retries reached = Failed */
                    return onFinalResultManageSession(
                        isManageSessionLiveSuccess, isAfterDeRegisterFailure,
                        manageSessionStartTime, deRegOutcome
                    )
                }
            }
        }
        // Wait for some time before next attempt
        delay(3000)

        // FALLTHROUGH FOR MANAGE SESSION RETRY

        // Before next attempt get new access token
        val updatedAccessToken: String? = getAccessTokenFromDB()

        // Before next attempt get new node FQDN
        val updatedNodeFqdn: String? = getNodeFqdnFromDB()

        // Token, node FQDN and USN are read again from the database, so a retry uses the current
        // values instead of those that just failed.
        val updatedUsn: String? = getUsnFromDB()
        /* Retry Manage Session */
        return handleManageSessionFlow(
            requestId,
            updatedAccessToken,
            updatedNodeFqdn,
            updatedUsn,
            currentAttempt,
            isAfterNewBearerConnected,
            isAfterDeRegisterFailure,
            function
        )

    }


}
