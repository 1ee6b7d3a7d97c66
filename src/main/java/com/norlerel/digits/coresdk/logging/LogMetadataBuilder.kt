package com.norlerel.digits.coresdk.logging

import com.valsaro.kahuna.logging.data.LogMetadata

/**
 * Builds the metadata attached to log events.
 */
class LogMetadataBuilder {
    /**
     * Names and helpers in this companion are shared by all nested loggers below. A nested class
     * without its own CATEGORY uses these constants.
     */
    companion object {
        /**
         * The contact, call, message and voicemail logs all use the category "History". Only the
         * subcategory and action tell them apart, so keep those values distinct.
         */
        const val CATEGORY_DAAS = "History"
        const val SUB_CATEGORY_DAAS = "Contact"
        const val ACTION_DAAS = "Get Contact log"
        const val CATEGORY_CALL_LOG = "History"
        const val SUB_CATEGORY_CALL_LOG = "Call"
        const val ACTION_CALL_LOG = "Get call log"
        const val CATEGORY_MESSAGE_LOG = "History"
        const val SUB_CATEGORY_MESSAGE_LOG = "Message"
        const val ACTION_MESSAGE_LOG = "Get Message Log"
        const val CATEGORY_VM = "History"
        const val SUB_CATEGORY_VM = "VoiceMail"
        const val ACTION_VM = "Get VM log"
        const val CATEGORY_WS = "WebSocket"
        const val SUB_CATEGORY_WS = "Web Socket Message"
        const val ACTION_WS = "Received WebSocket"
        const val CATEGORY_PNS = "PNS"
        const val SUB_CATEGORY_PNS = "PNS Message"
        const val ACTION_PNS = "Received PNS"
        const val CATEGORY_SSE = "SSE"
        const val SUB_CATEGORY_SSE = "SSE Message"
        const val ACTION_SSE = "Received SSE Response"

        /**
         * A when on Boolean covering true and false is exhaustive, so no else branch is needed.
         * Only two status strings are ever produced.
         */
        private fun statusToString(status: Boolean) = when (status) {
            true -> "Success"
            false -> "Failure"
        }

        /**
         * The value is not converted, so callers must pass milliseconds. For example, 250 gives
         * "250 mSec", and a negative value passes through unchanged.
         */
        private fun durationToString(duration: Long) =
            "$duration mSec"
    }

    /**
     * The private constructor leaves the companion functions as the only entry points. Each call
     * builds a new LogMetadata.
     */
    class Login private constructor() {
        companion object {
            private const val CATEGORY = "Login"

            /**
             * Logs data about fetching access token.
             * @param status result of operation
             * @param errorMessageString what error has occurred, in a case of failure
             */
            fun fetchAccessToken(
                status: Boolean,
                durationMsec: Long,
                errorMessageString: String
            ) = LogMetadata.Builder().category(CATEGORY).subCategory("GetToken")
                .action("Fetch AccessToken")
                .uiAction(false)
                .status(statusToString(status))
                .duration(durationToString(durationMsec))
                .errorMessage(errorMessageString)
                .build()

            /**
             * Logs data about Creating Channel
             * @param status result of operation
             * @param errorMessageString what error has occurred, in a case of failure
             */
            fun createChannel(
                status: Boolean,
                durationMsec: Long,
                errorMessageString: String
            ) = LogMetadata.Builder().category(CATEGORY).subCategory("Create Channel")
                .action("Create Channel")
                .uiAction(false)
                .status(statusToString(status))
                .duration(durationToString(durationMsec))
                .errorMessage(errorMessageString)
                .build()

            /**
             * Logs data about NMS Subscriptions
             * @param status result of operation
             */
            fun nmsSubscription(
                status: Boolean
            ) = LogMetadata.Builder().category(CATEGORY).subCategory("Subscription")
                .action("NMS Subscription")
                .uiAction(false)
                .status(statusToString(status))
                .build()

            /**
             * Logs data about getUserPreferences
             * @param status result of operation
             */
            fun getUserPreferences(
                status: Boolean
            ) = LogMetadata.Builder().category(CATEGORY).subCategory("UserPreferences")
                .action("Get user preferences")
                .uiAction(false)
                .status(statusToString(status))
                .build()

            /**
             * Logs data about registering with WRG
             * @param status result of operation
             * @param errorMessageString what error has occurred, in a case of failure
             */
            fun registerWithWRG(
                status: Boolean,
                durationMsec: Long,
                errorMessageString: String
            ) = LogMetadata.Builder().category(CATEGORY).subCategory("Registration")
                .action("Register with WRG")
                .uiAction(false)
                .status(statusToString(status))
                .duration(durationToString(durationMsec))
                .errorMessage(errorMessageString)
                .build()
        }
    }

