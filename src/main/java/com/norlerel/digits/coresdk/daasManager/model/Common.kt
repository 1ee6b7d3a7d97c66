/*
 * Shared string constants: a message kind name, two content types, and four plain text fragments
 * such as "timeout" and "Unable to resolve host", which are words rather than exception classes.
 */
package com.norlerel.digits.coresdk.daasManager.model

class Common {
    companion object {
        const val OUTGOING_MULTIMEDIA_CHAT_MESSAGE = "outgoingMultimediaChatMessage"
        const val CONTENT_TYPE_TEXT_PLAIN = "text/plain"
        const val APPLICATION_JSON = "application/json"
        const val CONNECT_EXCEPTION = "ConnectException"
        const val REQUEST_TIMEOUT = "timeout"
        const val SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException"
        const val UNABLE_TO_RESOLVE_HOST = "Unable to resolve host"

    }
}
