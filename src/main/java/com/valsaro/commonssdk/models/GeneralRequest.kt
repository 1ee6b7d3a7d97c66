/*
 * Describes a request to send as an immutable value of URL, headers and an optional body, made
 * directly or step by step through its Builder.
 */
package com.valsaro.commonssdk.models

/**
 * A request to send: where, with which headers, and the body.
 */
data class GeneralRequest(val url: String, val headers: Map<String, String>, val body: String?) {

    /**
     * Unset parts default to an empty URL, no headers and a null body, and build checks none of
     * them.
     */
    class Builder {
        private var url: String = ""
        private var headers: Map<String, String> = emptyMap()
        private var body: String? = null

        fun url(url: String) = apply { this.url = url }
        fun headers(headers: Map<String, String>) = apply { this.headers = headers }
        fun body(body: String?) = apply { this.body = body }
        fun build() = GeneralRequest(url, headers, body)
    }
}
