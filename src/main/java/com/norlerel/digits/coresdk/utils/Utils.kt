package com.norlerel.digits.coresdk.utils

import android.telephony.PhoneNumberUtils
import java.util.Locale
import java.util.UUID

object Utils {

  /**
   * Convert the internally stored version of the MSISDN into the 11-digit international format
   * that the services require
   *
   * @param msisdn internal stored version of the MSISDN
   * @return the number in 11-digit format, or the given number if it cannot be formatted
   */
  fun get11DigitFormattedNumber(msisdn: String): String {
    // Empty input skips formatting. formatNumberToE164 yields null when it cannot format, and then
    // the original msisdn is returned unchanged.
    val formattedNumber = if (msisdn.isEmpty()) "" else PhoneNumberUtils.formatNumberToE164(
      msisdn,
      Locale.US.country
    )
    return when {
      // Drops the leading "+", e.g. "+12125551234" becomes "12125551234".
      formattedNumber.isNullOrEmpty().not() -> if (formattedNumber.startsWith("+")) {
        formattedNumber.substring(1)
      } else formattedNumber
      else -> msisdn
    }
  }

  const val ALPHA_ONLY_REGEX = "[^a-zA-Z]+"

  fun removeSpecialCharsAndDigits(input: String): String {
    // Removes every run of characters outside ASCII letters, including digits, spaces and accented
    // letters: "Ana-2 B" becomes "AnaB".
    return input.replace(Regex(ALPHA_ONLY_REGEX), "")
  }

  fun frameMultipart(xmlData: String, jsonData: String, boundary: String): String {
    val sb = StringBuilder()
    sb.append("--$boundary")
    sb.append("\r\n")
    sb.append("Content-Disposition: form-data; name=root-fields")
    sb.append("\r\n")
    sb.append("Content-Type: application/json")
    sb.append("\r\n")
    // The lengths are UTF-8 byte counts, the encoding the request body is sent in.
    sb.append("Content-Length: ${jsonData.toByteArray().size}")
    sb.append("\r\n")
    sb.append("\r\n\r\n")
    sb.append(jsonData).append("\r\n\r\n\r\n")
    // The attachments part is added only for non-empty XML; the closing boundary is always
    // written.
    if (xmlData.isNotEmpty()) {
      sb.append("--").append(boundary)
      sb.append("\r\n")
      sb.append("Content-Disposition: form-data; name=attachments")
      sb.append("\r\n")
      sb.append("Content-Type: application/pidf+xml")
      sb.append("\r\n")
      sb.append("Content-Length: ${xmlData.toByteArray().size}")
      sb.append("\r\n")
      sb.append("\r\n\r\n")
      sb.append(xmlData).append("\r\n\r\n\r\n")
    }
    sb.append("--").append(boundary).append("--\r\n")

    return sb.toString()
  }

  fun getTrxIdHeaderValue(uniqueSessionNumber: String): String{
    val trxIdHeaderValue = StringBuilder()
    // A fresh random UUID per call; with a session number "42" the result is "<uuid>::42".
    trxIdHeaderValue.append(UUID.randomUUID().toString())
    if (uniqueSessionNumber.isNotEmpty()) {
      trxIdHeaderValue.append("::")
      trxIdHeaderValue.append(uniqueSessionNumber)
    }
    return trxIdHeaderValue.toString()
  }
}
