package com.valsaro.popsigning

import android.content.Context

/** PoP tokens for the requests of the IAM web pages, valid for [ttlSeconds]. */
class IAMHttpUtils(private val ttlSeconds: Int) {

    /** The token of a GET of [url] with [headers]. */
    fun buildPopForGet(url: String, headers: Map<String, String?>, context: Context?): String =
        PopImpl(ttlSeconds).signGetWithPop(url, headers)
}
