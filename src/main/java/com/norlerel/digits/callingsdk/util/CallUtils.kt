/*
 * Helper functions for the calling SDK. They convert between call resource URLs, phone numbers and
 * SIP-style addresses, build request bodies (JSON session-status and IMRN bodies, and presence XML
 * carrying a location), read USSD replies out of XML, and format error texts. Most functions are
 * stateless string transforms. sendCallStatus is the exception: it stores the serialized body on
 * the OneCallInfo, then starts a coroutine that passes the body to that call's daasCallingApis.
 * The XML builders take their timestamp from getGMT, and the IMRN JSON is assembled by
 * formatAsJson.
 */
package com.norlerel.digits.callingsdk.util

import android.text.TextUtils
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.daasManager.model.ResponseCode
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Reason
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.VoipSessionTransferNotification
import com.google.gson.GsonBuilder
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Helper class for Call related functions
 */
internal object CallUtils {

    /**
     * Log tag passed to every SdkLog call in this object.
     */
    private val TAG:String = "CallUtils"

    /**
     * Name of the element whose text getUssdResponseString returns; it is matched without regard
     * to case.
     */
    private val USSD_BLOB_TAG = "ussd-string"
    /**
     * Domain suffix added by getAddressFromPhoneNumber and used in the entity of the emergency
     * presence document; extractNumberFromUri cuts a URI at the '@' that starts it.
     */
    private val T_MOBILE_DOMAIN = "@msg.pc.t-mobile.com"
    /**
     * Parameter removed by extractNumberFromUri; it only matches the exact text, including the
     * leading semicolon.
     */
    private val T_MOBILE_PHONE_CONTEXT = ";phone-context=" + "msg.pc.t-mobile.com"

    private val EMERGENCY_ADDRESS = "urn:service:sos"
    private val EMERGENCY_NAME = "sos"

    /**
     * Returns the last path segment after unescaping "\/"; for example "h\/calls\/abc" gives
     * "abc". Returns null for empty input or input with no slash, and an empty string when the
     * input ends in a slash.
     */
    fun getCallIdFromUrl(callObjRef: String): String? {
        if (!TextUtils.isEmpty(callObjRef)) {
            val strCallObjRef = replaceBSFSWithFS(callObjRef)
            val idx = strCallObjRef.lastIndexOf("/")
            if (idx != -1) return strCallObjRef.substring(idx + 1)
        }
        return null
    }

    /**
     * Turns JSON-escaped slashes back into plain ones, so lastIndexOf("/") in the callers finds
     * the real separators.
     */
    fun replaceBSFSWithFS(src: String): String {
        return src.replace("\\/", "/")
    }

    /**
     * For example, "15551234567;phone-context=...@domain" loses the parameter and everything from
     * '@', giving "15551234567". When no '@' is present, the original input is returned unchanged,
     * with the phone-context parameter still in it.
     */
    fun extractNumberFromUri(uriOrNumber: String): String {
        val tmpStr = uriOrNumber.replace(T_MOBILE_PHONE_CONTEXT, "")
        val endIdx = tmpStr.indexOf("@")
        return if (endIdx > -1) tmpStr.substring(0, endIdx) else uriOrNumber
    }

    fun getAddressFromPhoneNumber(phoneNumber: String): String {
        return formatNumberWithCountryCode(phoneNumber) + T_MOBILE_DOMAIN
    }

    /**
     * "5551234567" (ten characters, not starting with 1) becomes "15551234567". Eleven-character
     * numbers and numbers already starting with 1 pass through unchanged, and empty input stays
     * empty. The characters are not checked to be digits.
     */
    fun formatNumberWithCountryCode(number: String): String {
        var formattedNumber = number
        if (formattedNumber.isNotEmpty()) {
            // Prefix the country code to 10 digit numbers
            if (!formattedNumber.startsWith("1") && formattedNumber.length == 10) {
                formattedNumber = "1" + formattedNumber
            }
        } else {
            formattedNumber = ""
        }

        return formattedNumber
    }

