package com.valsaro.dsdk.sdk

import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Moshi

/**
 * Returns null instead of throwing when serialization fails.
 */
inline fun <reified T : Any> T.sdk2jsonV2(): String? {
    try {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(T::class.java)
        val json = adapter.toJson(this)
        return json
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Malformed JSON, an unsupported type and a JSON null all give null.
 */
inline fun <reified T : Any> sdkFromJsonV2(json: String): T? {
    try {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter<T>(object : TypeToken<T>() {}.type)
        return adapter.fromJson(json)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
