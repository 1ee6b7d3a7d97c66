package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.google.gson.GsonBuilder
import java.util.UUID
import kotlinx.coroutines.delay

object RegistrationManager {

    internal val TAG = RegistrationManager::class.java.simpleName
    internal var linesRepository: LinesRepository?=null

    private lateinit var daasManagerInstance : DaasManager.Registration

    /**
     * Updates PushToken to the DaaS system.
     * Invokes Manage Push token API
     */
    suspend fun managePushToken(callback: (Boolean) -> Unit) {
        SdkLog.d(TAG, "managePushToken()")

        val gson = GsonBuilder().create()

        val pushToken = getPushTokenFromDB()
        val pushInfoUpdateList = mutableListOf<DaasRegistrationBody.PushInfoUpdate>()
        // The first entry carries no msisdn or flags and is always sent, even when no lines are
        // registered.
        pushInfoUpdateList.add(DaasRegistrationBody.PushInfoUpdate(pushToken, "conn-mgr", null, null))

        //fetch registered line msisdns from DB
        val linesList = linesRepository?.getRegisteredLines()
        // A null repository or no registered lines leaves only the entry above.
        linesList?.forEach {
            //push flags of the line depend on whether DND is enabled
            var dndCode = "00000000000000000000000000000110"
            if (it.isDNDEnabled() == 1) {
                dndCode = "00000000000000000000000000001111"
            }
            pushInfoUpdateList.add(DaasRegistrationBody.PushInfoUpdate(pushToken, "vowifi", it.msisdn, dndCode))
        }
        val managePushTokenRequestBody = DaasRegistrationBody.ServiceItemUpdatePushToken("com.example.app", pushInfoUpdateList)

        // One requestId per call, kept for every retry of this request.
        val requestId = UUID.randomUUID().toString()
        val managePushTokenRequestBodyJsonString = gson.toJson(managePushTokenRequestBody).toString()
        enqueueManagePushToken(requestId = requestId, numOfRepeats = 0, managePushTokenRequestBodyJsonString = managePushTokenRequestBodyJsonString, responseForManagePushToken = null, lineErrorStatusList = null, callback = { result -> callback(result) })
    }

    /**
     * Returns (true, false) on success, (null, true) when the request was re-enqueued after a 401,
     * and (false, false) once it finally fails.
     */
    private suspend fun handleManagePushTokenFlow(
        requestId:String,
        daasToken: String?,
        daasNodeFqdn: String?,
        managePushTokenRequestBodyJsonString: String,
        numOfRepeats: Int,
        callback: (Boolean) -> Unit
    ): Pair<Boolean?, Boolean>{
        val responseForManagePushToken = daasManagerInstance.updatePushToken(daasToken,
            daasNodeFqdn, managePushTokenRequestBodyJsonString)
        SdkLog.i(TAG, "handleManagePushTokenFlow() responseCode == ${responseForManagePushToken.responseCode}, numOfRepeats == $numOfRepeats")

        // Counts this attempt. With numOfRepeats 0, 1 and 2 the count becomes 1, 2 and 3, so at
        // most three attempts are made before the limit stops retries.
        val numOfRepeatsCnt = numOfRepeats+1
        var lineErrorStatusList:  MutableList<RegistrationUiEvents.LineErrorStatus>? = null

        var tryAgain: Boolean = when(responseForManagePushToken.responseCode){
            200 -> {
                //request is successful, return
                return Pair(first = true, second = false)
            }

            206 -> {
                //partially successful, at least one msisdn is failed
                lineErrorStatusList = mutableListOf()
                responseForManagePushToken.dataResult?.forEach {
                    // Entries without a response code or msisdn are dropped from the error list.
                    if(it.responseCode!= null && it.msisdn!=null) {
                        lineErrorStatusList.add(RegistrationUiEvents.LineErrorStatus(it.responseCode, it.msisdn))
                    }
                }
                false //no need to retry for partial result
            }

            401 -> {
                //token expired, re-enqueue the request
                if(numOfRepeatsCnt<3) {
                    // Passes the same requestId and the raised count, so the limit holds across
                    // re-enqueued attempts.
                    enqueueManagePushToken(requestId, daasToken, numOfRepeatsCnt, managePushTokenRequestBodyJsonString, responseForManagePushToken, lineErrorStatusList, callback)
                    return Pair(first = null, second = true)
                }else{
                    false //max retries reached
                }
            }

            500 -> {
                // A 500 is retried only while under the limit and only when the status is
                // GENERIC_FAILURE or INTERNAL_SERVER_ERROR; any other status ends the flow.
                if (numOfRepeatsCnt>=3 || (responseForManagePushToken.responseStatus != "GENERIC_FAILURE"
                            && responseForManagePushToken.responseStatus!="INTERNAL_SERVER_ERROR")
                    ){
                    false //max retries reached, no need to re-try
                }else{
                    true //try again
                }
            }

            else -> {
                //all other response codes, re-try until the limit is reached
                (numOfRepeatsCnt<3)
            }
        }

        if(tryAgain){
            // Waits 3 seconds, then re-reads the token and node FQDN so the retry uses the
            // currently stored values.
            delay(3000) //wait for 3 sec
            val daasToken = getAccessTokenFromDB()
            val daasNodeFqdn = getNodeFqdnFromDB()
            return handleManagePushTokenFlow(requestId, daasToken, daasNodeFqdn, managePushTokenRequestBodyJsonString, numOfRepeatsCnt, callback)
        }

        return onFinalResultManagePushToken(responseForManagePushToken, lineErrorStatusList)
    }

    /**
     * Always posts the error event and reports failure, for 206 results as well as exhausted
     * retries.
     */
    private suspend fun onFinalResultManagePushToken(responseForManagePushToken: DaasRegistrationBody.DaasUpdatePushTokenResult, lineErrorStatusList: List<RegistrationUiEvents.LineErrorStatus>?): Pair<Boolean?, Boolean>{
        postRegistrationApiErrorEvent(RegistrationUiEvents.RegistrationApi.MANAGE_PUSH_TOKEN, responseForManagePushToken.responseCode, responseForManagePushToken.responseStatus, lineErrorStatusList)
        return Pair(first = false, second = false) //do nothing for pushToken failure, response/error case
    }

    /**
     * Fetches the devices registered for a particular Line
     * Device Instances API
     */
    suspend fun getRegisteredDevices(lineMSISDN: String, callback: (List<RegisteredDevices>) -> Unit){
        SdkLog.d(TAG, "getRegisteredDevices()")
        val requestId = UUID.randomUUID().toString()
        enqueueDeviceInstances(requestId = requestId, numOfRepeats = 0, lineMSISDN = lineMSISDN, responseForDeviceInstances = null, lineErrorStatusList = null, callback = { devices -> callback(devices) })
    }

    suspend fun getManageLocationAndTC(lineMSISDN: String, callback: (DaasRegistrationBody.LocationTcInfo?) -> Unit){
        SdkLog.d(TAG, "getManageLocationAndTC()")
        val requestId = UUID.randomUUID().toString()
        enqueueManageLocationAndTC(requestId = requestId, numOfRepeats = 0, lineMSISDN = lineMSISDN, responseForManageLocationAndTC = null, lineErrorStatusList = null, callback = { locationTcInfo -> callback(locationTcInfo) })
    }
}