    /**
     * Send the Call Status Update request.
     * Common method for all sendCallStatus API request uses.
     * @param oneCallInfo The Call info.
     * @param statusToUpdate The session status to update.
     * @param statusUpdateCode The session status update code
     * @param localSdp The SDP
     * @param requestType Type of sendCallStatus Request (DaasCallingResult.CallStatusRequestType)
     */
    fun sendCallStatus(oneCallInfo: OneCallInfo, statusToUpdate: String, statusUpdateCode: Int,
                       localSdp: String, requestType: DaasCallingResult.CallStatusRequestType) {
        var jsonStatus: String = ""
        val gson = GsonBuilder()
            .disableHtmlEscaping().create()

        // The four hold and unhold offer types send the short body, which has no code, so
        // statusUpdateCode is ignored for them; all other request types include the code as a
        // string.
        if (requestType == DaasCallingResult.CallStatusRequestType.OFFER_HOLD
            || requestType == DaasCallingResult.CallStatusRequestType.OFFER_UN_HOLD
            || requestType == DaasCallingResult.CallStatusRequestType.OFFER_HOLD_INACTIVE
            || requestType == DaasCallingResult.CallStatusRequestType.OFFER_UN_HOLD_INACTIVE) {
            val sessionStatusRequest = DaasCallingBody.ReceiverSessionStatusShortRequest(statusToUpdate, localSdp)
            val sessionStatusShortRoot = DaasCallingBody.ReceiverSessionStatusShortRoot(sessionStatusRequest)
            var jsonOfSessionStatusShortRoot = gson.toJson(sessionStatusShortRoot)
            jsonStatus = jsonOfSessionStatusShortRoot.toString()
        }
        else {
            val sessionStatusRequest =
                DaasCallingBody.ReceiverSessionStatusRequest(statusToUpdate, localSdp, statusUpdateCode.toString())
            val sessionStatusRoot = DaasCallingBody.ReceiverSessionStatusRoot(sessionStatusRequest)
            SdkLog.i(TAG, "sendCallStatus() " + sessionStatusRoot)
            var jsonOfSessionStatusRoot = gson.toJson(sessionStatusRoot)
            jsonStatus = jsonOfSessionStatusRoot.toString()
        }

        // The body is stored on the call before any request goes out. When strResourceURL is null,
        // the JSON is still stored but no request is sent.
        oneCallInfo.strStatusRequestJson = jsonStatus
        val strResourceURL = oneCallInfo.strResourceURL
        if (strResourceURL != null) {

            // Conference calls are updated through the sessions resource
            CoroutineScope(Dispatchers.Default).launch {
                val resourceUrl:String = if (oneCallInfo.callType ==  CallAgent.CallType.AUDIO_CONFERENCE) {
                    strResourceURL.replace("/conference/", "/sessions/")
                } else {
                    strResourceURL
                }

                oneCallInfo.daasCallingApis.updateCallStatus(
                    oneCallInfo.strGuiCallID, CallManager,
                    jsonStatus, resourceUrl, requestType, oneCallInfo.getOwnPhoneNumber()
                )
            }
        }
    }

    /**
     * Build the redirect data format for a JSON request
     * @param rootTitle The root name of JSON string. Can be empty.
     * @param list A generic list of pairs of String data tuples. {Key, Value}
     * @return String value of JSON
     */

    private fun formatAsJson(rootTitle: String, list: List<Pair<String?, String>>): String? {
        // Builds JSON by plain concatenation, so keys and values must not contain quotes or
        // backslashes. A null key appends its value raw, which lets a caller splice in an already
        // formatted fragment. Duplicate keys are written as given. For example,
        // [("a","1"),(null,"\"b\":2")] with root "r" gives {"r":{"a":"1","b":2}}.
        try {
            val jsonData = StringBuffer()
            val keyValuePair = list.size
            for (i in 0 until keyValuePair) {
                val key: String? = list[i].first
                val value: String = list[i].second


                if (key != null) {
                    jsonData.append("\"").append(key).append("\":\"").append(value).append("\"")
                } else {
                    jsonData.append(value)
                }
                jsonData.append(",")
            }
            // Removes the trailing comma left by the loop and then wraps the pairs in braces. With
            // an empty list and no root title, the result is an empty string.
            if (jsonData.isNotEmpty()) {
                jsonData.deleteCharAt(jsonData.length - 1)
                jsonData.insert(0, "{")
                jsonData.append("}")
            }

            if (!TextUtils.isEmpty(rootTitle)) {
                jsonData.insert(0, "{\"" + rootTitle + "\":")
                jsonData.append("}")
            }

            return jsonData.toString()

        } catch (e: Exception) {
            SdkLog.d(TAG, "formatAsJson(): " + e.localizedMessage)
            SdkLog.e(TAG, "formatAsJson(): ")
        }
        return ""
    }

