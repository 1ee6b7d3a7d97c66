/*
 * Public entry point of the logging library, implementing LoggingInterface by forwarding to
 * LoggingManager. initialize records the enableLogs flag, runs LoggingModule.init with the
 * context, applies any device config, saves a token and starts the work manager, in that order.
 * The seven level methods differ only in the LoggingType they pass. Each passes the map inside
 * LogMetadata rather than the wrapper. The zip and file methods delegate directly.
 */
package com.valsaro.kahuna.logging

import android.content.Context
import android.util.Log
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import com.valsaro.kahuna.logging.data.LoggingType
import com.valsaro.kahuna.logging.di.LoggingModule
import java.io.File
import java.io.IOException

object LoggingAgent: LoggingInterface {

    private val myDeviceConfig: MutableMap<String, Any> = mutableMapOf()
    private var enableLogs: Boolean = false

    private var TAG = "LoggingSDK"

    /**
     * The flag is only stored here; within this object, only enableLogs() reads it.
     */
    override fun initialize(context: Context, deviceConfig: Map<String, Any>, datToken: String?, enableLogs: Boolean) {
        this.enableLogs = enableLogs
        // Logs only whether a token was supplied, never the token itself.
        Log.d(TAG, "initialize(), datToken present - ${!datToken.isNullOrEmpty()}, enableLogs - $enableLogs")
        LoggingModule.init(context)
        // An empty map skips setDeviceConfig, so config saved earlier is left untouched by this
        // call.
        if(deviceConfig.isNotEmpty()) setDeviceConfig(deviceConfig)
        // A null or empty token is not saved, and this call does not clear a token saved earlier.
        if(!datToken.isNullOrEmpty()) {
            Log.d(TAG, "saving datToken")
            LoggingManager.saveDatToken(datToken)
        }
        // Runs on every initialize call, whether or not a token was supplied.
        LoggingManager.initializeWorkManager()
    }


    /**
     * An empty string is ignored rather than saved.
     */
    override fun setDatToken(datToken: String) {
        if(datToken.isNotEmpty()) {
            Log.d(TAG, "saving datToken")
            LoggingManager.saveDatToken(datToken)
        }

    }

    override fun setDeviceConfig(deviceConfig: Map<String, Any>) {
        // Merges into the local map: keys already present are replaced and other keys remain. Only
        // the newly supplied map is passed on to LoggingManager.
        myDeviceConfig.putAll(deviceConfig)
        LoggingManager.saveDeviceConfig(deviceConfig)
    }

    override fun setUserInfo(
        email: String,
        partnerId: String,
        loginTransactionId: String,
        userId: String,
    ) {
        LoggingManager.setUserInfo(email, partnerId, loginTransactionId, userId)
    }

    override fun debug(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        // A null logMetadata yields null metadata. The same unwrapping applies in every level
        // method below.
        LoggingManager.log(LoggingType.DEBUG,tag, message, logMetadata?.metadata, source, function, line)
    }

    override fun info(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        LoggingManager.log(LoggingType.INFO, tag, message, logMetadata?.metadata, source, function, line)
    }

    override fun verbose(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        LoggingManager.log(LoggingType.VERBOSE, tag, message, logMetadata?.metadata, source, function, line)
    }

    override fun error(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        LoggingManager.log(LoggingType.ERROR, tag, message, logMetadata?.metadata, source, function, line)
    }

    override fun warning(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        LoggingManager.log(LoggingType.WARN, tag, message, logMetadata?.metadata, source, function, line)
    }

    override fun event(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        LoggingManager.log(LoggingType.EVENT, tag, message, logMetadata?.metadata, source, function, line)
    }

    override fun conversion(
        tag: String,
        message: String,
        logMetadata: LogMetadata?,
        source: LogOptions?,
        function: String?,
        line: Int?,
    ) {
        LoggingManager.log(LoggingType.CONVERSION, tag, message, logMetadata?.metadata, source, function, line)
    }
    /**
     * Returns the value set by the last initialize call, or false if initialize has not run.
     */
    fun enableLogs(): Boolean {
        return this.enableLogs
    }

    /**
     * Any IOException thrown by LoggingManager.createZipFile propagates to the caller unchanged.
     */
    @Throws(IOException::class)
    override fun createZipFile(logOptionsList: List<LogOptions>, password: String?): File? {
        return LoggingManager.createZipFile(logOptionsList, password)
    }

    override fun getDigitsLogFile(): File? {
        return LoggingManager.getDigitsLogFile()
    }

    override fun clearLogZip() {
        LoggingManager.clearLogZip()
    }
}
