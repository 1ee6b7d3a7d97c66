package com.valsaro.android.sdk.vvm

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.VVMDatabase
import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.logging.Logger
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.util.FileUtil
import org.koin.core.component.inject

/**
 * DownloadManager is responsible for capturing current list of voicemails and greetings to download
 */
internal object DownloadManager : VVMSDKKoinComponent {

    /**
     * Resolved lazily, on first use inside fetchInternal or the worker.
     */
    private val workManager: WorkManager by inject()

    private val database: VVMDatabase by inject()

    private val voicemailService: VoicemailService by inject()

    /**
     * Enqueue a download task for voicemails
     */
    fun fetchVoicemails(msisdn: String, deviceId: String?, daasToken: String) {
        fetchInternal(VOICEMAILS, msisdn, deviceId, daasToken)
    }

    /**
     * Enqueue a download task for greetings
     */
    fun fetchGreetings(msisdn: String, deviceId: String?, daasToken: String) {
        fetchInternal(GREETINGS, msisdn, deviceId, daasToken)
    }

    /**
     * Enqueue Download Task, pass fetchType(voicemails/greetings) , msisdn & deviceId
     *
     * @param fetchType can be either voicemails or greetings .
     * @param msisdn
     * @param deviceId
     */
    private fun fetchInternal(fetchType: String, msisdn: String, deviceId: String?, daasToken: String) {
        // define constraints for wm request
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // data to send to worker
        val data = Data.Builder()
        // These keys are the same constants doWork reads back, so both sides must change together.
        data.putString(FETCH_TYPE, fetchType)
        // MSISDN here is the key constant; at the service calls, MSISDN(...) builds the model
        // instead.
        data.putString(MSISDN, msisdn)
        data.putString(DEVICE_ID, deviceId)
        data.putString(DAAS_TOKEN, daasToken)

        // request to construct work for given type (voicemails | greetings)
        val request = OneTimeWorkRequest.Builder(VVMWorker::class.java)
            .setConstraints(constraints)
            .setInputData(data.build())
            .build()

        // assign work to WorkManager
        workManager.enqueueUniqueWork(fetchType, ExistingWorkPolicy.APPEND, request)
    }

