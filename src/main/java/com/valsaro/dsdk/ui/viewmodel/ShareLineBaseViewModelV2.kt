/*
 * Holds the line being shared and the credentials for sharing it, resolves the line's type, then
 * calls the share API and sends follow-up emails. updateShareInfo must run first: it sets the
 * lateinit fields, replaces the grantee set and clears the cached type. fetchLineType fills
 * apiLineType, and shareLine reads it, falling back to "virtual" when it is still null. The
 * outcome is posted to shareLineSucceeded: true on success, false through handleShareLineApiError
 * on any failure, and null after reset.
 */
package com.valsaro.dsdk.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.valsaro.dsdk.sdk.DmsCache
import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.LineTypeResponse
import com.valsaro.dsdk.ui.repositories.ShareLineRepository
import com.valsaro.dsdk.ui.utils.Utils
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.utils.shareLineEmails

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.inject

internal class ShareLineBaseViewModelV2 : BaseViewModel() {

    private val shareLineRepo: ShareLineRepository by inject()
    /**
     * Null until fetchLineType finds a matching MSISDN, and reset to null by updateShareInfo.
     */
    private var apiLineType: String? = null

    lateinit var ban: String
        private set
    lateinit var lineName: String
        private set
    lateinit var lineToShare: String
        private set
    lateinit var tmoId: String
        private set
    lateinit var accessToken: String
        private set
    /**
     * Emails that already have the line; hasShared compares them case-insensitively, and shareLine
     * passes them to shareLineEmails.
     */
    val usersSharedThisLine: MutableSet<String> = mutableSetOf()

    val shareLineSucceeded = MutableLiveData<Boolean>()

    fun reset() {
        shareLineSucceeded.postValue(null)
    }

    /**
     * @param granteeEmail user's email address to which the line will be shared
     */
    fun shareLine(granteeEmail: String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            // execute the API and get response
            val lineType = apiLineType ?: "virtual"
            val shareLineRsp = shareLineRepo.shareLine(
                accessToken = accessToken,
                tmoId = tmoId,
                granteeEmail = granteeEmail,
                lineToShare = lineToShare,
                lineType = lineType
            )

            val shareLineInfo = ShareLineInfo(
                accessToken,
                tmoId,
                granteeEmail,
                lineToShare,
                lineName,
                lineType
            )
            // The grantee list is copied before the new grantee is added below, so it holds only
            // earlier grantees.
            val dspMgrEmails = shareLineRsp.shareLineEmails(
                shareLineInfo,
                usersSharedThisLine.toList()
            )
            dspMgrEmails.forEach {
                // Emails are sent one after another. An exception from any send skips the lines
                // below, so the grantee is not recorded and false is posted.
                shareLineRepo.sendEmail(it, shareLineInfo.token)
            }

            // Recorded only after every email is sent, so a later share includes this grantee in
            // its email list.
            usersSharedThisLine.add(granteeEmail)
            shareLineSucceeded.postValue(true)
            DmsCache.clear()

        } catch (e: Exception) {
            printLog(e.message)
            handleShareLineApiError()
        }
    }

    fun handleShareLineApiError() {
        shareLineSucceeded.postValue(false)
        onApiError(api = ApiInfo.API_SHARE_LINE)
    }

    fun updateShareInfo(
        tmoId: String,
        accessToken: String,
        lineToShare: String,
        ban: String,
        lineName: String,
        usersSharedThisLine: List<String>
    ) {
        this.tmoId = tmoId
        this.accessToken = accessToken
        this.lineToShare = lineToShare
        // A new line needs its type fetched again, so the cached value is dropped.
        this.apiLineType = null
        this.ban = ban
        this.lineName = lineName
        // Clearing and then adding copies the caller's list into the set, dropping exact
        // duplicates.
        this.usersSharedThisLine.clear()
        this.usersSharedThisLine.addAll(usersSharedThisLine)
    }

    /**
     * Fetches the type of the line to share; returns true once it is known
     */
    suspend fun fetchLineType(): Boolean {
        // Once found, the type is reused by every later call. updateShareInfo clears it.
        if (apiLineType != null) return true

        return withContext(Dispatchers.IO) {
            var status = false
            try {
                // On DmsApiError the failure is posted and status stays false. On success the
                // result is decided by onFetchLineTypeResult.
                when (val response = shareLineRepo.fetchLinesType(accessToken, lineToShare)) {
                    is ApiResult.DmsApiSuccess -> status = onFetchLineTypeResult(response.response)
                    is ApiResult.DmsApiError -> handleShareLineApiError()
                }
            } catch (e: Exception) {
                handleShareLineApiError()
            }

            return@withContext status
        }
    }

    /**
     * @param result This could be a DEVICE or a VIRTUAL line
     * To determine this and to construct the response message correctly,
     * we need to find and invoke `[fetchLinesType]` API
     */
    private fun onFetchLineTypeResult(result: List<LineTypeResponse>?): Boolean {
        result?.forEach {
            // This is a substring test and the first match wins: an MSISDN of "+15550100" matches
            // a lineToShare of "5550100". A null or empty result returns false.
            if (it.MSISDN.contains(lineToShare)) {
                apiLineType = Utils.convertLineType(it.lineType)
                return true
            }
        }

        return false
    }

    fun hasShared(email2Share: String) =
        usersSharedThisLine.find { it.equals(email2Share, true) }?.run { true } ?: false
}