    /**
     * Produces {"imrnInformation":{...}} with "participantAddress" written twice, once for the
     * native line and once for the called party. A new random clientCorrelator is made on each
     * call, so two calls never return identical text. The !! holds because the shown formatAsJson
     * only returns non-null strings.
     */
    fun buildIMRNPostContentJSON(
        nativeLine: String,
        callingPartyNumber: String,
        calledPartyNumber: String
    ): String {
        // create the key value pairs
        val contentList: MutableList<Pair<String?, String>> = ArrayList()
        contentList.add(Pair("participantAddress", nativeLine))
        contentList.add(Pair("participantAddress", calledPartyNumber))
        contentList.add(Pair("callType", "MOC"))
        contentList.add(Pair("clientCorrelator", UUID.randomUUID().toString()))
        contentList.add(Pair("assertedAddress", callingPartyNumber))
        contentList.add(Pair("resourceUrl", ""))

        // convert this list to a JSON string
        val content = formatAsJson("imrnInformation", contentList)

        return content!!
    }

    /**
     * Formats the current instant in GMT with millisecond precision and a literal trailing Z.
     * Locale.US keeps ASCII digits whatever the device locale is. Returns an empty string if
     * formatting throws.
     */
    private fun getGMT(): String {
        try {
            val tz = TimeZone.getTimeZone("GMT")
            val calendar = Calendar.getInstance(tz)
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            sdf.timeZone = tz
            return sdf.format(calendar.time)
        } catch (ne: Exception) {
            SdkLog.e(TAG, "getGMT(): " + ne.localizedMessage)
        }
        return ""
    }

