/*
 * Builds LogMetadata records for outgoing message sends and message-log fetches through factory
 * functions grouped in nested classes, whose private constructors block instantiation. Each
 * function fills a LogMetadata.Builder with fixed subcategory and action text plus caller-supplied
 * values. It turns the boolean outcome into a status word through the shared statusToString
 * helper.
 */
package com.norlerel.digits.messagingsdk.logging

import com.valsaro.kahuna.logging.data.LogMetadata

class LogMetadataBuilder private constructor() {
    companion object {
        const val CATEGORY_MESSAGING_OUTGOING = "Messaging-Outgoing"
        const val CATEGORY_MESSAGING_INCOMING = "Messaging-Incoming"
        const val CATEGORY_MESSAGE_LOG = "History"
        const val SUB_CATEGORY_MESSAGE_LOG = "Message"
        const val ACTION_MESSAGE_LOG = "Get Message Log"

        /**
         * Maps true to "Success" and false to "Failure"; the nested classes can call it because it
         * is declared inside the outer class.
         */
        private fun statusToString(status: Boolean): String {
            return when (status) {
                true -> "Success"
                false -> "Failure"
            }
        }
    }

    class MessageOutgoing private constructor() {
        companion object {
            fun sendOneToOneMessage(
                    category: String,
                    status: Boolean,
                    imdnId: String
            ): LogMetadata {
                // The category comes from the caller, while the subcategory and action are fixed
                // text; imdnId is passed through as the trace id.
                return LogMetadata.Builder()
                        .category(category)
                        .subCategory("1-1 Message")
                        .action("Send one to one message")
                        .uiAction(false)
                        .traceId(imdnId)
                        .status(statusToString(status))
                        .build()
            }

            fun sendGroupMessage(
                    category: String,
                    status: Boolean,
                    cgc: Boolean,
                    imdnId: String
            ): LogMetadata {
                return LogMetadata.Builder()
                        .category(category)
                        .subCategory(if (cgc) "CGC" else "OGC")
                        .action("Send group message")
                        .uiAction(false)
                        .traceId(imdnId)
                        .status(statusToString(status))
                        .build()
            }
        }
    }

    class MessageLogPNS private constructor() {
        companion object {
            fun logMessageLogPNSData(
                    status: Boolean,
                    data: String
            ): LogMetadata {
                // Unlike the outgoing builders, this sets no uiAction or traceId and attaches the
                // raw data string as clientData.
                return LogMetadata.Builder()
                        .category(CATEGORY_MESSAGE_LOG)
                        .subCategory(SUB_CATEGORY_MESSAGE_LOG)
                        .action(ACTION_MESSAGE_LOG)
                        .status(statusToString(status))
                        .clientData(data)
                        .build()
            }
        }
    }
}
