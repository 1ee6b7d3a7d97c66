/*
 * String helpers for blank checks, fixed-size chunking, HTML-to-Spanned conversion and reading a
 * raw resource as UTF-8 text. The resource reader logs failures through AsdkLog and returns null
 * instead of throwing, so callers must handle a null result.
 */
package com.valsaro.exceptionhandlersdk.utils

import android.content.res.Resources
import android.text.Html
import android.text.Spanned

import androidx.annotation.Keep

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.nio.charset.StandardCharsets

/**
 * String Utils
 */
@Keep
object Strings {
    const val NULL = "null"
    const val COMMA = ","
    const val SLASH = "/"
    const val DOT = "."
    const val SPACE = " "
    const val EMPTY = ""
    /**
     * Trimming first means a whitespace-only string also counts as empty.
     */
    @JvmStatic
    fun isNullOrEmpty(string: String?) = string == null || string.trim().isEmpty()
    @JvmStatic
    fun notNullOrEmpty(string: String?) = !isNullOrEmpty(string)
    /**
     * Size must be positive, since zero divides by zero; an empty text gives an empty list.
     */
    @JvmStatic
    fun splitEqually(text: String, size: Int): List<String> {
        // Capacity is the rounded-up chunk count: "abcdefg" with size 3 gives (7+2)/3 = 3,
        // yielding "abc", "def", "g".
        val ret = ArrayList<String>((text.length + size - 1) / size)
        var start = 0
        while (start < text.length) {
            ret.add(text.substring(start, (kotlin.math.min(text.length, start + size))))
            start += size
        }
        return ret
    }

    @Deprecated("Html.fromHtml is deprecated")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun toSpanned(htmlString: String?): Spanned? {
        // Null or blank input returns null rather than an empty Spanned.
        if (notNullOrEmpty(htmlString)) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        }
        return null
    }

    @Keep
    @JvmStatic
    fun getFromRaw(resources: Resources, rawResId: Int): String? {
        try {
            // The use block closes the resource stream whether reading succeeds or throws.
            resources.openRawResource(rawResId).use { inputStream ->
                val writer = StringWriter()
                val buffer = CharArray(1024)
                val reader = BufferedReader(
                    InputStreamReader(
                        inputStream,
                        StandardCharsets.UTF_8
                    )
                )
                var n: Int
                // The read returns -1 at end of stream; otherwise it gives the number of chars
                // filled, so only that many are written because the last chunk may be partial.
                while (reader.read(buffer).also { n = it } != -1) {
                    writer.write(buffer, 0, n)
                }
                return writer.toString()
            }
        } catch (ex: IOException) {
            AsdkLog.e(ex)
            return null
        } catch (ex: Resources.NotFoundException) {
            AsdkLog.e(ex)
            return null
        }
    }


}