    /**
     * Builds a presence document with a circle around the given latitude and longitude, a radius,
     * a country and a fixed confidence, plus the device ID from CoreSdk and a getGMT timestamp.
     * All arguments are inserted without XML escaping, and latitude and longitude are separated by
     * one space inside gml:pos.
     */
    fun buildIMRNPostContentXML(
        nativeLine: String,
        latitude: String,
        longitude: String,
        radius: String,
        countryString: String
    ): String {
        try {
            return StringBuffer()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" xmlns:dm=\"urn:ietf:params:xml:ns:pidf:data-model\" xmlns:gp=\"urn:ietf:params:xml:ns:pidf:geopriv10\" xmlns:gml=\"http://www.opengis.net/gml\" ")
                .append("xmlns:gs=\"http://www.opengis.net/pidflo/1.0\" xmlns:con=\"urn:ietf:params:xml:ns:geopriv:conf\" ")
                .append("xmlns:cl=\"urn:ietf:params:xml:ns:pidf:geopriv10:civicAddr\" entity=\"pres:$nativeLine\">")
                .append("<dm:device id=\"G3\"><gp:geopriv><gp:location-info><gs:Circle srsName=\"urn:ogc:def:crs:EPSG::4326\">")
                .append("<gml:pos>$latitude $longitude</gml:pos>")
                .append("<gs:radius uom=\"urn:ogc:def:uom:EPSG::9001\">$radius</gs:radius>")
                .append("</gs:Circle><cl:civicAddress>")
                .append("<cl:country>$countryString</cl:country>")
                .append("</cl:civicAddress><con:confidence pdf=\"normal\">95</con:confidence></gp:location-info><gp:usage-rules/><gp:method>802.11</gp:method></gp:geopriv>")
                .append("<dm:deviceID>${CoreSdk.getDeviceId()}</dm:deviceID>")
                .append("<dm:timestamp>${getGMT()}</dm:timestamp>")
                .append("</dm:device></presence>")
                .toString()
        } catch (ne: Exception) {
            SdkLog.d(TAG, "buildIMRNPostContentXML(): " + ne.localizedMessage)
            SdkLog.e(TAG, "buildIMRNPostContentXML(): ")
        }
        return ""
    }

    /**
     * Emergency form of the presence document: it has no XML declaration, no country and no device
     * ID, and its entity is lineMsisdn followed by the fixed domain. Its log lines use the IMRN
     * builder's name.
     */
    fun buildEmergencyPostContentXML(
        lineMsisdn: String,
        latitude: String,
        longitude: String,
        radius: String
    ): String {
        try {
            return StringBuffer()
                .append("<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"pres:$lineMsisdn$T_MOBILE_DOMAIN\">")
                .append("<tuple id=\"1\"><status><geopriv xmlns=\"urn:ietf:params:xml:ns:pidf:geopriv10\"><location-info><Circle srsName=\"urn:ogc:def:crs:EPSG::4326\" xmlns=\"http://www.opengis.net/pidflo/1.0\" xmlns:gml=\"http://www.opengis.net/gml\">")
                .append("<gml:pos>$latitude $longitude</gml:pos>")
                .append("<radius uom=\"urn:ogc:def:uom:EPSG::9001\">$radius</radius>")
                .append("</Circle></location-info><usage-rules><retransmission-allowed>yes</retransmission-allowed></usage-rules></geopriv></status>")
                .append("<timestamp>${getGMT()}</timestamp>")
                .append("</tuple></presence>")
                .toString()
        } catch (ne: Exception) {
            SdkLog.d(TAG, "buildIMRNPostContentXML(): " + ne.localizedMessage)
            SdkLog.e(TAG, "buildIMRNPostContentXML()")
        }
        return ""
    }

    /**
     * Takes the last path segment in the same way as getCallIdFromUrl, but returns an empty string
     * instead of null when there is none.
     */
    fun getImrnFromLocation(location: String): String {
        if (!TextUtils.isEmpty(location)) {
            val strCallObjRef = replaceBSFSWithFS(location)
            val idx = strCallObjRef.lastIndexOf("/")
            if (idx != -1) return strCallObjRef.substring(idx + 1)
        }
        return ""
    }

    /**
     * Get the error message based on the CallAPI request return code.
     * @param successful Whether the return code shows a successful request
     * @param responseCode The return code of the failed CallAPI
     * @param errorDescriptionString The description returned by the CallAPI (optional)
     * @return The error message
     */
    fun getErrorMessage(successful:Boolean, responseCode:Int, errorDescriptionString:String?):String{
        // On success the result is empty. On failure, a non-null description is returned as-is,
        // even when it is empty; otherwise the text is built as "returnCode: 404, status: " plus
        // the ResponseCode lookup for that code.
        return if(successful) {
            ""
        } else{
            if (null != errorDescriptionString) errorDescriptionString else "returnCode: " + responseCode + ", status: " + ResponseCode.getStatusFromResponseCode(
                responseCode
            )
        }
    }

    /**
     * Get the error message when a call transfer fails
     * @return The error message
     */
    fun getTransferFailureDescription(voipSessionTransferNotification: VoipSessionTransferNotification): String ? {
        // A null reason gives null. Otherwise the text "<messageId> <text>" is built, every %1 and
        // %2 is replaced with the first and second variables, and CR-LF pairs are removed only
        // when a variables list is present. For example, messageId 42, text "Failed %1" and
        // variables ["busy"] give "42 Failed busy".
        val reason: Reason? =
            voipSessionTransferNotification.reason

        var strDescription: String? = null

        reason?.let { reason ->

            var tempStrDesc: String? = reason.messageId.toString() + " " + reason.text

            val variables = reason.variables
            if (variables != null) {
                if (variables.isNotEmpty()) {
                    if (null != tempStrDesc) {
                        tempStrDesc = tempStrDesc.replace("%1", variables[0])
                    }
                }

                if (variables.size > 1) {
                    if (null != tempStrDesc) {
                        tempStrDesc = tempStrDesc.replace("%2", variables[1])
                    }
                }

                if (null != tempStrDesc) {
                    strDescription = tempStrDesc.replace("\r\n", "")
                }
            } else {
                strDescription = tempStrDesc
            }
        }

        return strDescription
    }

    /**
     * Walks the pull-parser events, remembers the most recent text event, and returns it at the
     * end tag of the USSD element. For example, "<r><ussd-string>Bal 5</ussd-string></r>" gives
     * "Bal 5". Returns null for null or empty input, when no such element exists, or on a parse
     * error.
     */
    fun getUssdResponseString(xml: String?): String? {
        try {
            if (xml != null && xml.isNotEmpty()) {

                val factory = XmlPullParserFactory.newInstance()
                factory.isNamespaceAware = true
                val parser = factory.newPullParser()
                parser.setInput(StringReader(xml))

                var eventType = parser.eventType
                var currentTag: String?
                var currentTextContent = ""

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // name is null for text events, so the equals check on the nullable String
                    // simply fails for them. Because the parser is namespace-aware, a prefixed tag
                    // is compared by its local name.
                    currentTag = parser.name

                    when (eventType) {
                        XmlPullParser.END_TAG -> {
                            if (currentTag.equals(USSD_BLOB_TAG, ignoreCase = true)) {

                                return currentTextContent
                            }
                        }
                        XmlPullParser.TEXT -> {
                            // The stored text is not reset when a new element starts, so an empty
                            // USSD element yields whatever text was seen before it, or "" if no
                            // text was seen.
                            currentTextContent = parser.text
                        }
                    }

                    // Move to the next parsing event
                    eventType = parser.next()
                }
            }
        }
        catch (ex:Exception) {
            SdkLog.e(TAG, "getUssdResponseString Exception:" + ex.message)
        }
        return null
    }
    /**
     * Returns the EMERGENCY_ADDRESS i.e. urn:service:sos
     */
    fun getEmergencyAddress(): String {
        return EMERGENCY_ADDRESS
    }

    /**
     * Returns the EMERGENCY_NAME i.e. sos
     */
    fun getEmergencyName(): String {
        return EMERGENCY_NAME
    }
}
