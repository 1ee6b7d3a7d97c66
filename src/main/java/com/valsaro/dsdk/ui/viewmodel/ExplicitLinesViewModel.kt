/*
 * Loads, caches, edits and revokes the lines that the user has explicitly shared, and exposes the
 * results as LiveData. loadExplicitLines first tries the DmsCache entry for the msisdn, a pair of
 * store time and JSON. When that entry is missing, stale or unreadable, fetchExplicitLines calls
 * the repository on an IO coroutine and stores the response back as JSON. Both paths end in
 * onFetchLinesSuccess, which sets mLineName and _enableDeviceLine and posts the list with the
 * linked line's own entry included and non-editable. A successful revoke clears the whole
 * DmsCache, so the next load goes to the network. Failures go to the base class's error handlers.
 */
package com.valsaro.dsdk.ui.viewmodel

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.DmsCache
import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.response.AllPermissionsResponse
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.EditNameResponse
import com.valsaro.dsdk.sdk.model.response.ExplicitPermission
import com.valsaro.dsdk.sdk.model.response.ImplicitPermission
import com.valsaro.dsdk.sdk.model.response.UserResponse
import com.valsaro.dsdk.ui.repositories.LinePermissionsRepository
import com.valsaro.dsdk.ui.repositories.ShareLineRepository
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.utils.revokeLineEmails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ExplicitLinesViewModel : BaseViewModel(), KoinComponent {
    private val TAG = "ExplicitLinesViewModel"

    private val linePermissionsRepository: LinePermissionsRepository by inject()
    private val shareLineRepo: ShareLineRepository by inject()
    /**
     * Only onFetchLinesSuccess writes this, and it only ever writes true. Nothing in this class
     * resets it, so once enabled it stays enabled for the life of the ViewModel.
     */
    private var _enableDeviceLine: Boolean = false

    val explicitLines = MutableLiveData<List<ExplicitPermission>?>()
    val editNameResponse = MutableLiveData<EditNameResponse>()
    val revokeSucceeded = MutableLiveData<Pair<Boolean, ExplicitPermission>>()
    /**
     * Taken from the first line of the first implicit permission, and used as the grantee name of
     * the synthesized linked-line entry.
     */
    var mLineName: String? = null
    val enableDeviceLine: Boolean
        get() = _enableDeviceLine

    fun getSharedLineUserEmailList(): ArrayList<String> {
        // Returns a new empty list when there is no current list or when the mapped result is not
        // an ArrayList.
        return (explicitLines.value?.map { it.granteeEmail } as? ArrayList<String>)
            ?: ArrayList()
    }

    fun revokedLine(revokedEmail: String) {
        // Drops every entry with that email, not just the first. A null list becomes an empty one;
        // because this assigns value directly, it must run on the main thread.
        val list =
            explicitLines.value?.filter { it.granteeEmail != revokedEmail } ?: listOf()
        explicitLines.value = list
    }

    fun loadExplicitLines(msisdn: String, accessToken: String, tmoID: String, primaryMsisdn: String) {
        var response: AllPermissionsResponse? = null
        DmsCache.map[msisdn]?.apply {
            // Cached data is valid for 10 minutes
            if (System.currentTimeMillis() - first > 600000L) {
                // An expired entry is left in the map here and is replaced only when a later fetch
                // succeeds. For example, an entry stored at t is used up to t+600000 and treated
                // as expired at t+600001.
                DmsCache.printLog("DmsCache ${msisdn} ${DmsCache.map.containsKey(msisdn)} expired")
            } else {
                DmsCache.printLog("DmsCache ${msisdn} ${DmsCache.map.containsKey(msisdn)} data is available")
                response = second.let {
                    try {
                        val moshi = Moshi.Builder().build()
                        // The Gson TypeToken is used only to obtain a reflect Type for the Moshi
                        // adapter. A parse failure yields null, which falls through to a network
                        // fetch.
                        val type = object : TypeToken<AllPermissionsResponse>() {}.type
                        val adapter: JsonAdapter<AllPermissionsResponse> =
                            moshi.adapter(type)
                        adapter.fromJson(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
        }

        // The response is null when there was no entry, the entry expired, or the JSON could not
        // be parsed.
        if (response == null) {
            printLog("$TAG loadExplicitLines DmsCache is null, going to fetch a new one")
            fetchExplicitLines(msisdn, accessToken, tmoID, primaryMsisdn)
        } else {
            printLog("$TAG loadExplicitLines DmsCache is available, process cache data")
            // The cached path runs on the caller's thread. That is fine because
            // onFetchLinesSuccess only uses postValue.
            onFetchLinesSuccess(response, tmoID, primaryMsisdn)
        }

    }

    /**
     * An empty token returns silently, without posting lines or reporting an error.
     */
    fun fetchExplicitLines(msisdn: String, accessToken: String, tmoID: String, primaryMsisdn: String) = viewModelScope.launch(Dispatchers.IO) {
        printLog("$TAG fetchExplicitLines")
        if (TextUtils.isEmpty(accessToken)) {
            printLog("$TAG access token could not be empty")
            return@launch
        }
        try {
            when (val result = linePermissionsRepository.fetchExplicitPermission(accessToken, msisdn)) {
                is ApiResult.DmsApiSuccess -> {
                    printLog("$TAG fetchExplicitLines, ApiResult.DmsApiSuccess")
                    // This runs before caching, and it adds to or marks entries in
                    // result.response's own list. The JSON stored below therefore already contains
                    // the synthesized linked-line entry.
                    onFetchLinesSuccess(result.response, tmoID, primaryMsisdn)
                    // If serialization fails, the coroutine ends with the cache unchanged, but the
                    // lines have already been posted.
                    msisdn?.also { DmsCache.map[msisdn] =
                        Pair(System.currentTimeMillis(), result.response.let { response ->
                            try {
                                val moshi = Moshi.Builder().build()
                                val jsonAdapter = moshi.adapter(AllPermissionsResponse::class.java)
                                jsonAdapter.toJson(response)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                        } ?: return@launch
                        )
                    }
                }
                is ApiResult.DmsApiError -> {
                    printLog("$TAG fetchExplicitLines, ApiResult.DmsApiError")
                    printLog("$TAG fetchLineType: ${result.code} ${result.msg}")
                    onApiErrorV2(result, ApiInfo.API_EXPLICIT_PERMISSIONS)
                }
            }
        } catch (e: Exception) {
            printLog("$TAG fetchExplicitLines, Exception $e")
            onApiError(e, ApiInfo.API_EXPLICIT_PERMISSIONS)
        }
    }

    /**
     * A null response does nothing, so explicitLines keeps its previous value.
     */
    private fun onFetchLinesSuccess(result: AllPermissionsResponse?, tmoID: String, primaryMsisdn: String) {
        result?.let {
            printLog("$TAG onFetchLinesSuccess: ${result.explicitPermissions}")

            mLineName = result.implicitPermissions?.firstOrNull()?.lines?.firstOrNull()?.givenName
            // Find the IAM email of the linked line
            val result: String? = findLinkedLineIAMEmail(it.implicitPermissions)
            // The device line is enabled when the linked line's IAM email equals the caller's
            // tmoID.
            if(result!=null && result == tmoID){
                _enableDeviceLine = true
            }
            // This is the second way to enable the device line: an explicit permission whose
            // msisdn contains primaryMsisdn and whose grantee is tmoID. The isNotEmpty check
            // matters because contains("") is always true. For example, primaryMsisdn "5551234"
            // matches msisdn "15551234".
            it.explicitPermissions?.firstOrNull {
                if(primaryMsisdn.isNotEmpty() && it.msisdn.contains(primaryMsisdn) && it.granteeEmail == tmoID){ true } else { false}
            }?.let {
                _enableDeviceLine = true
                printLog("$TAG addSharedSelfPermissionToExplicitLines: ${_enableDeviceLine}")
            }
            explicitLines.postValue(addSharedSelfPermissionToExplicitLines(it.explicitPermissions, result))
        }
    }

    /**
     * With no linked email, the list is returned untouched, possibly null and with duplicates.
     * Otherwise the linked email's entry is marked non-editable, or a synthesized entry is
     * appended. The list is then de-duplicated by granteeEmail, keeping the first occurrence. For
     * example, [a, b, a] with linked c becomes [a, b, a, c] and then [a, b, c]. A null list gives
     * a one-entry list.
     */
    private fun addSharedSelfPermissionToExplicitLines(explicitPermissions: MutableList<ExplicitPermission>?, linkedLineIAMEmail: String?): List<ExplicitPermission>? {
        if (linkedLineIAMEmail == null) {
            printLog("$TAG addSharedSelfPermissionToExplicitLines, could not find a linked line, return explicitPermissions")
            return explicitPermissions
        }

        printLog("$TAG addSharedSelfPermissionToExplicitLines, found a linked line")

        val explicitPermission = ExplicitPermission(
            granteeName = mLineName ?: "", granteeEmail = linkedLineIAMEmail,
            displayName = "", linkedIAMEmail = linkedLineIAMEmail,
            nonEitable = true
        )

        return explicitPermissions?.let {
            val existingItem = it.firstOrNull { item -> item.granteeEmail == linkedLineIAMEmail }
            if (existingItem != null) {
                // This changes the existing object in place, the same instance held by the
                // response.
                existingItem.nonEitable = true
                printLog("$TAG addSharedSelfPermissionToExplicitLines, mark a linked line of existing list to non editable")
            } else {
                it.add(explicitPermission)
                printLog("$TAG addSharedSelfPermissionToExplicitLines, add a non editable linked line to a list")
            }
            val set = HashSet<String>()
            val uniqueList = ArrayList<ExplicitPermission>()
            // The input list itself keeps any duplicates. Only the returned copy is unique.
            for (obj in it) {
                if (set.add(obj.granteeEmail)) {
                    uniqueList.add(obj)
                }
            }
            uniqueList
        } ?: run {
            printLog("$TAG addSharedSelfPermissionToExplicitLines, add a non editable linked line to a new list")
            mutableListOf(explicitPermission)
        }
    }

    /**
     * Returns the user's IAMEmail from the first implicit permission that has any line of type
     * "linked". The return inside the inline forEach exits the whole function, so that result may
     * be null even if a later permission has an email.
     */
    private fun findLinkedLineIAMEmail(implicitLines: List<ImplicitPermission>?): String? {
        printLog("$TAG findLinkedLineIAMEmail")
        implicitLines?.forEach {
            it.lines?.forEach { lineResponse ->
                if (lineResponse.permissionType == "linked") {
                    val userResponse: UserResponse? = it.user
                    printLog("$TAG findLinkedLineIAMEmail, result: ${userResponse?.IAMEmail}")

                    return it.user?.IAMEmail
                }
            }
        }
        printLog("$TAG findLinkedLineIAMEmail, result: ${null}")
        return null
    }

    fun editLineName(msisdn: String?, accessToken: String, newLineName: String) =
        viewModelScope.launch(Dispatchers.IO) {
            // The progress bar is shown before validation. In this method it is hidden only in the
            // success branch.
            progressBarVisibility.postValue(View.VISIBLE)
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(msisdn)) {
                printLog("$TAG tmoId or accessToken could not be empty")
                onError("tmoId or accessToken could not be empty")
                return@launch
            }
            try {
                when (val result =
                    linePermissionsRepository.editLineName(accessToken, msisdn, newLineName)) {
                    is ApiResult.DmsApiSuccess -> {
                        printLog("$TAG editLineName, ApiResult.DmsApiSuccess")
                        // The raw response is posted; the cache and explicitLines are not updated
                        // here.
                        editNameResponse.postValue(result.response)
                        progressBarVisibility.postValue(View.GONE)
                    }
                    is ApiResult.DmsApiError -> {
                        printLog("$TAG editLineName, ApiResult.DmsApiError")
                        printLog("$TAG fetchLineType: ${result.code} ${result.msg}")
                        onApiErrorV2(result, ApiInfo.API_EDIT_LINE_NAME)
                    }
                }
            } catch (e: Exception) {
                printLog("$TAG editLineName with exception $e")
                onApiError(e, ApiInfo.API_EDIT_LINE_NAME)
            }
        }

    /**
     * Needs a non-empty token, grantorUid, grantee and primaryMsisdn. On success it posts the
     * revoked line itself, so the UI can call revokedLine with its email.
     */
    fun revokeExplicitLines(accessToken: String, primaryMsisdn: String?, grantorUid: String, grantee: String, line: ExplicitPermission) = viewModelScope.launch(Dispatchers.IO) {
        printLog("$TAG revokeExplicitLines")
        progressBarVisibility.postValue(View.VISIBLE)
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(grantorUid) || TextUtils.isEmpty(grantee)) {
            printLog("$TAG access token could not be empty")
            onError("$TAG access token could not be empty")
            return@launch
        }
        // isNullOrEmpty lets primaryMsisdn be passed below as non-null.
        if (primaryMsisdn.isNullOrEmpty()) {
            printLog("$TAG access token could not be empty")
            onError("$TAG access token could not be empty")
            return@launch
        }
        try {
            when (val result = linePermissionsRepository.revokeLine(accessToken, grantorUid, grantee, primaryMsisdn)) {
                is ApiResult.DmsApiSuccess -> {
                    printLog("$TAG revokeExplicitLines, ApiResult.DmsApiSuccess")
                    revokeSucceeded.postValue(Pair(true, line))
                    // This clears the cache for every msisdn, not just the revoked one, so any
                    // later load refetches.
                    DmsCache.clear()
                    progressBarVisibility.postValue(View.GONE)
                }
                is ApiResult.DmsApiError -> {
                    printLog("$TAG revokeExplicitLines, ApiResult.DmsApiError")
                    printLog("$TAG fetchLineType: ${result.code} ${result.msg}")
                    onApiErrorV2(result, ApiInfo.API_EXPLICIT_PERMISSIONS)
                }
            }
        } catch (e: Exception) {
            printLog("$TAG revokeExplicitLines with exception $e")
            onApiError(e, ApiInfo.API_EXPLICIT_PERMISSIONS)
        }
    }

    /**
     * Builds the messages with revokeLineEmails from info and the emails already shared with. Each
     * one is then sent with info.token.
     */
    fun sendEmail(info: ShareLineInfo, userListAlreadySharedLineWith: List<String>) = viewModelScope.launch(Dispatchers.IO) {
        try {
            printLog("$TAG sendEmail")
            // Sends are sequential. An exception on one skips the rest, and the error is only
            // logged.
            revokeLineEmails(info, userListAlreadySharedLineWith).forEach {
                shareLineRepo.sendEmail(it, info.token)
            }
        } catch (e: Exception) {
            printLog(e.message)
        }
    }
}
