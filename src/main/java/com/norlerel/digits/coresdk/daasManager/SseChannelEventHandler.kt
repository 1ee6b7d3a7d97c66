/*
 * Handles server-sent events for a registration request agent, turning each message into fields on
 * a shared result object and deciding when the wait for a reply should end. Each message's JSON
 * envelope is parsed, and a "data" string is decoded into a generic status whose code and status
 * are copied into the result. A branch chosen by the active flow then reads that code, may post a
 * session recovery status, decodes a flow-specific payload and sets the exit flag. The exit flag,
 * the last-response timestamp and the no-notifications flag are Ref holders, so the code that
 * built the handler sees every change made here. Stream errors set code -1 and end the wait; parse
 * failures set code -1 and leave the outcome to the flow branch.
 */
package com.norlerel.digits.coresdk.daasManager

import com.google.gson.GsonBuilder
import com.launchdarkly.eventsource.EventHandler
import com.launchdarkly.eventsource.MessageEvent
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * retVal is changed in place and never replaced, and lineMsisdn is used only to pick the location
 * and terms entry for one line.
 */
internal class SseChannelEventHandler(
    private val exitConditionMatched: Ref.BooleanRef,
    private val eventSourceResponseTimestamp: Ref.LongRef,
    private val retVal: DaasRegistrationRequestAgent.SseCompoundFlowResult,
    private val noNotificationsFoundErrorReported: Ref.BooleanRef,
    private val sseFlowActive: DaasRegistrationRequestAgent.SseFlow,
    private val lineMsisdn: String?,
    private val agent: DaasRegistrationRequestAgent,
) : EventHandler {

    override fun onOpen() {
        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() SSE onOpen()")
    }

    /**
     * Closing the stream only logs and does not set the exit flag.
     */
    override fun onClosed() {
        SdkLog.d(DaasRegistrationRequestAgent.TAG,"getSseChannelResult() SSE onClosed()")
    }

    /**
     * A null message event or null data is ignored entirely, so no flag, timestamp or status
     * changes.
     */
    override fun onMessage(event: String?, messageEvent: MessageEvent?) {
        messageEvent?.data?.let {
            SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() SSE onMessage() == ${messageEvent.data} exitConditionMatched == ${exitConditionMatched.element}")
            Logger.event(DaasRegistrationRequestAgent.TAG, "getSseChannelResult()", LogMetadataBuilder.Sse.logSseData(true, messageEvent.data))
            val sseData = JSONObject(messageEvent.data)
            var messageEventData = ""
            // Built for each message with the agent's factory registered, and used both for the
            // generic-status decode and for the flow-specific decode below.
            val gson = GsonBuilder()
                .registerTypeAdapterFactory(DaasRegistrationRequestAgent.IgnoreFailureTypeAdapterFactory())
                .create()
            try {
                if (sseData.has("data")) {
                    // Only envelopes that carry data refresh this timestamp; a COMPLETED_STREAM
                    // envelope does not.
                    eventSourceResponseTimestamp.element = System.currentTimeMillis()
                    messageEventData = sseData.getString("data")
                    SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() messageEventData == $messageEventData")
                    // Example: data text containing "No Notifications Found" yields code 500 and
                    // status FAILED, which the REGISTER and MANAGE_SESSION branches below treat as
                    // failure, posting FAILED.
                    if (messageEventData.contains("No Notifications Found")) {
                        retVal.responseCode = 500
                        retVal.responseStatus = "FAILED"
                        noNotificationsFoundErrorReported.element = true
                        exitConditionMatched.element = true
                    } else {
                        // Only returnCode and status are taken from this decode; the same text is
                        // decoded again below into the flow's own success type.
                        val genericStatus = gson.fromJson<DaasRegistrationBody.SseGenericStatus>(messageEventData, DaasRegistrationBody.SseGenericStatus::class.java)
                        retVal.responseCode = genericStatus.returnCode
                        retVal.responseStatus = genericStatus.status
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() retVal.responseCode == ${retVal.responseCode}")
                    }
                } else {
                    // The early return skips the flow dispatch, so a completion marker posts no
                    // status and leaves retVal untouched; an envelope with neither data nor this
                    // marker still reaches the dispatch.
                    if (sseData.has("name") && sseData.get("name") == "COMPLETED_STREAM") {
                        exitConditionMatched.element = true
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() SSE COMPLETED_STREAM onMessage() exitConditionMatched == ${exitConditionMatched.element}")
                        return
                    }
                }
            } catch (e: Exception) {
                // Example: data text that fails to decode lands here with code -1, so in the
                // REGISTER flow the fallback branch posts FAILED and sets the exit flag.
                retVal.responseCode = -1
                retVal.errorString = e.localizedMessage
                SdkLog.e(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() getData exception == ${e.localizedMessage}")
            }
            // Each branch reads retVal.responseCode, which keeps the value from an earlier message
            // when this envelope carried no data.
            when (sseFlowActive) {
                DaasRegistrationRequestAgent.SseFlow.REGISTER -> {
                    when {
                        // Both 200 and 701 count as success for registration; the decoded lines
                        // are stored and passed to the agent's failed-line reporting before the
                        // wait ends.
                        retVal.responseCode == 200 || retVal.responseCode == 701 -> {
                            DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.SUCCESSFUL)
                            val registerLinesSuccess = gson.fromJson<DaasRegistrationBody.SseRegisterLinesSuccess>(messageEventData, DaasRegistrationBody.SseRegisterLinesSuccess::class.java)
                            SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() registerLinesSuccess numOfLines == ${registerLinesSuccess.lines.size}")
                            retVal.linesRegistrationStatus = registerLinesSuccess.lines.toMutableList()

                            retVal.linesRegistrationStatus?.let { agent.reportSocManagementFailedLines(it) }
                            exitConditionMatched.element = true
                        }
                        // 222 reports progress without setting the exit flag, so later messages on
                        // the stream are still handled.
                        retVal.responseCode == 222 -> {
                            DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.IN_PROGRESS)
                        }
                        // 600 leaves both the posted status and the exit flag untouched, so the
                        // wait continues.
                        retVal.responseCode == 600 -> { /* Do nothing */ }
                        else -> {
                            // Every other code, including -1 from a parse failure and 500 from "No
                            // Notifications Found", ends the registration wait as failed.
                            DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.FAILED)
                            exitConditionMatched.element = true
                        }
                    }
                }
                DaasRegistrationRequestAgent.SseFlow.MANAGE_SESSION -> {
                    // Unlike REGISTER, the codes 701 and 600 fall into the failure branch here.
                    when (retVal.responseCode) {
                        222 -> {
                            DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.IN_PROGRESS)
                        }
                        200 -> {
                            DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.SUCCESSFUL)
                            val manageSessionSuccess = gson.fromJson<DaasRegistrationBody.SseManageSessionSuccess>(messageEventData, DaasRegistrationBody.SseManageSessionSuccess::class.java)
                            retVal.channelUrl = manageSessionSuccess.channelUrl
                            // Lines are optional in this payload; when absent, the earlier
                            // linesRegistrationStatus is kept.
                            manageSessionSuccess.lines?.let { retVal.linesRegistrationStatus = it.toMutableList() }
                            exitConditionMatched.element = true
                        }
                        else -> {
                            DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.FAILED)
                            exitConditionMatched.element = true
                        }
                    }
                }
                DaasRegistrationRequestAgent.SseFlow.DND_STATE -> {
                    // 206 is accepted alongside 200 as carrying a payload, and the exit flag is
                    // set whatever the code, so this flow ends after its first message that
                    // reaches the dispatch.
                    if (retVal.responseCode == 200 || retVal.responseCode == 206) {
                        val dndStateSuccess = gson.fromJson<DaasRegistrationBody.SseDndStateSuccess>(messageEventData, DaasRegistrationBody.SseDndStateSuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() dndStateSuccess numOfUpdatedInstances == ${dndStateSuccess.updatedServiceInstances.size}")
                        retVal.dndStatusSettingResult = dndStateSuccess.updatedServiceInstances.toMutableList()
                    }
                    exitConditionMatched.element = true
                }
                DaasRegistrationRequestAgent.SseFlow.SERVICE_STATE -> {
                    if (retVal.responseCode == 200 || retVal.responseCode == 206) {
                        val serviceStateSuccess = gson.fromJson<DaasRegistrationBody.SseServiceStateSuccess>(messageEventData, DaasRegistrationBody.SseServiceStateSuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() serviceStateSuccess numOfInstances == ${serviceStateSuccess.serviceInstances.size}")
                        retVal.serviceStatusQueryResult = serviceStateSuccess.serviceInstances.toMutableList()
                    }
                    exitConditionMatched.element = true
                }
                DaasRegistrationRequestAgent.SseFlow.MANAGE_LOCATION_AND_TC -> {
                    if (retVal.responseCode == 200 || retVal.responseCode == 206) {
                        val manageLocationTcSuccess = gson.fromJson<DaasRegistrationBody.SseManageLocationTcInfoSuccess>(messageEventData, DaasRegistrationBody.SseManageLocationTcInfoSuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() manageLocationTcInfoSuccess locTcInfo == ${manageLocationTcSuccess.data.firstOrNull()}")
                        // With a null lineMsisdn nothing is stored, and if several entries match
                        // the line with SUCCESS, the last one wins.
                        lineMsisdn?.let { line ->
                            manageLocationTcSuccess.data.forEach { locTcInfo ->
                                if (line == locTcInfo.msisdn && locTcInfo.responseCode == "SUCCESS") {
                                    // Return only for the line for which the request is issued for
                                    retVal.locationTcInfoQueryResult = locTcInfo
                                }
                            }
                        }
                    }
                    exitConditionMatched.element = true
                }
                DaasRegistrationRequestAgent.SseFlow.GET_LINES -> {
                    // Only 200 is accepted here, so a 206 reply leaves linesAndDeviceInfo unset
                    // while still ending the wait.
                    if (retVal.responseCode == 200) {
                        val getLinesSuccess = gson.fromJson<DaasRegistrationBody.SseGetLinesSuccess>(messageEventData, DaasRegistrationBody.SseGetLinesSuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() getLinesSuccess numOfLines == ${getLinesSuccess.lines.size}")
                        retVal.linesAndDeviceInfo = DaasRegistrationBody.LinesAndDeviceInfo(getLinesSuccess.lines.toMutableList(), getLinesSuccess.devices.toMutableList(), getLinesSuccess.consumerProfile, getLinesSuccess.deviceConfig)
                    }
                    exitConditionMatched.element = true
                }
                DaasRegistrationRequestAgent.SseFlow.DEVICE_INSTANCES -> {
                    if (retVal.responseCode == 200) {
                        val deviceInstancesSuccess = gson.fromJson<DaasRegistrationBody.SseDeviceInstancesSuccess>(messageEventData, DaasRegistrationBody.SseDeviceInstancesSuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() deviceInstancesSuccess numOfDevices == ${deviceInstancesSuccess.devices.size}")
                        retVal.deviceInstancesQueryResult = deviceInstancesSuccess.devices.toMutableList()
                    }
                    exitConditionMatched.element = true
                }
                // The first message that reaches the dispatch ends this flow without its code
                // being read.
                DaasRegistrationRequestAgent.SseFlow.VERIFY_NUMBER_CODE -> {
                    /* Ignore this return code */
                    exitConditionMatched.element = true
                }
                DaasRegistrationRequestAgent.SseFlow.UPDATE_PUSH_TOKEN -> {
                    if (retVal.responseCode == 200 || retVal.responseCode == 206) {
                        val updatePushTokenSuccess = gson.fromJson<DaasRegistrationBody.SseUpdatePushTokenSuccess>(messageEventData, DaasRegistrationBody.SseUpdatePushTokenSuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() updatePushToken")
                        retVal.updatePushTokenResult = updatePushTokenSuccess.dataInstances.toMutableList()
                    }
                    exitConditionMatched.element = true
                }
                DaasRegistrationRequestAgent.SseFlow.MANAGE_CONNECTIVITY -> {
                    // Only the deviceConfig part of the connectivity payload is kept.
                    if (retVal.responseCode == 200) {
                        val manageConnectivitySuccess = gson.fromJson<DaasRegistrationBody.SseManageConnectivitySuccess>(messageEventData, DaasRegistrationBody.SseManageConnectivitySuccess::class.java)
                        SdkLog.d(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() manageConnectivitySuccess")
                        retVal.deviceConfig = manageConnectivitySuccess.deviceConfig
                    }
                    exitConditionMatched.element = true
                }
                else -> {}
            }
        }
    }

    override fun onComment(comment: String?) {
        // comments are ignored
    }

    override fun onError(t: Throwable?) {
        // Posts FAILED whatever the active flow; the error text is stored only when a throwable is
        // supplied, but the exit flag and code -1 are set in every case.
        DaasManager.postSessionRecoveryStatus(RegistrationUiEvents.SessionRecoveryStatus.FAILED)
        t?.let {
            SdkLog.e(DaasRegistrationRequestAgent.TAG, "getSseChannelResult() SSE onError() ${t.localizedMessage}, ${t.stackTraceToString()}")
            retVal.errorString = t.localizedMessage
        }
        exitConditionMatched.element = true
        retVal.responseCode = -1
    }

}
