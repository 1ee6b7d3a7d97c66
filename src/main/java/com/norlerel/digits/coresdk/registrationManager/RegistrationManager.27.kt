package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import kotlinx.coroutines.delay

object RegistrationManager {
    private val TAG = RegistrationManager::class.java.simpleName
    /**
     * Caps the total logout attempts: the counter runs 0, 1, 2, so the server is called at most
     * three times.
     */
    private const val MAX_REQ_REPEATS = 3L

    internal var linesRepository: LinesRepository? = null
    internal var userProfileRepository: UserProfileRepository? = null

    private lateinit var coreEventManagerInstance: CoreEventManager

    private lateinit var daasManagerInstance: DaasManager.Registration

    // Logout flow: retries the daas logout with delays, refreshing the stored token and
    // node address, then clears stored user data and line registration state.
    private suspend fun handleLogoutFlow(
        requestId: String,
        daasToken: String,
        daasNodeFqdn: String,
        numOfRepeats: Int,
        function: (Boolean) -> Unit
    ): Pair<Boolean, Boolean> {
        var retVal = false
        var shouldRepeat = false

        // LOGGING_OUT is posted only on the first attempt. LOGGED_OUT is posted early on the first
        // retry, so onFinalResultLogout posts it only when no retry happened.
        if (numOfRepeats == 0) {
            val loginStatusBroadcast =
                CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGING_OUT)
            coreEventManagerInstance.postEvent(loginStatusBroadcast)

            SdkLog.d(
                TAG,
                "handleLogoutFlow() post LoginStatusBroadcast userLoginStatus == ${loginStatusBroadcast.userLoginStatus}"
            )
        } else if (numOfRepeats == 1) {
            val loginStatusBroadcast =
                CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGED_OUT)
            coreEventManagerInstance.postEvent(loginStatusBroadcast)

            SdkLog.d(
                TAG,
                "handleLogoutFlow() post LoginStatusBroadcast userLoginStatus == ${loginStatusBroadcast.userLoginStatus}"
            )
        }

        val responseForLogout = daasManagerInstance.logout(daasToken, daasNodeFqdn)

        SdkLog.i(TAG, "handleLogoutFlow() responseCode == ${responseForLogout.responseCode}, numOfRepeats == $numOfRepeats")

        val nextNumOfRepeats = numOfRepeats + 1

        when (responseForLogout.responseCode.toInt()) {
            200 -> {
                retVal = true
            }
            401 -> {
                // Unauthorized: hand the retry over to the logout queue
                if (nextNumOfRepeats < MAX_REQ_REPEATS) {
                    enqueueLogout(requestId, daasToken, nextNumOfRepeats, responseForLogout, function)
                    // The second value being true means the result is pending in the queue.
                    // Nothing is cleared or reported here.
                    return Pair(false, true)
                }
            }
            else -> {
                // Any other code retries until the cap. For example, failures at attempts 0, 1 and
                // 2 give next values 1, 2 and 3, and the retries stop at 3.
                shouldRepeat = nextNumOfRepeats < MAX_REQ_REPEATS

            }
        }

        if (shouldRepeat && !retVal) {
            delay(3000)

            // These are re-read so a retry uses whatever token and node address are stored by
            // then, not the ones passed in.
            val newToken: String = getAccessTokenFromDB()
            val newFqdn: String = getNodeFqdnFromDB()

            return handleLogoutFlow(requestId, newToken, newFqdn, nextNumOfRepeats, function)
        }

        // The first value is success. The second is whether the logout was handed to the queue.
        return onFinalResultLogout(retVal, responseForLogout, numOfRepeats)
    }

    private suspend fun onFinalResultLogout(
        retVal: Boolean,
        responseForLogout: DaasRegistrationBody.DaasLogoutResult,
        numOfRepeats: Int
    ): Pair<Boolean, Boolean> {

        if (numOfRepeats == 0) {
            val loginStatusBroadcast =
                CoreStatus.LoginStatusBroadcast(CoreStatus.UserLoginStatus.LOGGED_OUT)
            coreEventManagerInstance.postEvent(loginStatusBroadcast)

            SdkLog.d(
                TAG,
                "handleLogoutFlow() post LoginStatusBroadcast userLoginStatus == ${loginStatusBroadcast.userLoginStatus}"
            )
        }

        if (!retVal) {
            postRegistrationApiErrorEvent(
                RegistrationUiEvents.RegistrationApi.LOGOUT,
                responseForLogout.responseCode,
                responseForLogout.responseStatus,
                null
            )
        }

        // Stored login and profile data and the line registration state are cleared whether or not
        // the server logout succeeded.
        userProfileRepository?.getUserProfile()?.userLoginEntity?.let {
            userProfileRepository?.deleteFromUserLogin(it)
        }
        userProfileRepository?.getUserProfile()?.userProfileEntity?.let {
            userProfileRepository?.deleteFromUserProfile(it)
        }
        linesRepository?.resetLineRegStatusOnLogout()
        return Pair(retVal, false)
    }
}
