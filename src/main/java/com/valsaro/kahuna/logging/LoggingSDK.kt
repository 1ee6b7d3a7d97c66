/*
 * A single shared object that passes initialization, configuration, user details, log archive
 * requests and log calls at each level straight through to LoggingAgent, adding no logic of its
 * own. Its only state is a shared flow of LoggingEvent. Internal code pushes events into it with
 * postEvent, and callers read them through subscribeLoggingEvent or the typed subscribeToEvent.
 */
package com.valsaro.kahuna.logging

import android.content.Context
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

object LoggingSDK {

    /**
     * Built with default arguments, so there is no replay and no extra buffer. A subscriber sees
     * only events emitted after it starts collecting.
     */
    private val _events = MutableSharedFlow<LoggingEvent>()

    /**
     * Read-only view handed to callers, so only code with access to the mutable flow can emit.
     */
    private val events = _events.asSharedFlow()

    /**
     * All four values go to the agent unchanged. When omitted, this passes an empty map, no token
     * and logs turned off.
     */
    fun initialize(
        context: Context,
        deviceConfig: Map<String, Any> = HashMap(),
        datToken: String? = null,
        enableLogs: Boolean = false
    ) {
        LoggingAgent.initialize(context, deviceConfig, datToken, enableLogs)
    }

    fun setDatToken(datToken: String) {
        LoggingAgent.setDatToken(datToken)
    }

    internal suspend fun postEvent(event: LoggingEvent) {
        // Suspends until every current subscriber has taken the event. With no subscribers it
        // returns at once and the event is dropped.
        _events.emit(event)
    }

    fun subscribeLoggingEvent(): SharedFlow<LoggingEvent> {
        return events
    }

    // Passes on only the logging events of type T, cast to T.
    inline fun <reified T> subscribeToEvent(): Flow<T> {
        // Each collector subscribes to the shared flow separately, so it gets only events posted
        // after its own collection begins. The cast in map cannot fail because filter has already
        // checked the type.
        return LoggingSDK
            .subscribeLoggingEvent()
            .filter { it is T }
            .map { it as T }
    }

    fun setDeviceConfig(deviceConfig: Map<String, Any>) {
        LoggingAgent.setDeviceConfig(deviceConfig)
    }

    /**
     * Omitted fields reach the agent as empty strings, not null.
     */
    fun setUserInfo(
        email: String = "",
        partnerId: String = "",
        loginTransactionId: String = "",
        userId: String = ""
    ) {
        LoggingAgent.setUserInfo(
            email,
            partnerId,
            loginTransactionId,
            userId
        )
    }

    /**
     * The annotation lets Java callers see IOException from the agent as a checked exception. An
     * empty list and a null password are forwarded as they are.
     */
    @Throws(IOException::class)
    fun createZipFile(
        logOptionsList: List<LogOptions> = emptyList(),
        password: String? = null
    ): File? {
        return LoggingAgent.createZipFile(logOptionsList, password)
    }

    fun getDigitsLogFile(): File? {
        return LoggingAgent.getDigitsLogFile()
    }

    fun clearLogZip() {
        LoggingAgent.clearLogZip()
    }

    /**
     * Every level method below takes these same six parameters and forwards them unchanged. Only
     * tag and message are required.
     */
    fun debug(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.debug(tag, message, logMetadata, source, function, line)
    }

    fun info(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.info(tag, message, logMetadata, source, function, line)
    }

    fun verbose(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.verbose(tag, message, logMetadata, source, function, line)
    }

    fun error(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.error(tag, message, logMetadata, source, function, line)
    }

    fun warning(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.warning(tag, message, logMetadata, source, function, line)
    }

    fun event(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.event(
            tag,
            message,
            logMetadata,
            source,
            function,
            line
        )
    }

    fun conversion(
        tag: String,
        message: String,
        logMetadata: LogMetadata? = null,
        source: LogOptions? = null,
        function: String? = null,
        line: Int? = null
    ) {
        LoggingAgent.conversion(tag, message, logMetadata, source, function, line)
    }

}
