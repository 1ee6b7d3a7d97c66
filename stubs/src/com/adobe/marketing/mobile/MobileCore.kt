/*
 * Stand-in for the Adobe Experience Platform Mobile SDK 1.x (com.adobe.marketing.mobile, not served):
 * core settings and extension registration for an analytics service that is not there; nothing is
 * collected or sent.
 */
package com.adobe.marketing.mobile

import android.app.Application

enum class LoggingMode { ERROR }

enum class MobilePrivacyStatus { OPT_IN }

class InvalidInitException : Exception()

object MobileCore {
    @JvmStatic
    fun setApplication(application: Application) {
    }

    @JvmStatic
    fun setLogLevel(mode: LoggingMode) {
    }

    @JvmStatic
    fun setPrivacyStatus(status: MobilePrivacyStatus) {
    }

    @JvmStatic
    fun configureWithAppID(appId: String?) {
    }

    @JvmStatic
    fun start(callback: Any?) {
    }
}

object Analytics {
    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}

object Campaign {
    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}

object Identity {
    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}

object Lifecycle {
    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}

object Signal {
    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}

object UserProfile {
    @JvmStatic
    @Throws(InvalidInitException::class)
    fun registerExtension() {
    }
}
