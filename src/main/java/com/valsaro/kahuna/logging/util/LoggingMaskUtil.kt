package com.valsaro.kahuna.logging.util

import java.net.URI

/**
 * Masks personal values before they are written to a log. Each function returns the value as
 * given when dontMask is true (debug builds), and a masked copy otherwise. A null value gives
 * "null" either way, as it would print in a string template.
 */
object LoggingMaskUtil {

    private const val MASK = '*'
    private const val VISIBLE_DIGITS = 4

    /**
     * Keeps the last four digits and every non-digit, so "tel:+12065551234" gives
     * "tel:+*******1234". A value with four digits or fewer has all its digits masked; a value
     * with no digit at all is masked as text.
     */
    fun maskMsisdn(msisdn: String?, dontMask: Boolean = false): String {
        if (msisdn == null || dontMask) return msisdn.toString()
        val digits = msisdn.count { it.isDigit() }
        if (digits == 0) return maskText(msisdn)
        var toMask = if (digits > VISIBLE_DIGITS) digits - VISIBLE_DIGITS else digits
        return buildString {
            msisdn.forEach { c ->
                if (c.isDigit() && toMask > 0) {
                    append(MASK)
                    toMask--
                } else {
                    append(c)
                }
            }
        }
    }

    /**
     * Keeps the first character and the length: "John" gives "J***". Up to two characters are
     * masked whole.
     */
    fun maskText(text: String?, dontMask: Boolean = false): String {
        if (text == null || dontMask) return text.toString()
        if (text.length <= 2) return MASK.toString().repeat(text.length)
        return text[0] + MASK.toString().repeat(text.length - 1)
    }

    /**
     * Keeps the scheme, host and port and replaces the rest, which may carry numbers, ids or
     * tokens, by three asterisks after a slash. A value that is not an absolute URL with a host is
     * masked as text.
     */
    fun maskUrl(url: String?, dontMask: Boolean = false): String {
        if (url == null || dontMask) return url.toString()
        val uri = try {
            URI(url.trim())
        } catch (e: Exception) {
            null
        }
        val host = uri?.host
        if (uri?.scheme == null || host.isNullOrEmpty()) return maskText(url)
        val origin = uri.scheme + "://" + host + if (uri.port != -1) ":${uri.port}" else ""
        val rest = url.trim().substringAfter(uri.rawAuthority).trimEnd('/')
        return if (rest.isEmpty()) origin else "$origin/***"
    }

    /**
     * Masks the part before the last '@' as text and keeps the domain: "john.doe@example.com"
     * gives "j*******@example.com". A value without '@' is masked as text.
     */
    fun maskEmailAddress(email: String?, dontMask: Boolean = false): String {
        if (email == null || dontMask) return email.toString()
        val at = email.lastIndexOf('@')
        if (at < 0) return maskText(email)
        return maskText(email.substring(0, at)) + email.substring(at)
    }
}