    /**
     * The four History loggers set only category, subcategory, action, status and clientData. They
     * never set uiAction, duration or errorMessage.
     */
    class DaasPNS private constructor() {
        companion object {
            /**
             * Logs data about fetching contacts
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logDaasPNSData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_DAAS).subCategory(SUB_CATEGORY_DAAS)
                    .action(ACTION_DAAS)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * Same field set as DaasPNS. Only the subcategory "Call" and its action separate call-log
     * entries from the other History logs.
     */
    class CallLogPNS private constructor() {
        companion object {
            /**
             * Logs data about fetching call log
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logCallLogPNSData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_CALL_LOG).subCategory(SUB_CATEGORY_CALL_LOG)
                    .action(ACTION_CALL_LOG)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * Same field set as DaasPNS, distinguished by the subcategory "Message".
     */
    class MessageLogPNS private constructor() {
        companion object {
            /**
             * Logs data about fetching message log
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logMessageLogPNSData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_MESSAGE_LOG)
                    .subCategory(SUB_CATEGORY_MESSAGE_LOG)
                    .action(ACTION_MESSAGE_LOG)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * Same field set as DaasPNS, distinguished by the subcategory "VoiceMail".
     */
    class VoicemailPNS private constructor() {
        companion object {
            /**
             * Logs data about fetching VM log
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logVoicemailPNSData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_VM)
                    .subCategory(SUB_CATEGORY_VM)
                    .action(ACTION_VM)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * WebSocket, Pns and Sse each use their own category rather than "History". They set the same
     * fields as the History loggers.
     */
    class WebSocket private constructor() {
        companion object {
            /**
             * Logs data about a received WebSocket message
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logWSData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_WS)
                    .subCategory(SUB_CATEGORY_WS)
                    .action(ACTION_WS)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * Same field set as WebSocket, under the category "PNS".
     */
    class Pns private constructor() {
        companion object {
            /**
             * Logs data about a received PNS message
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logPnsData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_PNS)
                    .subCategory(SUB_CATEGORY_PNS)
                    .action(ACTION_PNS)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * Same field set as WebSocket, under the category "SSE".
     */
    class Sse private constructor() {
        companion object {
            /**
             * Logs data about a received SSE response
             * @param status result of operation
             * @param data client data attached to the log
             */
            fun logSseData(
                status: Boolean,
                data: String
            ) =
                LogMetadata.Builder().category(CATEGORY_SSE)
                    .subCategory(SUB_CATEGORY_SSE)
                    .action(ACTION_SSE)
                    .status(statusToString(status))
                    .clientData(data)
                    .build()
        }
    }

    /**
     * Uses the action "Register with WRG", like Login.registerWithWRG. The category "Session" and
     * the subcategory "Renewal" mark this entry as a renewal rather than the login registration.
     * Keep both fields if logs are filtered by action.
     */
    class Session private constructor() {
        companion object {
            private const val CATEGORY = "Session"

            /**
             * Logs data about registering with WRG
             * @param status result of operation
             * @param errorMessageString what error has occurred, in a case of failure
             */
            fun registerWithWRG(
                status: Boolean,
                durationMsec: Long,
                errorMessageString: String
            ) = LogMetadata.Builder().category(CATEGORY).subCategory("Renewal")
                .action("Register with WRG")
                .status(statusToString(status))
                .duration(durationToString(durationMsec))
                .errorMessage(errorMessageString)
                .uiAction(false)
                .build()
        }
    }
}
