/*
 * Builds the list of users on the same billing account who can still be offered this line. The
 * list comes from DmsCache when present; otherwise it is fetched on the IO dispatcher, filtered
 * and cached. Observers receive the list through userListInBan. sharedViewModel must be assigned
 * before loading or sharing, because the fetch filter and the share flow both read it.
 * try2ShareSingleLine stores the chosen user and calls the share API only when fetchLineType
 * returns true.
 */
package com.valsaro.dsdk.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valsaro.dsdk.sdk.DmsCache
import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.UserInfoInBanResponse
import com.valsaro.dsdk.ui.repositories.ShareLineRepository
import com.valsaro.dsdk.ui.utils.printLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShareSingleLineViewModel : BaseViewModel(), KoinComponent {
    /**
     * Filled either from the cache or from the filtered fetch; postValue is used because the fetch
     * path runs on an IO thread.
     */
    val userListInBan: MutableLiveData<List<UserInfoInBanResponse>> = MutableLiveData()
    lateinit var sharedViewModel: ShareLineBaseViewModelV2
    private lateinit var shareLineUserInfo: UserInfoInBanResponse

    private val shareLineRepo: ShareLineRepository by inject()

    fun loadUserListInBan(token: String, msisdnToShare: String) {
        // The cache key is scoped to each line, so msisdn "123" gives "123_share_line".
        val key = "${msisdnToShare}${SHARE_LINE_KEY}"
        val data = DmsCache.getDataV2<List<UserInfoInBanResponse>>(key)
        if (data == null) {
            //fetch list
            fetchUserListInBan(token, msisdnToShare)
        } else {
            userListInBan.postValue(data)
        }
    }

    private fun fetchUserListInBan(token: String, msisdnToShare: String): Job = viewModelScope.launch(
        Dispatchers.IO) {
        try {
            val response = shareLineRepo.fetchAllUsersInBan(token)
            if (response is ApiResult.DmsApiSuccess) {
                printLog("ShareSingleLineViewModel fetchUserListInBanSuccess: ${response.response.extendedLines}")
                // update live data in ban
                val latestUserListInBan = response.response.extendedLines?.map {
                    // Keeps only contracts that have an email, belong to sharedViewModel.ban and
                    // are not already sharing this line.
                    it.contracts?.filter {
                        it.email != null && it.primaryBillingAccountCode == sharedViewModel.ban && !sharedViewModel.usersSharedThisLine.contains(
                            it.email
                        )
                    }
                }?.flatMap { it ?: emptyList() } ?: emptyList()
                userListInBan.postValue(latestUserListInBan)
                // An empty result is cached too, so later loads for this msisdn skip the network.
                DmsCache.setData("${msisdnToShare}${SHARE_LINE_KEY}", latestUserListInBan)
            } else if (response is ApiResult.DmsApiError) {
                printLog("ShareSingleLineViewModel fetchUserListInBan: ${response.code} ${response.msg}")
                onApiErrorV2(response, ApiInfo.API_ALL_USERS_IN_BAN)
            }
        } catch (e: Exception) {
            onApiError(e, ApiInfo.API_ALL_USERS_IN_BAN)
        }
    }

    fun try2ShareSingleLine(userInfo: UserInfoInBanResponse): Job = viewModelScope.launch(Dispatchers.IO) {
        try {
            // Set before the line-type check so callShareLineApi reads the user chosen on this
            // call.
            shareLineUserInfo = userInfo
            if (sharedViewModel.fetchLineType()) callShareLineApi()
        } catch (e: Exception) {
            printLog(e.message.toString())
            sharedViewModel.handleShareLineApiError()
        }
    }

    private fun callShareLineApi() {
        val userInfo = shareLineUserInfo
        // A user without an email is skipped without any error being reported.
        userInfo.email?.let { sharedViewModel.shareLine(it) }
    }

    companion object {
        private const val TAG = "ShareSingleLineViewModel"
        private const val SHARE_LINE_KEY  = "_share_line"
    }
}
