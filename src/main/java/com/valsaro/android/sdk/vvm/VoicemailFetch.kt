/*
 * Runs one server fetch of voicemails for a line and turns the outcome into either stored entities
 * or a result on the flow. An empty success emits success(null) as the end marker, a non-empty
 * success is mapped and stored in the database, and an error is emitted and logged. Payload
 * downloads are requested only after the non-empty store path.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.VoiceMailEntityHelper
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.DeviceConfigHelper
import com.valsaro.android.sdk.vvm.util.VVMLog
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implements a suspend function type, so an instance can be passed as the block argument to
 * repo.checkToken.
 */
internal class VoicemailFetch(private val repo: VoicemailRepo
                              , private val msisdn: MSISDN
                              , private val audioType: AudioType
                              , private val count: Int
                              , private val offset: Int
                              , private val deviceId: String?
                              , private val daasToken: String?
                              , private val authTokenOverride: String?
                              , private val deltaSyncFromDate: Long?
                              , private val providePayload: Boolean
                              , private val retries: Int
                              , private val delay: Long
                              , private val flow: FlowCollector<Result<List<Voicemail>>>) : suspend () -> Unit {
    override suspend fun invoke() {
        val voiceMails = repo.voicemailService.getVoicemails(msisdn, audioType, count, offset, deviceId, daasToken, authTokenOverride = authTokenOverride, deltaSyncFromDate = deltaSyncFromDate, providePayload = providePayload, retries = retries, delay = delay)
        when (voiceMails.status) {
            Status.SUCCESS -> {
                // Null data ends the call silently: nothing is emitted and no download is
                // requested.
                if (voiceMails.data != null) {
                    if(voiceMails.data.isEmpty()){
                        flow.emit(Result.success(null)) //eof
                        return
                    }else{
                        val vmDao = repo.VVMDb.voiceMailDao()
                        val listVVMs = VoiceMailEntityHelper.voiceMailListMapper(voiceMails.data, msisdn.lineNumber)
                        // Only new entries are inserted, and the list is not emitted here; this
                        // class sends only success(null) or errors on the flow.
                        vmDao.insertNewVoiceMailOnly(listVVMs)
                    }
                }
                else return
            }
            Status.ERROR -> {
                flow.emit(Result.error(errorInfo = voiceMails.errorInfo, httpStatusCode = voiceMails.httpStatusCode))
                repo.vvmLog.error(repo.TAG,voiceMails.errorInfo.toString())
                return
            }
        }
        //Voicemail payload can be fetch only if device is eligible.
        if (daasToken != null && DeviceConfigHelper.isVMSVC()) {
            DownloadManager.fetchVoicemails(msisdn.lineNumber,deviceId,daasToken)
        }
    }
}
