/*
 * Sealed hierarchy of message-carrying logging events; DATInvalidEvent is the case defined here.
 */
package com.valsaro.kahuna.logging

sealed class LoggingEvent(val msg: String) {
    class DATInvalidEvent(msg: String) : LoggingEvent(msg)
}
