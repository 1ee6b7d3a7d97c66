/*
 * Fetches a DAT token, then submits an update-push operation to the shared processor inside a
 * channelFlow. collectFlow turns the first emitted event into the result and sends a RemService
 * report when that event carries session actions. Queue rejections from the processor and DAT
 * fetch failures are emitted on the same channel, so every path reaches collectFlow.
 */
package com.valsaro.datsdk.internal

import app.dat.DatBaseException
import app.dat.DatInitException
import app.dat.ProcessorHolder
import app.dat.RunTimeData
import app.dat.UpdatePushOperation
import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.tasks.CheckNetworkTask
import com.valsaro.datsdk.dat.DatAgent
import com.valsaro.datsdk.dat.model.DatResponse
import com.valsaro.datsdk.internal.tasks.UpdatePushDBTask
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.remreporting.FlowTypes
import com.valsaro.remreporting.RemReport
import com.valsaro.remreporting.RemService
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first

class InternalRequestRepository(private val runTimeData: RunTimeData) {

    suspend fun updatePushDB(
        authorization: String,
        flow: String
    ): DatBaseException {
        // Built up front. collectFlow fills it only when the response has session actions.
        val report = buildPushDbReport()
        // First fetch the DAT for the configured environment
        val datAgent = DatAgent(runTimeData.clientId, Environment.valueOf(runTimeData.environment))
        // Environment.valueOf throws if the stored name matches no Environment constant.
        val datResponse = datAgent.getAKADat()
        val result = channelFlow<Event> {
            // On failure, DatInitException is the only event emitted and becomes the result, and
            // no task runs.
            if (datResponse.isSuccess()) {
                val updatePushDbOperation = UpdatePushOperation(channel)
                val checkNetworkTask = CheckNetworkTask()
                // The !! is reached only on the success branch.
                val updatePushDBTask = UpdatePushDBTask(
                    runTimeData = runTimeData,
                    datToken = datResponse.getDatToken()!!,
                    bearerToken = authorization,
                    flow = flow
                )
                // The operation starts from the network check, and the push update is attached as
                // that check's success task.
                updatePushDbOperation.currentTask = checkNetworkTask
                checkNetworkTask.setSuccessTask(updatePushDBTask)
                addOperation(updatePushDbOperation, channel)
            } else {
                // Handle the exception received from Dat Data Retriever
                channel.send(DatInitException())
            }
            // Keeps the producer open so events from the queued operation can still arrive. The
            // flow is cancelled once first() in collectFlow receives an event.
            awaitClose()
        }
        return collectFlow(result, report, datResponse.getDatToken())
    }


    suspend fun addOperation(
        operation: UpdatePushOperation,
        channel: SendChannel<Event>
    ) {
        try {
            // Any exception here is reported as a full queue, sent as a DatResponse on the
            // channel.
            ProcessorHolder.processor.addOperation(operation)
        } catch (e: Exception) {
            val response = DatResponse(
                exception = ASDKException(
                    "Too many Request, can accept only ${ProcessorHolder.processor.getDefaultQueueSize()} requests at a time",
                    e
                )
            )
            channel.send(response)
        }
    }

    suspend fun collectFlow(
        result: Flow<Event>,
        report: RemReport,
        datToken: String?
    ): DatBaseException {
        // Later events are never read, because first() cancels the flow.
        val response = result.first() as DatBaseException
        val actionList = response.sessionActions
        // Null or empty session actions skip reporting.
        if (actionList?.isNotEmpty() == true) {
            report.prepareRemReport(sessions = actionList)
            RemService.sendRemReports(remReport = report, accessToken = datToken)
        }
        return response
    }

    fun buildPushDbReport(): RemReport {
        return RemReport(
            FlowTypes.UPDATE_PUSH_DB_FLOW.getFlowType(),
            "PUSH_DB_FLOW",
            userData = mutableMapOf("client_id" to runTimeData.clientId)
        ).apply {
            newRemReport += "_UpdatePushDBRepo1.1"
        }
    }
}
