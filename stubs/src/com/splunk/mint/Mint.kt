/*
 * Stand-in for Splunk MINT (com.splunk.mint:mint, not served): a crash and event reporter with no
 * collector behind it; sessions, events and flushes go nowhere.
 */
package com.splunk.mint

import android.content.Context

enum class MintLogLevel { Info }

object Mint {
    @JvmStatic
    fun disableNetworkMonitoring() {
    }

    @JvmStatic
    fun disableCrashMonitoring() {
    }

    @JvmStatic
    fun disableMemoryPressureMonitoring() {
    }

    @JvmStatic
    fun setApplicationEnvironment(environment: String?) {
    }

    @JvmStatic
    fun setUserIdentifier(userIdentifier: String?) {
    }

    @JvmStatic
    fun closeSession(context: Context) {
    }

    @JvmStatic
    fun initAndStartSessionHEC(context: Context, url: String?, token: String?) {
    }

    @JvmStatic
    fun logEvent(name: String?, level: MintLogLevel, extraData: Map<String, Any?>?) {
    }

    @JvmStatic
    fun flush() {
    }
}

/** Looked up by reflection: `uninitialize` clears a session, and this stand-in keeps none. */
object Properties {
    @JvmStatic
    fun uninitialize() {
    }
}
