/*
 * Stand-in for the APIGuard bot-defense SDK (com.talradex, only its network layer is in the tree; not
 * served). There is no defense service, so it is initialized with nothing to set up and requests get no extra headers.
 */
package com.talradex

import android.app.Application
import java.io.IOException
import java.security.cert.Certificate

class APIGuard {
    interface Callback {
        fun log(status: String)

        @Throws(IOException::class)
        fun checkCertificates(list: List<Certificate>, s: String)
    }

    fun initialize(application: Application, callback: Callback, configFile: String, logLevel: Int, mode: String) {
    }

    /** Adds this SDK's headers to the request; the stand-in has none to add. */
    fun transformRequest(request: AGRequest) {
    }
}

class AGRequest private constructor(val url: String?, val body: ByteArray?) {
    val headers: MutableMap<String, String> = HashMap()

    class Builder {
        private var url: String? = null
        private var body: ByteArray? = null

        fun url(url: String) = apply { this.url = url }

        fun post(body: ByteArray) = apply { this.body = body }

        fun build() = AGRequest(url, body)
    }
}
