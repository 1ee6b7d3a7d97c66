/*
 * Helpers for registration: a UTC timestamp, a hex MD5 digest, Blowfish encryption of token
 * parameters to Base64, and reduction of SIP or tel contact URIs to bare numbers or lowercase
 * addresses. extractNumber uses isValidEmailAddress and isDomainContainsIPPort to choose between
 * keeping the whole address and cutting it to its user part; both checks depend on extractDomain.
 * IPAddress compiles its pattern once and reuses it across calls.
 */
package com.norlerel.digits.coresdk.registrationManager

import android.text.TextUtils
import android.util.Base64
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.min

internal object RegistrationUtils {
    /**
     * The Z pattern gives a "+0000" suffix in UTC, which is swapped for "Z".
     */
    fun getUtcTimestampString(): String {
        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        val currentUTC = Date()
        var utcDate = utcFormat.format(currentUTC)
        if (utcDate.endsWith("+0000")) {
            utcDate = utcDate.replace("+0000", "Z")
        }
        return utcDate
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    fun getMd5DigestedString(stringValue: String): String {
        val messageBytes: ByteArray = stringValue.encodeToByteArray()
        val md: MessageDigest = MessageDigest.getInstance("MD5")
        val md5Value: ByteArray = md.digest(messageBytes)
        // Signum 1 reads the digest as non-negative, but toString(16) drops leading zeros, so a
        // digest starting with byte 0x0a gives 31 characters until the loop pads it.
        val bigInt = BigInteger(1, md5Value)
        var hashText: String = bigInt.toString(16)
        while (hashText.length < 32) {
            hashText = "0$hashText"
        }
        return hashText
    }

    /**
     * The plaintext uses the platform default charset; padding fills 8-byte blocks, so 10 input
     * bytes give 16 cipher bytes and 24 Base64 characters with no line breaks.
     */
    fun getBlowfishCipheredBase64EncodedString(blowfishKeyBytes: ByteArray, tokenParams: String): String {
        val blowfishKey = SecretKeySpec(blowfishKeyBytes, "Blowfish")
        val blowfishCipher = Cipher.getInstance("Blowfish/ECB/PKCS7Padding")
        blowfishCipher.init(Cipher.ENCRYPT_MODE, blowfishKey)
        val cipheredBytes = blowfishCipher.doFinal(tokenParams.toByteArray(Charset.defaultCharset()))
        return Base64.encodeToString(cipheredBytes, Base64.NO_WRAP)

    }

    /**
     * Null input gives null; for example "sip:+123@host;user=phone" becomes
     * "+123@host;user=phone", is cut at '@' to "+123" and returns "123".
     */
    fun extractNumber(contactSipUri: String?): String? {
        var contactNumber : String? = contactSipUri
        if (contactNumber != null) {
            val regex = Regex("^(sip|<sip|tel|<tel):.*")
            // Only text after the first ':' is kept, so "<sip:" loses the "<" as well.
            if (regex.matches(contactNumber)) {
                contactNumber = contactNumber.substring(contactNumber.indexOf(":") + 1)
            }

            // Addresses with no ';', a dotted non-IP domain outside the listed fragments and no
            // port colon return whole, lowercased and trimmed, skipping the cleanup below.
            if (!contactNumber.contains(";") && isValidEmailAddress(contactNumber) && !isDomainContainsIPPort(contactNumber)) {
                return contactNumber.lowercase(Locale.ROOT).trim { it <= ' ' }
            }
            // Cut at whichever of ';' or '@' comes first, dropping parameters and host.
            var endIdx = contactNumber.indexOf(';')
            val atIdx = contactNumber.indexOf('@')

            if (endIdx > -1 && atIdx > -1) {
                endIdx = min(endIdx, atIdx)
            } else if (atIdx > -1) {
                endIdx = atIdx
            }

            if (endIdx > -1) {
                contactNumber = contactNumber.substring(0, endIdx)
            }
        }

        if (contactNumber != null) {
            contactNumber = contactNumber.replace(" ".toRegex(), "")
        }

        // Text up to and including the first '+' is discarded.
        if (contactNumber != null && contactNumber.contains("+", true)) {
            contactNumber = contactNumber.substring(contactNumber.indexOf("+") + 1)
        }

        return contactNumber
    }

    /**
     * Domains containing any listed fragment return false, so those addresses are cut to their
     * user part.
     */
    private fun isValidEmailAddress(contactNumber: String): Boolean {
        return if (extractDomain(contactNumber) != null
            && (extractDomain(contactNumber)!!.contains(".carrier-a.example")
                    || extractDomain(contactNumber)!!.contains("3gppnetwork")
                    || extractDomain(contactNumber)!!.contains("carrier-b.example"))
        ) false else isEmailAddress(contactNumber)
    }

    fun isDomainContainsIPPort(contactNumber: String): Boolean {
        val domainString = extractDomain(contactNumber)
        return if (domainString != null && domainString.contains(":")) true else false
    }

    /**
     * Returns the text after the first '@', cut before a later ';'; "u@host;p" gives "host", while
     * a ';' right after '@' is kept. No '@' gives null.
     */
    fun extractDomain(contactNumber: String): String? {
        var contactNumber = contactNumber
        val atIdx: Int = contactNumber.indexOf("@")
        if (atIdx > -1) {
            contactNumber = contactNumber.substring(atIdx + 1)
            val scIdx = contactNumber.indexOf(";")
            if (scIdx > 0) {
                contactNumber = contactNumber.substring(0, scIdx)
            }
            return contactNumber
        }
        return null
    }

    fun isEmailAddress(contactUri: String): Boolean {
        if (TextUtils.isEmpty(contactUri)) {
            return false
        }
        val domainString = extractDomain(contactUri)
        return domainString != null && domainString.indexOf('.') != -1 && !IPAddress.isValidIP(
            domainString
        )
    }

    internal object IPAddress {
        // IP Address
        private const val IPADDRESS_PATTERN = ("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
                + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")

        private var pattern: Pattern? = null
        private var matcher: Matcher? = null

        /**
         * Validate a given IP address.
         *
         * @param ip IP address to validate.
         * @return true if valid IP address, false otherwise.
         */
        fun isValidIP(ip: String): Boolean {
            // The pattern compiles on the first call, and each call makes a new Matcher.
            if (pattern == null) {
                pattern = Pattern.compile(IPADDRESS_PATTERN)
            }
            val localMatcher: Matcher = pattern!!.matcher(ip)
            return localMatcher.matches()
        }
    }

}
