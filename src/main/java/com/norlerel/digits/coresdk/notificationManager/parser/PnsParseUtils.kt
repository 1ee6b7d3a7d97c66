/*
 * Decodes push notification payloads and normalizes SIP and tel contact URIs.
 * getUncompressedMessagePayload pulls the "message" object out of a payload and passes it to
 * getUncompressedMessage. That method returns the message unchanged unless it declares a base64
 * transfer encoding, a content encoding and encoded data; in that case decompressUsingZLIB
 * base64-decodes and zlib-inflates the data, and the result is reparsed as JSON. extractNumber and
 * extractNumberFromUri strip the scheme and cut at the first @ or ;, unless the rest passes the
 * email checks in isValidEmailAddress, extractDomain and IPAddress. The decoding methods and
 * getCnamFromUri log exceptions and return null or an empty string instead of throwing.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.notificationManager.parser.model.PnsCompressedMessage
import com.norlerel.digits.coresdk.notificationManager.parser.model.PushMessage
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.Inflater
import org.json.JSONException
import org.json.JSONObject

object PnsParseUtils {
    /**
     * Size of the buffer filled by each inflate call, so output is collected in chunks of up to
     * 8192 bytes.
     */
    private const val BYTEARRAY_SIZE = 8192
    private const val ANANYMOUS_EMAIL_FORMAT_NUMBER = "anonymous@anonymous.invalid"
    private const val ANANYMOUS = "anonymous"
    private const val TAG = "PnsParseUtils"

    private const val ENCODE_DECODE_TYPE = "base64"

    /**
     * Base64-decodes the string's bytes, inflates them chunk by chunk into a byte stream, and
     * decodes the result as UTF-8. Any exception, such as bad base64 or corrupt zlib data, is
     * logged and gives null.
     */
    suspend fun decompressUsingZLIB(stringToDecompress: String): String? {
        try {
            stringToDecompress.apply {
                val mBytesSec: ByteArray = this.toByteArray()
                val mbyte: ByteArray = Base64.decode(mBytesSec, Base64.DEFAULT)
                val decompresser = Inflater()
                try {
                    decompresser.setInput(mbyte)
                    val result = ByteArray(BYTEARRAY_SIZE)
                    val output = ByteArrayOutputStream()
                    while (!decompresser.finished()) {
                        val resultLength = decompresser.inflate(result)
                        // A zero-length result while the inflater needs input or a dictionary
                        // means no more progress is possible, because the whole input was set at
                        // once. Without this break the loop would spin forever, and whatever was
                        // inflated so far is returned.
                        if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) break
                        output.write(result, 0, resultLength)
                    }
                    return String(output.toByteArray(), StandardCharsets.UTF_8)
                } finally {
                    // Releases the inflater's native memory on every path, including when inflate
                    // throws.
                    decompresser.end()
                }
            }
        } catch (e: Exception) {
            SdkLog.e(TAG, "decompressUsingZLIB(), Exception: ${e.message}")
        }
        return null
    }

    /**
     * Only non-empty JSON with a "message" key is handled. Malformed JSON, or a "message" that is
     * not an object, makes the parser throw, which ends in null, as does a payload without the
     * key.
     */
    suspend fun getUncompressedMessagePayload(gcmContent: String?): String? {
        if (gcmContent.isNullOrEmpty())
            return null
        try {
            gcmContent.apply {
                val payloadJSONObject = JSONObject(this)
                if (payloadJSONObject.has("message")) {
                    var pushMessage: String? = payloadJSONObject.getJSONObject("message").toString()
                    pushMessage = getUncompressedMessage(pushMessage)
                    return pushMessage
                }
            }
        } catch (e: Exception) {
            SdkLog.e(TAG, "getUncompressedPayload(), Exception: ${e.message}")
        }
        return null
    }

    /**
     * Any of contentTransferEncoding, contentEncoding or encodedData being empty, or a transfer
     * encoding other than base64, returns the input string as is. The base64 match ignores case,
     * so "BASE64" is decompressed. The contentEncoding value itself is only checked for being
     * non-empty.
     */
    suspend fun getUncompressedMessage(pushMessage: String?): String? {
        try {
            if (pushMessage.isNullOrEmpty())
                return null
            pushMessage.apply {
                val gson = Gson()
                val compressedMessage =
                    gson.fromJson(pushMessage, PnsCompressedMessage::class.java)
                compressedMessage?.apply {
                    if (this.contentTransferEncoding.isNullOrEmpty())
                        return pushMessage
                    if (this.contentEncoding.isNullOrEmpty())
                        return pushMessage
                    if (this.encodedData.isNullOrEmpty())
                        return pushMessage
                    if (!this.contentTransferEncoding.equals(ENCODE_DECODE_TYPE, ignoreCase = true)) {
                        return pushMessage
                    }
                    var base64EncodedData: String = this.encodedData ?: return null
                    val decompressUsingZLIB =
                        decompressUsingZLIB(base64EncodedData) ?: return null
                    base64EncodedData = decompressUsingZLIB
                    // Reparsing makes sure the inflated text is a JSON object; plain text or an
                    // array throws and gives null.
                    return JSONObject(base64EncodedData).toString()
                } ?: return pushMessage
            }
        } catch (e: Exception) {
            SdkLog.e(TAG, "getUncompressedPayload(), Exception: ${e.message}")
        }
        return null
    }

    /**
     * Has no exception handling, so malformed JSON propagates to the caller. Gson returns null for
     * null input.
     */
    suspend fun getPNSPayload(pnsContent: String?): PushMessage? {
        val gson = Gson()
        return gson.fromJson(pnsContent, PushMessage::class.java)
    }

    /**
     * Extract number. This function checks if provided contact sip uri starts with tel: or sip:
     */
    fun extractNumber(contactSipUri: String?): String? {
        var sipUri: String? = contactSipUri

        // Sample contact sip uri:
        // tel:+XXX;phone-context=wpc.823.a0.3gppnetwork.org
        // sip:+XXX@host;param=value
        // sip:12345
        // sip:user@<ip>:5060
        if (sipUri != null) {
            // Accepts an optional leading '<' and drops everything up to the first colon, so
            // "<sip:+123@host>" becomes "+123@host>".
            if (sipUri.matches("^(sip|<sip|tel|<tel):.*".toRegex())) {
                val colonIndex = sipUri.indexOf(":")
                sipUri = sipUri.substring(colonIndex + 1)
            }

            // remove any closing bracket
            sipUri = sipUri.trimEnd('>')

            // anonymous@anonymous.invalid is used as anonymous caller id
            if (sipUri.lowercase().contains(ANANYMOUS_EMAIL_FORMAT_NUMBER)) {
                SdkLog.d(TAG, "extractNumber contactSipUri: $contactSipUri")
                // "anonymous" has no @ or ;, so it passes through the later steps unchanged and is
                // returned as is.
                sipUri = ANANYMOUS
            }

            // A sip uri may have an @ sign without being a valid email-address contact
            // case 1: sip:<number>@<ip>;user=phone -> NOT VALID
            // case 2: user@domain -> VALID
            // case 3: domain contains IP and port -> NOT VALID
            // if contactsipuri is basically of type email-address, then use it as such
            // without extracting username alone
            if (!contactSipUri.orEmpty().contains(";") && this.isValidEmailAddress(
                    sipUri
                ) && !isDomainContainsIPPort(sipUri)
            ) {
                return sipUri.lowercase(Locale.ROOT).trim { it <= ' ' }
            }

            // Search for firsr index of @ or ; which ever comes first
            // sip:1234567890;phone-context=wpc.823.a0.3gppnetwork.org -> 1234567890
            val semiColonIndex = sipUri.indexOf(';')
            val atTheRateIndex = sipUri.indexOf('@')
            var indexOfAlphabet: Int
            indexOfAlphabet = if (semiColonIndex > -1 && atTheRateIndex > -1) {
                Integer.min(semiColonIndex, atTheRateIndex)
            } else if (atTheRateIndex > -1) {
                atTheRateIndex
            } else {
                semiColonIndex
            }
            if (indexOfAlphabet > -1) {
                sipUri = sipUri.substring(0, indexOfAlphabet)
            }
        }
        // Spaces are removed, then everything up to and including the first '+' is dropped, so "+1
        // 234" becomes "1234".
        var contactNumber: String? = if (sipUri != null) Regex(" ").replace(sipUri, "") else null

        if (contactNumber?.contains("+", ignoreCase = true) == true)
            contactNumber = contactNumber?.substringAfter("+")

        return contactNumber
    }

    /**
     * Checks if the contact is a valid email address, excluding operator IMS domains.
     */
    private fun isValidEmailAddress(contactNumber: String): Boolean {
        // Returns false when there is no '@'. Domains containing the listed IMS markers are
        // rejected before the general email test.
        val domainPart = extractDomain(contactNumber) ?: return false
        // operator IMS domains are not email addresses
        return if (domainPart.contains(".operator-one.example") || domainPart.contains("3gppnetwork") || domainPart.contains(
                "operator-two.example"
            )
        ) {
            false
        } else contactNumber?.let { isEmailAddress(it) } ?: false
    }

    fun isDomainContainsIPPort(contactNumber: String): Boolean {
        return extractDomain(contactNumber)?.contains(":") ?: false
    }

    /**
     * Returns the text after the first '@', cut at the first ';' when that is not its first
     * character. "u@host;x=1" gives "host", and input without '@' gives null.
     */
    fun extractDomain(contactNumber: String): String? {
        val atTheRateIndex = contactNumber.indexOf("@")
        if (atTheRateIndex > -1) {
            var domainPart = contactNumber.substring(atTheRateIndex + 1)
            val semiColonIndex = domainPart.indexOf(";")
            if (semiColonIndex > 0) {
                domainPart = domainPart.substring(0, semiColonIndex)
            }
            return domainPart
        }
        return null
    }

    fun isEmailAddress(contactUri: String): Boolean {
        if (TextUtils.isEmpty(contactUri)) {
            return false
        }
        val domainPart = extractDomain(contactUri)
        return (domainPart != null && domainPart.indexOf('.') != -1 &&
                !IPAddress.isValidIP(
                    domainPart
                ))
    }

    /**
     * URL-decodes the input and takes its last path segment. If that segment contains
     * "_webgw_tel:", only the text before its first underscore is kept, so ".../abc_webgw_tel:+1"
     * gives "abc".
     */
    fun getObjectId(objectURL: String): String {
        val url = URLDecoder.decode(objectURL)
        val urlArr = url.split("/").toTypedArray()
        val objectId = urlArr[urlArr.size - 1]
        if (objectId.contains("_webgw_tel:")) {
            val objArr =
                objectId.split("_").toTypedArray()
            return objArr[0]
        }
        return objectId
    }

    /**
     * Unlike extractNumber, this drops the '+' only after "tel:" ("sip:+123;x" gives "+123"). It
     * also keeps trailing '>' and spaces, has no anonymous mapping, and does not check for an IP
     * and port before returning the email form.
     */
    fun extractNumberFromUri(contactSipUri: String?): String? {
        // Sample contact sip uri:
        // tel:+XXX;phone-context=wpc.823.a0.3gppnetwork.org
        // sip:+XXX@host;param=value
        // sip:12345
        // sip:user@<ip>:5060
        var contactSipUri = contactSipUri
        if (contactSipUri != null) {
            if (contactSipUri.startsWith("sip:")) {
                contactSipUri = contactSipUri.substring(4)
            } else if (contactSipUri.startsWith("<sip:")) {
                contactSipUri = contactSipUri.substring(5)
            } else if (contactSipUri.startsWith("tel:+")) {
                contactSipUri = contactSipUri.substring(5)
            } else if (contactSipUri.startsWith("tel:")) {
                contactSipUri = contactSipUri.substring(4)
            } else if (contactSipUri.startsWith("<tel:")) {
                contactSipUri = contactSipUri.substring(5)
            }

            // A sip uri may have an @ sign without being a valid email-address contact
            // case 1: sip:<number>@<ip>;user=phone -> NOT VALID
            // case 2: user@domain -> VALID
            // if contactsipuri is basically of type email-address, then use it as such
            // without extracting username alone
            if (isValidEmailAddress(contactSipUri)) {
                return contactSipUri.lowercase(Locale.ROOT)
            }

            // Search for firsr index of @ or ; which ever comes first
            val semiColonIndex = contactSipUri.indexOf(';')
            val atTheRateIndex = contactSipUri.indexOf('@')
            var indexOfAlphabet: Int
            indexOfAlphabet = if (semiColonIndex > -1 && atTheRateIndex > -1) {
                Integer.min(semiColonIndex, atTheRateIndex)
            } else if (atTheRateIndex > -1) {
                atTheRateIndex
            } else {
                semiColonIndex
            }
            if (indexOfAlphabet > -1) {
                contactSipUri = contactSipUri.substring(0, indexOfAlphabet)
            }
        }
        return contactSipUri
    }

    /**
     * Returns null for a null object; otherwise Gson returns the element for the tag, or null when
     * the tag is absent.
     */
    fun getJsonElementByTag(jsonObj: JsonObject?, tag: String): Any? {
        var jsonElement: Any? = ""
        if (jsonObj == null) {
            return null
        }
        try {
            jsonElement = jsonObj[tag]
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonElement
    }

    /**
     * Returns null for a null array; otherwise returns the element at the given index.
     */
    fun getJsonElementByIndex(jsonArray: JsonArray?, index: Int): Any? {
        var jsonElement: Any? = ""
        if (jsonArray == null) {
            return null
        }
        try {
            jsonElement = jsonArray[index]
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonElement
    }

    /**
     * Returns the text between the first two double quotes when the input contains a quote
     * followed by " <". For example, "\"Front Desk\" <sip:+1@h>" gives "Front Desk". Any other
     * input gives an empty string.
     */
    fun getCnamFromUri(fromUri: String?): String {
        try {
            if (fromUri != null && fromUri.contains("\" <")) {
                val startIdx = fromUri.indexOf("\"") + 1
                val endIdx = fromUri.indexOf("\"", startIdx)
                return fromUri.substring(startIdx, endIdx)
            }
        } catch (e: Exception) {
            e.message?.let { SdkLog.d(TAG, it) }
        }
        return ""
    }


    object IPAddress {
        // Regex for an IPv4 address, each octet from 0 to 255.
        private const val IPADDRESS_PATTERN =
            ("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")
        /**
         * Compiled on first use and then reused for later calls.
         */
        private var pattern: Pattern? = null
        private var matcher: Matcher? = null
        fun isValidIP(ip: String?): Boolean {
            if (pattern == null) {
                pattern = Pattern.compile(IPADDRESS_PATTERN)
            }
            val localMatcher = pattern?.matcher(ip)
            return localMatcher != null && localMatcher.matches()
        }
    }
}
