/*
 * Builds LogMetadata records for calling events, with one factory function per event, grouped by
 * call direction and by whether the event belongs to the one-to-one call flow. Each function
 * starts a fresh LogMetadata.Builder and stamps a fixed category, subcategory and action label. It
 * sets uiAction to false, copies the caller's values into the trace id, status, data, duration and
 * error fields, then calls build. Functions that receive a OneCallInfo take the trace id from its
 * strGuiCallID and pass both addresses through maskMsisdn with the current debug-build flag;
 * functions that receive a bare call id set no addresses. Nothing is stored between calls, so the
 * functions can run in any order and each returns an independent record.
 */
package com.norlerel.digits.callingsdk.logging

import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskMsisdn

/**
 * The private constructor leaves the companion-object functions as the only entry points, and the
 * nested classes act as namespaces. A call therefore reads like
 * LogMetadataBuilder.CallingIncoming.OneToOneCall.sendAnswer(...).
 */
class LogMetadataBuilder private constructor() {
    /**
     * Groups outgoing-call events. The CATEGORY constant in this class's companion is private, but
     * the nested OneToOneCall can still see it and uses it too, so every record built under this
     * class is tagged Calling-Outgoing.
     */
    class CallingOutgoing private constructor() {
        /**
         * Each outgoing one-to-one record pairs the shared outgoing category with the 1-1 Call
         * subcategory, and the action string names the step.
         */
        class OneToOneCall private constructor() {
            companion object {
                /**
                 * This is the same text as the incoming OneToOneCall subcategory. For functions
                 * with matching action strings, only the category tells an outgoing 1-1 entry from
                 * an incoming one.
                 */
                private const val SUBCATEGORY = "1-1 Call"

                /**
                 * Records only the status, the call's trace id and the masked addresses; no SDP,
                 * duration or error text is set for this step.
                 */
                fun initiateCall(oneCallInfo: OneCallInfo, status: String): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Initiate Call")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .status(status)
                        .build()

                }

                /**
                 * This is the only outgoing 1-1 function that records a duration: durationToString
                 * formats durationMsec, so 250 becomes "250 mSec". The local SDP goes unchanged
                 * into the data field, and errorMessageString goes into the error field whatever
                 * its contents.
                 */
                fun sendOffer(
                    oneCallInfo: OneCallInfo,
                    localSdp: String,
                    status: String,
                    durationMsec: Long,
                    errorMessageString: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Send Offer")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(localSdp)
                        .status(status)
                        .duration(durationToString(durationMsec))
                        .errorMessage(errorMessageString)
                        .build()

                }

                /**
                 * Records the remote SDP as data alongside the status. Unlike sendOffer, it sets
                 * no duration or error message.
                 */
                fun receivedAnswer(
                    oneCallInfo: OneCallInfo,
                    remoteSdp: String,
                    status: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Answer")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(remoteSdp)
                        .status(status)
                        .build()

                }

                /**
                 * Takes a bare call id instead of a OneCallInfo, so the record has a trace id but
                 * no from, to, status or data. It lines up with the call's other entries only if
                 * callId equals that call's strGuiCallID.
                 */
                fun receivedConnected(callId: String): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Connected")
                        .uiAction(false)
                        .traceId(callId)
                        .build()
                }

                /**
                 * Sets the error text but no status. The action string matches the incoming
                 * version, so the Calling-Outgoing category is what tells the two apart.
                 */
                fun receivedTermination(
                    oneCallInfo: OneCallInfo,
                    errorMessageString: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Termination")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .errorMessage(errorMessageString)
                        .build()
                }

                /**
                 * Builds the same fields as receivedAnswer (the SDP as data plus a status) under a
                 * different action label.
                 */
                fun receivedUpdate(
                    oneCallInfo: OneCallInfo,
                    sdp: String,
                    status: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Update")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(sdp)
                        .status(status)
                        .build()

                }

