/*
 * Builds an OkHttp CertificatePinner that accepts a subdomain of the pinned host only if its
 * certificate chain matches one of two SHA-256 pins.
 */
package com.valsaro.kahuna.logging.util

import okhttp3.CertificatePinner

object TMOCertificatePinner {
    fun getPinner(): CertificatePinner {
        val pinHashes = "sha256/EQ/MAECqv79ORlw/XuT/NaxjwiQMVdZlLZadPV0TqSE=,sha256/980Ionqp3wkYtN9SZVgMzuWQzJta1nfxNPwTem1X0uc="
        val arr = pinHashes.split(",")
        return CertificatePinner.Builder()
            .add("*.pinned-service.example", *arr.toTypedArray()).build()
    }
}
