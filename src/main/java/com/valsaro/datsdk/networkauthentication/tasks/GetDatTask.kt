/*
 * Obtains a DAT through DatAgent for the given client id, environment and transaction id. On
 * success it stores the token under dat_string in the shared result map and returns it wrapped in
 * a Result; a failure carries the agent's exception or a generic one.
 */
package com.valsaro.datsdk.networkauthentication.tasks

import com.valsaro.commonssdk.Result
import com.valsaro.datsdk.dat.DatAgent
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.remreporting.RemTask

class GetDatTask constructor(
    val environment: String,
    val transId: String,
    val defaultClientID: String
) : RemTask() {

    override suspend fun runTask(resultMap: HashMap<String, Any>?, preResult: Result<*>?): Result<*> {
        val datAgent = DatAgent(defaultClientID,Environment.valueOf(environment),transId)
        val response = datAgent.getDat()
        var result: Result<*>? = null

        if (response.isSuccess) {
            // GetDasNetworkAuth reads this key as its authorization header, so this task has to
            // run before it.
            resultMap?.put("dat_string", response.datToken!!)
            result = Result.Success(response.datToken)
        } else {
            result = Result.ExceptionError(
                response.asdkException ?: ASDKException("Couldn't get DAT")
            )
        }
        response.sessionActions?.let {
            addSessionActions(it, resultMap)
        }
        return result!!
    }
}
