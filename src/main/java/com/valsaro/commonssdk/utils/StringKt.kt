/*
 * String helpers for resource lookup, JWT splitting, substring stripping, Gson JSON parsing,
 * URL-safe Base64 decoding and date parsing. The JSON and Base64 helpers turn malformed input into
 * null. The date parsers log the failure and rethrow it as a system exception built by
 * ExceptionHandler, so callers get an exception rather than null.
 */
package com.valsaro.commonssdk.utils

import android.icu.text.SimpleDateFormat
import android.util.Base64
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.util.Date
import java.util.Locale

/**
 * Empty string used when stripping strings
 */
internal const val STR = ""

/**
 * Check that the string does not contain the given substring
 */
internal fun String.doesNotContain(str: String): Boolean = !this.contains(str)

/**
 * Read a string resource
 */
internal fun String.getStringFromResources(strId: Int): String {
    // The receiver string is not used; the text comes from the context that AsdkContextProvider
    // returns.
    return AsdkContextProvider.getContext().getString(strId)
}

/**
 * Split JWT string into parts
 */
internal fun String.splitJWTString(): Array<String> {
    // The regex escapes the dot so it matches a literal dot, so "h.p.s" gives three parts.
    return split("\\.".toRegex()).toTypedArray()
}

/**
 * Strips the array of strings from string
 */
internal fun String.stripStrings(strs: Array<String>): String {
    var output = this
    for (i in strs.indices) {
        // Each entry is removed case-sensitively, in array order, in a single pass per entry, so
        // removals can leave new matches behind: "aabb" stripped of "ab" gives "ab".
        output = output.replace(strs[i], STR, false)
    }
    return output
}

/**
 * Parses with the shared Gson from JsonUtils and returns null instead of throwing when the text is
 * not valid JSON.
 */
internal fun String.toJSONObject(): JsonObject? {
    val gson = JsonUtils.getGson()
    return try {
        gson.fromJson(this, JsonObject::class.java)
    } catch (ex: JsonSyntaxException) {
        null
    }
}

internal fun String.toPrettyJsonStr(): String? {
    // Pretty printing is only for debug output, so release builds skip the parse and get null.
    if (!AsdkLog.isDebug()) return null
    return try {
        val gson = GsonBuilder().setPrettyPrinting().create()
        val je = gson.fromJson(this, JsonObject::class.java)
        gson.toJson(je)
    } catch (ex: JsonSyntaxException) {
        null
    }
}


/**
 * URL-safe Base64 decoder
 */
internal fun String.asdkBase64Decode(): String? {
    return try {
        // URL_SAFE accepts '-' and '_' in place of '+' and '/', and NO_PADDING allows the unpadded
        // segments that JWTs use. Bad input throws IllegalArgumentException, which becomes null.
        val decodedBytes = Base64.decode(
            this,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        String(decodedBytes, StandardCharsets.UTF_8)
    } catch (ex: IllegalArgumentException) {
        null
    }
}

fun String.asdkStringToDate(): Date? {
    return try {
        // Locale.US makes English day and month names parse whatever the device locale is.
        // Although the return type is nullable, a failure here throws rather than returning null.
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(this)
    } catch (ex: ParseException) {
        AsdkLog.d(getDateParseException() + ex.message)
        // Parse failures map to ExceptionCode.PARSE and null failures map to NULL_VALUE; both are
        // logged first.
        throw ExceptionHandler.getInstance().getSystemException(
            ExceptionCode.PARSE,
            ExceptionHandler.getInstance().getErrorDetails(ex)
        )
    } catch (ex: NullPointerException) {
        AsdkLog.d(getDateParseException() + ex.message)
        throw ExceptionHandler.getInstance().getSystemException(
            ExceptionCode.NULL_VALUE,
            ExceptionHandler.getInstance().getErrorDetails(ex)
        )
    }
}

/**
 * String date conversion
 */
fun String.stringToDate(dateFormatStr: String): Date? {
    return try {
        // The caller supplies the pattern. An invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException, which these catches do not handle.
        SimpleDateFormat(dateFormatStr, Locale.US).parse(this)
    } catch (ex: ParseException) {
        AsdkLog.d(getDateParseException() + ex.message)
        throw ExceptionHandler.getInstance().getSystemException(
            ExceptionCode.PARSE,
            ExceptionHandler.getInstance().getErrorDetails(ex)
        )
    } catch (ex: NullPointerException) {
        AsdkLog.d(getDateParseException() + ex.message)
        throw ExceptionHandler.getInstance().getSystemException(
            ExceptionCode.NULL_VALUE,
            ExceptionHandler.getInstance().getErrorDetails(ex)
        )
    }
}

/**
 * Shared prefix for the debug log lines of both date parsers.
 */
internal fun getDateParseException(): String {
    return "Date ParseException: "
}
