/*
 * Extensions that serialize a possibly null DigitsContact to JSON with Gson, returning "{}" for
 * null or when serialization throws, and that log that JSON under a tag with an optional prefix.
 */
package com.norlerel.digits.coresdk.utils

import com.google.gson.Gson
import com.norlerel.digits.coresdk.SdkLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal fun DigitsContact?.toJson(): String {
  if (this == null) {
    return "{}"
  }
  return try {
    val jsonString = Gson().toJson(this)
    jsonString
  } catch (ex: Exception) {
    SdkLog.d("ContactsViewModel", "loggableString():$ex")
    "{}"
  }
}

internal fun DigitsContact?.logInSDK(
  tag: String = "ContactsViewModel",
  msgPretext: String? = null
): String {
  var logString = toJson()
  if(!msgPretext.isNullOrEmpty()) {
    logString = "$msgPretext  $logString"
  }
  SdkLog.d(tag, logString)
  return logString
}
