/*
 * Fetches an AKA DAT token through DatAgentInternal, built from the run-time data's client id,
 * environment and transaction id, and turns the agent's response into a Result. On success the
 * token is also put into the shared result map for later tasks. Session actions from the response
 * are forwarded whether or not the call succeeded.
 */
package com.valsaro.datsdk.networkauthentication.tasks

import app.dat.NetworkAuthRunTimeData
import com.valsaro.commonssdk.Result
import com.valsaro.datsdk.dat.DatAgentInternal
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.remreporting.RemTask

class GetAKADatTask constructor( val runTimeData: NetworkAuthRunTimeData) :
    RemTask() {

    override suspend fun runTask(resultMap: HashMap<String, Any>?, preResult: Result<*>?): Result<*> {
        val datAgentInternal = DatAgentInternal(runTimeData.networkAuthConfig.clientId, Environment.valueOf(runTimeData.environment),runTimeData.transId)
        val clientId = runTimeData.networkAuthConfig.clientId
        // When useCurrentDat is true, forceNew is false, so the agent may hand back an existing
        // token instead of a fresh one.
        val forceNew = !runTimeData.networkAuthConfig.useCurrentDat
        val response = datAgentInternal.getAKADatForNetworkAuth(clientId,forceNew)
        var result: Result<*>? = null

        if (response.isSuccess) {
            resultMap?.put("aka_dat_string",response.datToken!!)
            result =  Result.Success(response.datToken)
        } else {
            result = Result.ExceptionError(response.asdkException ?: ASDKException("Couldn't get AKA DAT"))
        }
        response.sessionActions?.let{
            addSessionActions(it,resultMap)
        }
        return result!!
    }
}
