/*
 * Fetches the users in the account, drops those already in sharedLines, and posts the rest to
 * usersInBan. The list is also cached as JSON with the current time. The loading indicator is
 * shown first. This function hides it only on success, while failures and exceptions are passed to
 * the view model's error handlers.
 */
package app.addline

import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import app.network.DmsCache
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope

internal suspend fun LineManagementViewModel.fetchUserListInBan(
    sdkLogScope: CoroutineScope,
    dmsHost: String,
    accessToken: String,
    sharedLaunch: String,
) {
    // The indicator is hidden only on the success path below.
    visibility.postValue(LiveEvent(View.VISIBLE))
    try {
        val dmsApiResponse = repository.fetchUsersInBan(dmsHost, accessToken)
        if (dmsApiResponse is ApiResult.ApiSuccess) {
            SdkLogger.log(sdkLogScope, "LineManagementViewModel fetchUserListInBanSuccess: ${dmsApiResponse.response}", "d")
            // A user is excluded when their email is contained in sharedLines.
            val usersInBanList = dmsApiResponse.response.filter { !(sharedLines.contains(it.email)) }
            usersInBan.postValue(usersInBanList)
            // For example, sharedLaunch "abc" gives the cache key "abc_share_line".
            val key = sharedLaunch+ "_share_line"
            val value = try {
                // If serialization fails, the value stays null and the cache is left unchanged,
                // but the list has already been posted.
                val adapter = Moshi.Builder().build().adapter(List::class.java)
                adapter.serializeNulls().toJson(usersInBanList)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if(value != null) {
                // The time/JSON pair has the same shape that loadCachedLines reads for its own
                // keys.
                DmsCache.put(key, Pair(System.currentTimeMillis(), value))
            }
            visibility.postValue(LiveEvent(View.GONE))
        } else if (dmsApiResponse is ApiResult.ApiFailure) {
            SdkLogger.log(
                sdkLogScope,
                "LineManagementViewModel fetchUserListInBan: ${dmsApiResponse.code} ${dmsApiResponse.msg}",
                "e"
            )
            onApiResultError(
                dmsApiResponse,
                ApiServiceType.API_ALL_USERS_IN_BAN
            )
        }
    } catch (e: Exception) {
        SdkLogger.log(sdkLogScope, "LineManagementViewModel fetchUserListInBan: ${e.message}", "e")
        onApiException(e, ApiServiceType.API_ALL_USERS_IN_BAN)
    }
}
