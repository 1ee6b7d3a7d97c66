package com.norlerel.digits.messagingsdk.util

import android.webkit.URLUtil
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.net.URL
import java.util.Locale

object SearchUrls {

    private val TAG = SearchUrls::class.java.simpleName
    private val ALL = 0
    private val FIRST = 1
    /**
     * Finds all URLs in a text and returns them.
     *
     * @param text the text to be searched.
     * @return the URLs found, empty if there isn't one.
     */
    fun matches(text: String): ArrayList<String> {
        return matches(text, ALL)
    }

    /**
     * Finds the URLs in a text and returns them.
     *
     * @param text the text to be searched.
     * @param results FIRST to stop after the first URL found, ALL for every URL.
     * @return the URLs found, empty if there isn't one.
     */
    fun matches(text: String, results: Int): ArrayList<String> {
        val urls = ArrayList<String>()

        MsgSdkLog.d(TAG, "matches: text : $text")
        if (text.isNotEmpty()) {
            // Tokens split only on single spaces. A URL joined to other text by a newline or tab
            // stays inside that token, fails to parse, and is dropped.
            val array: List<String> = text.split(" ")
            for (string in array) {
                MsgSdkLog.d(TAG, "matches: string : $string")
                if (string.isNotEmpty()) {
                    try {
                        val url = URL(string)
                        urls.add(url.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // With FIRST, the list returned holds exactly one URL. It is empty only when
                    // no token parsed.
                    if (results == FIRST && urls.size > 0) {
                        return urls
                    }
                }

            }
        }

        return urls
    }

    fun checkAndFormatWWWString(originalMessage: String): String {
        var message = originalMessage
        if (originalMessage.length > 4) {
            if (originalMessage.lowercase(Locale.getDefault()).startsWith("www.")) {
                message =
                    "https://www" + originalMessage.substring(3)
            }
        }
        return message
    }

    fun isHttpsUrlWithoutWww(url: String?): Boolean {
        url?.let {
            if (URLUtil.isHttpsUrl(it) && it.length > 10) {
                val subString = it.substring(0, 11)
                return !subString.equals("https://www", ignoreCase = true)
            }
        }
        return false
    }

    fun isHttpUrlWithoutWww(url: String?): Boolean {
        url?.let {
            if (URLUtil.isHttpUrl(it) && it.length > 9) {
                val subString = it.substring(0, 10)
                return !subString.equals("http://www", ignoreCase = true)
            }
        }
        return false
    }

}
