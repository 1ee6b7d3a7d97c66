/*
 * Loads a user's lines, splits them into virtual and device lists, and publishes both through two
 * LiveData fields. loadLines first tries cached JSON in DmsCache for each list, keyed by tmoId and
 * valid for ten minutes. It posts the cached lists only when both entries are fresh and parse.
 * Otherwise fetchLines reads the implicit permissions, fetchLineType looks up each number's line
 * type concurrently, and onFetchLineTypeResult sorts, checks, deduplicates, posts and re-caches
 * both lists. The progress bar is shown when a fetch starts and hidden after the lists are posted;
 * lineTypeMap is a field, so it keeps its entries across calls.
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
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.LineResponse
import com.valsaro.dsdk.sdk.model.response.LineTypeResponse
import com.valsaro.dsdk.ui.repositories.LinePermissionsRepository
import com.valsaro.dsdk.ui.utils.Utils
import com.valsaro.dsdk.ui.utils.printLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.inject

/**
 * Cached entries are Pair(timestamp in ms, JSON string) values in the shared DmsCache.map, so
 * another instance reads what this one wrote for the same tmoId.
 */
class ImplicitLinesViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "ImplicitLinesViewModel"
        /**
         * Each key gets "_" plus tmoId, so every user has separate cache entries; tmoId "abc"
         * gives "virtual_line_key_abc".
         */
        private const val VIRTUAL_LINE_KEY = "virtual_line_key"
        private const val DEVICE_LINE_KEY = "device_line_key"
        /**
         * These are compared with lineTypeMap values: VIRTUAL goes to the virtual list, DUPLICATE
         * is dropped, and any other or missing type goes to the device list.
         */
        private const val VIRTUAL_TYPE = "VIRTUAL"
        private const val DUPLICATE_TYPE = "DUPLICATE"
    }

    /**
     * Resolved through Koin's inject(), which is lazy, so the repository is only looked up on
     * first use.
     */
    private val linePermissionsRepository: LinePermissionsRepository by inject()

    val virtualLines = MutableLiveData<List<LineResponse>>()
    val deviceLines = MutableLiveData<List<LineResponse>>()

    // <msisdn, line_type>
    private var lineTypeMap: HashMap<String, String> = HashMap()


    /**
     * Runs on the IO dispatcher and returns the launched Job. A cache hit needs both entries
     * present, no older than 600000 ms and parsed to non-null lists; anything else refetches both
     * lists.
     */
    fun loadLines(tmoId: String, accessToken: String, deviceLine: String) =
        viewModelScope.launch(Dispatchers.IO) {
            val key1 = "${VIRTUAL_LINE_KEY}_${tmoId}"
            var virtualLines: List<LineResponse>? = null
            // cached lines expire after 10 minutes
            val cacheExpiredTime = 600_000L

            val cacheValue1 = DmsCache.map[key1]
            if (cacheValue1 != null) {
                // An entry stored at t and read at t+600001 counts as expired. It is not removed,
                // only ignored, and a successful fetch overwrites it.
                if (System.currentTimeMillis() - cacheValue1.first > cacheExpiredTime) {
                    DmsCache.printLog(
                        "DmsCache ${key1} ${DmsCache.map.containsKey(key1)} expired"
                    )
                } else {
                    DmsCache.printLog(
                        "DmsCache ${key1} ${DmsCache.map.containsKey(key1)} data is available"
                    )
                    val lines = cacheValue1.second
                    try {
                        val moshi = Moshi.Builder().build()
                        val adapter: JsonAdapter<List<LineResponse>> =
                            moshi.adapter(object : TypeToken<List<LineResponse>>() {}.type)
                        virtualLines = adapter.fromJson(lines)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            val key2 = "${DEVICE_LINE_KEY}_${tmoId}"
            var deviceLines: List<LineResponse>? = null
            val cacheValue2 = DmsCache.map[key2]
            if (cacheValue2 != null) {
                if (System.currentTimeMillis() - cacheValue2.first > cacheExpiredTime) {
                    DmsCache.printLog(
                        "DmsCache ${key2} ${DmsCache.map.containsKey(key2)} expired"
                    )
                } else {
                    DmsCache.printLog(
                        "DmsCache ${key2} ${DmsCache.map.containsKey(key2)} data is available"
                    )
                    val lines = cacheValue2.second
                    try {
                        val moshi = Moshi.Builder().build()
                        val adapter: JsonAdapter<List<LineResponse>> =
                            moshi.adapter(object : TypeToken<List<LineResponse>>() {}.type)
                        deviceLines = adapter.fromJson(lines)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // An entry holding "[]" parses to an empty list, which is non-null and still counts as
            // a cache hit.
            if (virtualLines != null && deviceLines != null) {
                printLog(
                    "ImplicitLinesViewModel loadLines, load virtual and device lines from cache"
                )
                this@ImplicitLinesViewModel.virtualLines.postValue(virtualLines!!)
                this@ImplicitLinesViewModel.deviceLines.postValue(deviceLines!!)
            } else {
                printLog("ImplicitLinesViewModel loadLines, virtual or device lines are empty")
                // Called inside the same coroutine, so the network work stays on the IO
                // dispatcher.
                fetchLines(tmoId, accessToken, deviceLine)
            }
        }

    private suspend fun fetchLines(tmoId: String, accessToken: String, deviceLine: String) {

        // This check runs before onFetchLinesStart, so the progress bar is never shown for empty
        // input.
        if (TextUtils.isEmpty(tmoId) || TextUtils.isEmpty(accessToken)) {
            printLog("ImplicitLinesViewModel tmoId or accessToken could not be empty")
            onError("tmoId or accessToken could not be empty")
            return
        }

        onFetchLinesStart()
        try {
            when (val result = linePermissionsRepository.fetchImplicitPermission(accessToken, tmoId)) {
                is ApiResult.DmsApiSuccess -> {
                    val implicitPermissionList = result.response.implicitPermissions
                    if (implicitPermissionList.isNullOrEmpty()) {
                        onError("No implicitPermission")
                    } else {
                        printLog("ImplicitLinesViewModel onFetchLinesSuccess: $implicitPermissionList")
                        // Only the first permission's lines are used. A null lines value throws at
                        // !!, and the catch below reports it through onApiError.
                        val lines = implicitPermissionList[0].lines
                        fetchLineType(tmoId, accessToken, lines!!)
                    }
                }
                is ApiResult.DmsApiError -> {
                    printLog("ImplicitLinesViewModel fetchLines: ${result.code} ${result.msg}")
                    onApiErrorV2(result, ApiInfo.API_IMPLICIT_PERMISSIONS)
                }
            }
        } catch (exception: Exception) {
            printLog("ImplicitLinesViewModel fetchLines with an exception $exception")
            onApiError(exception, ApiInfo.API_IMPLICIT_PERMISSIONS)
        }
    }

    /**
     * Failed responses are logged and skipped, so classification continues with whatever types did
     * arrive. If any request throws, awaitAll rethrows, and the catch reports it instead.
     */
    private suspend fun fetchLineType(tmoId: String, accessToken: String, lines: List<LineResponse>) {
        try {
            printLog("ImplicitLinesViewModel fetchLineType")
            val lineTypeList: MutableList<LineTypeResponse> = mutableListOf()
            // The set makes a number shared by several lines appear only once in the requests.
            val uniqueMSISDNs = lines.map { it.msisdn }.toSet()
            // The URL list comes from Utils, and each URL becomes one request. All requests run in
            // parallel in viewModelScope.
            val lineTypeRequestUrlList: List<String> = Utils.generateLineTypeRequestUrlList(uniqueMSISDNs)
            printLog("ImplicitLinesViewModel lineTypeRequestUrlList: $lineTypeRequestUrlList")
            lineTypeRequestUrlList.map {
                viewModelScope.async {
                    return@async linePermissionsRepository.fetchLinesType(accessToken, it)
                }
            }.awaitAll().forEach { result ->
                if (result is ApiResult.DmsApiSuccess) {
                    lineTypeList.addAll(result.response)
                } else if (result is ApiResult.DmsApiError) {
                    printLog("ImplicitLinesViewModel fetchLineType: ${result.code} ${result.msg}")
                }
            }
            onFetchLineTypeResult(tmoId, accessToken, lineTypeList, lines)
        } catch (exception: Exception) {
            printLog("ImplicitLinesViewModel lineTypeRequestUrlList with exception $exception")
            onApiError(exception, ApiInfo.API_IMPLICIT_PERMISSIONS)
        }
    }

    /**
     * An empty type list reports "No Line Type". Otherwise, with types {A: VIRTUAL, B: DUPLICATE}
     * and lines A, B, C, vLines is [A] and dLines is [C], because C has no type and null is not
     * DUPLICATE.
     */
    @Throws(InterruptedException::class)
    private fun onFetchLineTypeResult(tmoId: String, accessToken: String, lineTypeResponse: List<LineTypeResponse>, linesResponse: List<LineResponse>) {
        if (lineTypeResponse.isEmpty()) {
            onError("No Line Type")
        } else {
            printLog("ImplicitLinesViewModel onFetchLineTypeResult: $lineTypeResponse")
            val vLines: MutableList<LineResponse> = mutableListOf()
            val dLines: MutableList<LineResponse> = mutableListOf()
            lineTypeResponse.forEach {
                // lineTypeMap is a field, so numbers from earlier calls stay in it. A repeated
                // MSISDN takes its last type in this response.
                lineTypeMap[it.MSISDN] = it.lineType
            }
            linesResponse.forEach {
                if (lineTypeMap[it.msisdn] == VIRTUAL_TYPE) {
                    vLines.add(it)
                } else if (lineTypeMap[it.msisdn] != DUPLICATE_TYPE) {
                    dLines.add(it)
                }
            }

            // runBlocking blocks the calling IO thread until the launched job and all its
            // assignment checks finish. Because of this, onFetchLinesFinish always comes after
            // both lists are posted.
            runBlocking {
                launch {
                    val newVirtualLines = vLines.map {
                        // Each virtual line is checked concurrently on IO, and the LineResponse
                        // object is changed in place. awaitAll returns results in the same order
                        // as vLines.
                        async(Dispatchers.IO) {
                            val assignedLine = isAssignedLine(accessToken, it.msisdn)
                            it.unassignedLine = !assignedLine
                            return@async it
                        }
                    }.awaitAll()

                    // remove duplicate msisdn in the virtual line list
                    val seen = HashSet<String>()
                    // Keeps the first line for each msisdn in its original order, so [X, Y, X]
                    // becomes [X, Y].
                    val uniqueLines = ArrayList<LineResponse>()

                    newVirtualLines.forEach { line ->
                        if (seen.add(line.msisdn)) {
                            uniqueLines.add(line)
                        }
                    }
                    // The list is posted before serialization, so the UI does not wait on caching.
                    this@ImplicitLinesViewModel.virtualLines.postValue(uniqueLines)
                    val key1 = "${VIRTUAL_LINE_KEY}_${tmoId}"
                    var virtualLinesJsonString: String? = null
                    try {
                        val moshi = Moshi.Builder().build()
                        // A raw List adapter is used here. If serialization fails, the string
                        // stays null and the cache write is skipped, but the posted list is
                        // unaffected.
                        val adapter: JsonAdapter<List<*>> = moshi.adapter(List::class.java)
                        virtualLinesJsonString = adapter.toJson(uniqueLines)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (virtualLinesJsonString != null) {
                        // The stored time is what loadLines later subtracts from the current time
                        // to judge expiry.
                        val cachePair = Pair<Long, String>(System.currentTimeMillis(), virtualLinesJsonString)
                        DmsCache.map.put(key1, cachePair)
                    }

                    printLog("ImplicitLinesViewModel onFetchLineTypeResult, virtual lines $uniqueLines")

                    // remove duplicate msisdn in the device line list
                    val seen1 = HashSet<String>()
                    // Device lines get the same first-wins deduplication but no assignment check,
                    // so their unassignedLine is left as parsed.
                    val uniqueDeviceLines = ArrayList<LineResponse>()

                    dLines.forEach { line ->
                        if (seen1.add(line.msisdn)) {
                            uniqueDeviceLines.add(line)
                        }
                    }

                    this@ImplicitLinesViewModel.deviceLines.postValue(uniqueDeviceLines)
                    val key2 = "${DEVICE_LINE_KEY}_${tmoId}"
                    var deviceLinesJsonString: String? = null
                    try {
                        val moshi = Moshi.Builder().build()
                        val adapter: JsonAdapter<List<*>> = moshi.adapter(List::class.java)
                        deviceLinesJsonString = adapter.toJson(uniqueDeviceLines)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (deviceLinesJsonString != null) {
                        val cachePair = Pair<Long, String>(System.currentTimeMillis(), deviceLinesJsonString)
                        DmsCache.map.put(key2, cachePair)
                    }

                    printLog("ImplicitLinesViewModel onFetchLineTypeResult, device lines $uniqueDeviceLines")
                    // The progress bar is hidden here, on the path that posts both lists.
                    onFetchLinesFinish()
                }
            }
        }
    }

    /**
     * Returns true when the number has any explicit permission. Failing that, it returns true if
     * some implicit permission has a "linked" line and a user with a non-blank iAMEmail. All other
     * outcomes, including API errors, return false, so the caller marks the line unassigned.
     */
    private suspend fun isAssignedLine(accessToken: String, msisdn: String): Boolean {
        printLog("ImplicitLinesViewModel isAssignedLine, msisdn: $msisdn")

        try {
            when (val result = linePermissionsRepository.fetchExplicitPermission(accessToken, msisdn)) {
                is ApiResult.DmsApiSuccess -> {
                    val explicitPermissionList = result.response.explicitPermissions
                    if (!explicitPermissionList.isNullOrEmpty()) {
                        printLog("ImplicitLinesViewModel isAssignedLine, msisdn: $msisdn, assigned line if there is any explicitPermissions, TRUE")
                        return true
                    }
                    val implicitPermissionList = result.response.implicitPermissions

                    if (!implicitPermissionList.isNullOrEmpty()) {
                        implicitPermissionList.forEach { permission ->
                            val lines = permission.lines
                            if (!lines.isNullOrEmpty()) {
                                // The email checked belongs to the permission's user. Any linked
                                // line in that permission gives true, and the line's msisdn is not
                                // compared with the argument.
                                lines.filter { line ->
                                    line.permissionType == "linked"
                                }.forEach {
                                    val iAMEmail = permission.user?.iAMEmail
                                    if (!iAMEmail.isNullOrBlank()) {
                                        printLog("ImplicitLinesViewModel isAssignedLine, msisdn: $msisdn, assigned line if iAMEmail is not blank, TRUE")
                                        return true
                                    }
                                }
                            }
                        }
                    }
                    return false
                }
                is ApiResult.DmsApiError -> {
                    printLog("ImplicitLinesViewModel fetchLineType: ${result.code} ${result.msg}")
                    return false
                }
            }
        } catch (exception: Exception) {
            printLog("ImplicitLinesViewModel isAssignedLine with an exception $exception")
            // The exception is reported, yet the line is still treated as unassigned and the other
            // checks carry on.
            onApiError(exception, ApiInfo.API_EXPLICIT_PERMISSIONS)
            return false
        }
    }

    private fun onFetchLinesStart() {
        printLog("ImplicitLinesViewModel onFetchLinesStart: start fetching lines")
        // postValue is used because this runs on a background thread, so observers see the change
        // on the main thread.
        progressBarVisibility.postValue(View.VISIBLE)
    }

    private fun onFetchLinesFinish() {
        printLog("ImplicitLinesViewModel onFetchLinesFinish: finish fetching lines")
        // This is the counterpart of onFetchLinesStart and is called only from
        // onFetchLineTypeResult's success path.
        progressBarVisibility.postValue(View.GONE)
    }
}