                /**
                 * Has the same shape as initiateCall: status, trace id and masked addresses only.
                 */
                fun callEstablished(oneCallInfo: OneCallInfo, status: String): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Call Established")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .status(status)
                        .build()

                }
            }
        }

        /**
         * Functions here cover outgoing events outside the 1-1 flow. Each one writes its own fixed
         * subcategory text instead of a shared SUBCATEGORY constant.
         */
        companion object {
            /**
             * Although private, this constant is readable from the nested OneToOneCall's
             * companion, which is where the outgoing 1-1 records get their category.
             */
            private const val CATEGORY = "Calling-Outgoing"

            /**
             * The parameter named success goes into the status field as given, with no Boolean
             * mapping. Only the trace id and status are set, with no addresses.
             */
            fun addACall(callId: String, success: String): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Add to call")
                    .action("Add a call")
                    .uiAction(false)
                    .traceId(callId)
                    .status(success)
                    .build()

            }

            /**
             * Records the status, a formatted duration (0 gives "0 mSec") and the error text,
             * together with the masked addresses. The body matches the incoming disconnectCall
             * except for the category.
             */
            fun disconnectCall(
                oneCallInfo: OneCallInfo,
                status: String,
                durationMsec: Long,
                errorMessageString: String
            ): LogMetadata {

                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Terminate Call")
                    .action("Disconnect Call")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .status(status)
                    .duration(durationToString(durationMsec))
                    .errorMessage(errorMessageString)
                    .build()
            }

            /**
             * Logs only the status string and the masked addresses. The action text covers both
             * sending and receiving, so the record itself does not say which side started the
             * hold.
             */
            fun sendReceiveHold(
                oneCallInfo: OneCallInfo,
                success: String
            ): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Hold")
                    .action("Send/receive Hold")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .status(success)
                    .build()
            }

            /**
             * Mirrors sendReceiveHold, using the Resume subcategory and action.
             */
            fun sendReceiveResume(
                oneCallInfo: OneCallInfo,
                success: String
            ): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Resume")
                    .action("Send/receive Resume")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .status(success)
                    .build()
            }

            /**
             * Takes no status, so the record only notes the transfer, with the trace id and masked
             * addresses.
             */
            fun transferCallToBluetooth(oneCallInfo: OneCallInfo): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Bluetooth")
                    .action("transfer call to bluetooth")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .build()

            }

            /**
             * Uses a bare call id, so no addresses are set; the status and error text are stored
             * as passed.
             */
            fun initiatedSwitchDevice(
                callId: String,
                status: String,
                errorMessageString: String
            ): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Switch Device")
                    .action("switch device")
                    .uiAction(false)
                    .traceId(callId)
                    .status(status)
                    .errorMessage(errorMessageString)
                    .build()

            }
        }
    }

    /**
     * Groups incoming-call events, tagged Calling-Incoming through the private CATEGORY in this
     * class's companion, which the nested OneToOneCall also reads.
     */
    class CallingIncoming private constructor() {
        /**
         * In the incoming 1-1 flow, sendStatus and sendAnswer fill the sipStatus field rather than
         * status. They are also the only incoming 1-1 functions that record a duration.
         */
        class OneToOneCall private constructor() {
            companion object {
                private const val SUBCATEGORY = "1-1 Call"

                /**
                 * The action text names both WebSocket and PNS, so the record does not show which
                 * channel delivered the invite. The status is stored as given.
                 */
                fun receivedInvite(oneCallInfo: OneCallInfo, status: String): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Invite via WebSocket/PNS")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .status(status)
                        .build()
                }

                /**
                 * Stores the remote SDP as data and sets no status.
                 */
                fun receivedOffer(oneCallInfo: OneCallInfo, remoteSdp: String): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Offer")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(remoteSdp)
                        .build()
                }

                /**
                 * Stores requestJson whole as the data field and sipStatus in the SIP-status
                 * field. durationToString renders durationMsec, so 1200 becomes "1200 mSec".
                 */
                fun sendStatus(
                    oneCallInfo: OneCallInfo,
                    requestJson: String,
                    sipStatus: String,
                    durationMsec: Long,
                    errorMessageString: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Send Status")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(requestJson)
                        .sipStatus(sipStatus)
                        .duration(durationToString(durationMsec))
                        .errorMessage(errorMessageString)
                        .build()
                }

                /**
                 * Builds the same fields as sendStatus, except that the data field holds the sdp
                 * argument instead of a request body.
                 */
                fun sendAnswer(
                    oneCallInfo: OneCallInfo,
                    sdp: String,
                    sipStatus: String,
                    durationMsec: Long,
                    errorMessageString: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Send Answer with SDP")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(sdp)
                        .sipStatus(sipStatus)
                        .duration(durationToString(durationMsec))
                        .errorMessage(errorMessageString)
                        .build()
                }

                /**
                 * Unlike the outgoing receivedConnected, which takes only a call id, this version
                 * takes a OneCallInfo and so adds masked from and to addresses. No status is set.
                 */
                fun receivedConnected(oneCallInfo: OneCallInfo): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Connected")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .build()
                }

                /**
                 * Sets the error text without a status and matches the outgoing
                 * receivedTermination except for the category.
                 */
                fun receivedTermination(oneCallInfo: OneCallInfo, errorMessageString: String)
                        : LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Termination")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .errorMessage(errorMessageString)
                        .build()
                }

                /**
                 * Stores the SDP as data together with the status.
                 */
                fun receivedUpdate(
                    oneCallInfo: OneCallInfo,
                    sdp: String,
                    status: String
                ): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Received Update")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .data(sdp)
                        .status(status)
                        .build()
                }

                /**
                 * Records the status, trace id and masked addresses, and nothing else.
                 */
                fun callEstablished(oneCallInfo: OneCallInfo, status: String): LogMetadata {
                    return LogMetadata.Builder()
                        .category(CATEGORY)
                        .subCategory(SUBCATEGORY)
                        .action("Call Established")
                        .uiAction(false)
                        .traceId(oneCallInfo.strGuiCallID)
                        .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                        .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                        .status(status)
                        .build()
                }
            }
        }

        /**
         * Groups incoming events outside the 1-1 flow. Hold, resume, addACall and disconnectCall
         * build the same fields as their outgoing counterparts and differ only in category.
         */
        companion object {
            private const val CATEGORY = "Calling-Incoming"

            /**
             * The status comes from the success string unchanged, and the masked addresses come
             * from the OneCallInfo.
             */
            fun sendReceiveHold(
                oneCallInfo: OneCallInfo,
                success: String
            ): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Hold")
                    .action("Send/receive Hold")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .status(success)
                    .build()
            }

            /**
             * Mirrors sendReceiveHold, using the Resume subcategory and action text.
             */
            fun sendReceiveResume(
                oneCallInfo: OneCallInfo,
                success: String
            ): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Resume")
                    .action("Send/receive Resume")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .status(success)
                    .build()
            }

            /**
             * Appears only on the incoming side and uses a bare call id, so only the trace id and
             * status are recorded.
             */
            fun receivedTransferredCall(callId: String, success: String): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Transfer")
                    .action("Received Transfer Call")
                    .uiAction(false)
                    .traceId(callId)
                    .status(success)
                    .build()
            }

            /**
             * Matches the outgoing addACall apart from the category: it records a trace id and
             * status, with no addresses.
             */
            fun addACall(callId: String, success: String): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Add to call")
                    .action("Add a call")
                    .uiAction(false)
                    .traceId(callId)
                    .status(success)
                    .build()
            }

            /**
             * Formats durationMsec without any range check: 45000 gives "45000 mSec", and -5 gives
             * "-5 mSec". The status and error text go in unchanged beside the masked addresses.
             */
            fun disconnectCall(
                oneCallInfo: OneCallInfo, status: String, durationMsec: Long,
                errorMessageString: String
            ): LogMetadata {
                return LogMetadata.Builder()
                    .category(CATEGORY)
                    .subCategory("Terminate Call")
                    .action("Disconnect Call")
                    .uiAction(false)
                    .traceId(oneCallInfo.strGuiCallID)
                    .from(maskMsisdn(oneCallInfo.strOriginatorAddress, Logger.isDebugBuild()))
                    .to(maskMsisdn(oneCallInfo.strReceiverAddress, Logger.isDebugBuild()))
                    .status(status)
                    .duration(durationToString(durationMsec))
                    .errorMessage(errorMessageString)
                    .build()

            }
        }
    }

    /**
     * Holds helpers for the whole class. The private members of this outer companion can still be
     * called from the nested companions above.
     */
    companion object {
        private fun statusToString(status: Boolean): String {
            return if (status) "Success" else "Failure"
        }

        /**
         * Appends " mSec" to the decimal value without converting units, so 1500 becomes "1500
         * mSec" rather than a value in seconds.
         */
        private fun durationToString(duration: Long): String {
            return duration.toString() + " mSec"
        }
    }
}
