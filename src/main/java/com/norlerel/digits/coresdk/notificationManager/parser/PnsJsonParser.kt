/*
 * Turns a raw push-notification JSON string into either the message payload or a PushMessage by
 * handing it to PnsParseUtils. Each entry point first builds a JSONObject, so malformed text fails
 * before PnsParseUtils is reached. Any exception is logged and mapped to null.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.PushMessage
import org.json.JSONObject

/**
 * Parses PNS JSON content and extracts the message payload from it.
 */
object PnsJsonParser {
    private const val TAG = "PnsJsonParser"

    suspend fun getMessageContent(pnsContent: String?): String? {
        return try {
            // The re-serialized JSON, not the caller's original text, is what PnsParseUtils
            // receives.
            val jsonObject = JSONObject(pnsContent)
            val jsonString = jsonObject.toString()
            PnsParseUtils.getUncompressedMessagePayload(jsonString)
        } catch (e: Exception) {
            SdkLog.e(TAG, "getMessage(), Exception: ${e.message}")
            null
        }
    }

    suspend fun getPNSContent(pnsContent: String?): PushMessage? {
        return try {
            // Raw content is logged only in debug builds; the parsed message log after the cast
            // has no such check.
            if(Logger.isDebugBuild()){
                SdkLog.d(TAG, "PNS content $pnsContent")
            }
            val jsonObject = JSONObject(pnsContent)
            val jsonString = jsonObject.toString()
            // If another type comes back, the cast throws ClassCastException, which the catch
            // below turns into null.
            val pushMessage = PnsParseUtils.getPNSPayload(jsonString) as PushMessage?
            SdkLog.d(TAG, "PNS pushMessage $pushMessage")
            pushMessage
        } catch (e: Exception) {
            SdkLog.e(TAG, "getPNSContent(), Exception: ${e.message}")
            null
        }
    }
}