    /**
     * Internal class which actual performs the work
     *
     * @param context for creating worker
     * @param params params init
     */
    class VVMWorker(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {

        override suspend fun doWork(): Result {
            // Get parameters from input data
            val msisdn = inputData.getString(MSISDN)
            val deviceId = inputData.getString(DEVICE_ID)
            val daasToken = inputData.getString(DAAS_TOKEN)

            // if msisdn or deviceID is not available terminate the request and end it without
            // a retry, so later work of this type is not held behind it
            if (msisdn == null || deviceId == null || daasToken == null) {
                // Retried work gets the same input data, so these values are still absent on the
                // next attempt.
                return Result.success()
            }

            // get fetch type from WM
            val fetchType = inputData.getString(FETCH_TYPE)

            // extract fetch type to perform requested operation
            return fetchType?.let {
                when (it) {
                    VOICEMAILS -> {
                        // Any single failed item retries the whole batch. For example, with 3 ids
                        // and 1 failure, the result is retry.
                        if (voicemailWork(msisdn, deviceId, daasToken)) {
                            Result.success()
                        } else {
                            Result.retry()
                        }
                    }
                    GREETINGS -> {
                        if (greetingWork(msisdn, deviceId, daasToken)) {
                            Result.success()
                        } else {
                            Result.retry()
                        }
                    }
                    else -> Result.success()
                }
            } ?: Result.success()
        }
    }

    /**
     * Internal function downloads voice mails
     */
    private suspend fun voicemailWork(msisdn: String, deviceId: String, daasToken: String): Boolean {
        val voicemailDao = database.voiceMailDao()
        // A null list skips all work, and the method then reports success because nothing failed.
        val listToBeDownloaded = voicemailDao.getObjectIdsToBeDownloaded(msisdn)

        // store failed downloads in a list
        val failedDownloads = arrayListOf<String>()
        listToBeDownloaded?.let {
            // change state of voicemails in db to indicate downloads related work are in progress
            voicemailDao.updateVoicemailState(it, AudioPayloadState.IN_PROGRESS, msisdn)

            // Fetch voicemail against given voicemailId/objectId
            for (i in 0 until it.size) {
                val result = voicemailService.getVoicemail(MSISDN(msisdn), it[i], deviceId, daasToken)

                // A non-success response maps to null, so it lands in the failure branch below.
                val vooicMailList = if (result.status == Status.SUCCESS) {
                    result.data
                } else null

                try {
                    // Only the first payload of the response is written.
                    val voiceMail = vooicMailList?.firstOrNull()
                    voiceMail?.apply {
                        val filePath = FileUtil.writeVoiceMailPayloadToFile(msisdn, voiceMail)
                        // An empty path means the payload was not written to a file.
                        if (filePath.isNotEmpty()) {
                            val updateCount = voicemailDao.updateVoicemailFile(
                                it[i],
                                filePath,
                                AudioPayloadState.DOWNLOADED,
                                msisdn
                            )

                            // check if updateCount is valid i.e at least 1
                            if (updateCount < 1) {
                                failedDownloads.add(it[i])
                            }
                        } else {
                            failedDownloads.add(it[i])
                        }
                    } ?: failedDownloads.add(it[i])
                } catch (e: Exception) {
                    Log.e(TAG, "$e", e)
                    // One item's exception is recorded and the loop moves on to the remaining ids.
                    failedDownloads.add(it[i])
                }
            }
            // change state of voicemails in db to indicate downloads related work are completed &
            // failed ones can be later retried in upcoming transactions
            if (failedDownloads.isNotEmpty()) {
                voicemailDao.updateVoicemailState(failedDownloads, AudioPayloadState.FAILED, msisdn)
            }
        }
        if (VoicemailSdk.isDebugBuild) {
            Logger.debug(TAG, "listToBeDownloaded: $listToBeDownloaded, failedDownloads: $failedDownloads")
        }
        // True only when every listed id was stored, or when there was nothing to download.
        return failedDownloads.isEmpty()
    }

    /**
     * Internal function downloads greetings
     */
    private suspend fun greetingWork(msisdn: String, deviceId: String, daasToken: String): Boolean {
        val greetingDao = database.greetingDao()
        // get list of greetings that are considered required to be downloaded
        val listToBeDownloaded = greetingDao.getObjectIdsToBeDownloaded(msisdn)

        // store failed downloads in a list
        val failedDownloads = arrayListOf<String>()
        listToBeDownloaded?.let {
            // change state of greetings in db to indicate downloads related work is in progress
            greetingDao.updateGreetingState(it, AudioPayloadState.IN_PROGRESS, msisdn)

            // Fetch greeting against given greetingId/objectId
            for (i in 0 until it.size) {
                val result = voicemailService.getGreeting(MSISDN(msisdn), it[i], deviceId, daasToken)
                // This follows the same rules as voicemailWork: non-success becomes null, and only
                // the first payload is used.
                val greetingList = if (result.status == Status.SUCCESS) {
                    result.data
                } else null

                try {
                    val greetingBody = greetingList?.firstOrNull()
                    greetingBody?.apply {
                        val filePath = FileUtil.writeGreetingPayloadToFile(msisdn, greetingBody)
                        // An empty path, zero updated rows, a missing payload or an exception each
                        // add the id to failedDownloads.
                        if (filePath.isNotEmpty()) {

                            val updateCount = greetingDao.updateGreetingFile(
                                it[i],
                                filePath,
                                AudioPayloadState.DOWNLOADED,
                                msisdn
                            )
                            // check if updateCount is valid i.e at least 1
                            if (updateCount < 1) {
                                failedDownloads.add(it[i])
                            }
                        } else {
                            failedDownloads.add(it[i])
                        }
                    } ?: failedDownloads.add(it[i])
                } catch (e: Exception) {
                    Log.e(TAG, "$e", e)
                    failedDownloads.add(it[i])
                }
            }
            // change state of greeting in db to indicate downloads related work are completed &
            // failed ones can be later retried in upcoming transactions
            if (failedDownloads.isNotEmpty()) {
                greetingDao.updateGreetingState(failedDownloads, AudioPayloadState.FAILED, msisdn)
            }
        }
        if (VoicemailSdk.isDebugBuild) {
            Logger.debug(TAG, "listToBeDownloaded: $listToBeDownloaded, failedDownloads: $failedDownloads")
        }
        return failedDownloads.isEmpty()
    }

    private const val DEVICE_ID = "device_id"
    private const val MSISDN = "msisdn"
    private const val TAG = "DownloadManager"
    private const val FETCH_TYPE = "fetch_type"
    private const val VOICEMAILS = "voicemails"
    private const val GREETINGS = "greetings"
    private const val DAAS_TOKEN = "daas_token"
}
