/*
 * Turns a device-configuration XML string into a DeviceConfiguration tree using an XmlPullParser,
 * and returns null when any step throws. parseDeviceConfig stores the caller's previous version
 * first. parse then opens the stream, and readDeviceConfig walks the root's children, handing each
 * known section to a reader that may descend further. Leaf values come from readAttribute,
 * readText and readAttributeValue, and elements with other names go through skip. Each section
 * reader starts on its element's START_TAG and returns with the parser on that element's matching
 * END_TAG, which lets the caller's loop resume with next(). Timer, error and DMS entries carry the
 * configInfo version, so configInfo has to come before phone2 and DMSConfig, and a configInfo
 * version that is missing, non-numeric or not newer than the stored one stops parsing right after
 * configInfo.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser

import android.util.Xml
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity
import com.norlerel.digits.coresdk.deviceConfig.parser.model.ApiTimeouts
import com.norlerel.digits.coresdk.deviceConfig.parser.model.AppStoreLinks
import com.norlerel.digits.coresdk.deviceConfig.parser.model.CNSMW
import com.norlerel.digits.coresdk.deviceConfig.parser.model.Characteristic
import com.norlerel.digits.coresdk.deviceConfig.parser.model.CommonAttribute
import com.norlerel.digits.coresdk.deviceConfig.parser.model.ConfigInfo
import com.norlerel.digits.coresdk.deviceConfig.parser.model.DMSConfig
import com.norlerel.digits.coresdk.deviceConfig.parser.model.DeviceConfiguration
import com.norlerel.digits.coresdk.deviceConfig.parser.model.EmailShortCode
import com.norlerel.digits.coresdk.deviceConfig.parser.model.EmergencyBehavior
import com.norlerel.digits.coresdk.deviceConfig.parser.model.EmergencyCalls
import com.norlerel.digits.coresdk.deviceConfig.parser.model.ErrorHandling
import com.norlerel.digits.coresdk.deviceConfig.parser.model.Feedback
import com.norlerel.digits.coresdk.deviceConfig.parser.model.MStoreRetryTimers
import com.norlerel.digits.coresdk.deviceConfig.parser.model.Phone2
import com.norlerel.digits.coresdk.deviceConfig.parser.model.RCSConfig
import com.norlerel.digits.coresdk.deviceConfig.parser.model.RefreshTimer
import com.norlerel.digits.coresdk.deviceConfig.parser.model.SendLogs
import com.norlerel.digits.coresdk.deviceConfig.parser.model.SessionMode
import com.norlerel.digits.coresdk.deviceConfig.parser.model.SplunkConfig
import com.norlerel.digits.coresdk.deviceConfig.parser.model.SupportedLegacyFileTypes
import com.norlerel.digits.coresdk.deviceConfig.parser.model.SupportedRcsDeltaFileTypes
import com.norlerel.digits.coresdk.deviceConfig.parser.model.SupportedUp1DeltaFileTypes
import com.norlerel.digits.coresdk.deviceConfig.parser.model.WapProvisioningDoc
import com.norlerel.digits.coresdk.deviceConfig.parser.model.WsgErrors
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object DeviceConfigXmlParser {
    private const val TAG = "DeviceConfigXmlParser"
    /**
     * Previous version as a Double, written by each parseDeviceConfig call before parsing starts
     * and read by the version check in readDeviceConfig. It is null when no old version was given
     * or it is not numeric: "3.1" becomes 3.1 and "abc" becomes null. As a field of the object, it
     * is shared by all calls.
     */
    private var oldConfigVersion: Double? = null
    /**
     * Namespace passed to every require call; namespace processing is turned off in parse, and a
     * null namespace means require does not check the namespace at all.
     */
    private val ns: String? = null

    /**
     * Entry point. The XML is encoded to UTF-8 bytes and parsed. Any exception from the parser,
     * from a require mismatch or from skip is caught and logged, and the caller then gets null. A
     * returned object whose configInfo is null means the version check stopped parsing after
     * configInfo.
     */
    fun parseDeviceConfig(xmlConfig: String, oldConfigVersion: String?): DeviceConfiguration? {
        SdkLog.d(TAG, "parseDeviceConfig() oldConfigVersion: $oldConfigVersion")
        // Must be set before parse runs, because readDeviceConfig reads this field rather than
        // taking the version as an argument.
        this.oldConfigVersion = oldConfigVersion?.toDoubleOrNull()

        var deviceConfigurations: DeviceConfiguration? = null
        try {
            val inputString = xmlConfig.toByteArray(Charset.forName("UTF-8"))
            deviceConfigurations = parse(ByteArrayInputStream(inputString))
            SdkLog.d(TAG, "parse() == DeviceConfiguration parsed")
        } catch (e: Exception) {
            SdkLog.e(TAG, "parseDeviceConfig() == Exception $e")
        }
        return deviceConfigurations
    }

    /**
     * Opens a pull parser over the stream and reads the root element. use closes the stream on
     * every exit, including the early return from readDeviceConfig and any thrown exception.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun parse(inputStream: InputStream): DeviceConfiguration {
        SdkLog.d(TAG, "parse()")
        inputStream.use {
            val parser = Xml.newPullParser()
            // With namespace processing off, tag names are reported exactly as written, so the
            // when branches compare raw names and ns can stay null.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser work out the encoding from the bytes or the XML
            // declaration.
            parser.setInput(inputStream, null)
            // Moves past the document start and any whitespace to the root element's START_TAG,
            // throwing if anything else comes first.
            parser.nextTag()
            return readDeviceConfig(parser)
        }
    }

    /**
     * Reads the root element, whatever its name, and dispatches each direct child by name. The
     * loop ends at the root's END_TAG: every reader called here returns on its own child's
     * END_TAG, so next() steps past it, and TEXT or other events between children fall through the
     * continue.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readDeviceConfig(parser: XmlPullParser): DeviceConfiguration {
        SdkLog.d(TAG, "readDeviceConfig() == tagName: ${parser.name}")
        // Passing parser.name as the expected name means this require only checks that the parser
        // sits on a START_TAG.
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        // The list starts empty so the addAll calls below have a target; it gathers timer entries
        // from configInfo and phone2 in document order.
        val deviceConfiguration = DeviceConfiguration(timerRetryList = ArrayList())
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readDeviceConfig() == DeviceConfiguration current element: ${parser.name}")
            when (parser.name) {
                "configInfo" -> {
                    deviceConfiguration.configInfo = readConfigInfo(parser)
                    run {
                        //if new and old config version is same, then skip config parsing.
                        //if new config version is less than old, then also skip the parsing
                        //a missing or non-numeric new config version also skips the parsing
                        val newConfigVersion: Double? = deviceConfiguration.configInfo?.version?.toDoubleOrNull()
                        // Worked cases: new 5.0 against old 4.0 continues; new 4.0 against old 5.0
                        // breaks; new 5.0 against old 5.0 goes to the else branch and breaks; new
                        // 5.0 with no old version continues, because oldConfigVersion is null.
                        val shouldBreakParsing = if (newConfigVersion != null && newConfigVersion != oldConfigVersion) {
                            oldConfigVersion != null && newConfigVersion < oldConfigVersion!!
                        } else {
                            true
                        }
                        SdkLog.d(TAG, "readDeviceConfig() == shouldBreakParsing: $shouldBreakParsing")
                        if (shouldBreakParsing) {
                            // Returning here leaves every later sibling unread. Sections that
                            // appeared before configInfo stay in the returned object, and
                            // configInfo's timer entries are never added to timerRetryList.
                            deviceConfiguration.configInfo = null
                            return deviceConfiguration
                        }
                    }
                    // configInfo's timer entries join the top-level list only after the version
                    // check has passed.
                    deviceConfiguration.timerRetryList?.addAll(deviceConfiguration.configInfo?.timerRetryList ?: arrayListOf<TimerRetryEntity>())
                }
                "RCSConfig" -> deviceConfiguration.rcsConfig = readRCSConfig(parser)
                "SplunkConfig" -> deviceConfiguration.splunkConfig = readSplunkConfig(parser)
                "DMSConfig" -> deviceConfiguration.dmsConfig = deviceConfiguration.configInfo?.version?.let { readDMSConfig(parser, it) } ?: run { skip(parser); null }
                "phone2" -> {
                    // phone2, like DMSConfig above, is read only if a configInfo with a version
                    // came earlier; otherwise the whole element is skipped and the field becomes
                    // null. readPhone2 never returns null, so the skip branch runs only when the
                    // version is missing.
                    deviceConfiguration.phone2 = deviceConfiguration.configInfo?.version?.let { readPhone2(parser, it) } ?: run { skip(parser); null }
                    // Appends phone2's flat timer list, which already holds its refreshTimer and
                    // mStoreRetryTimers entries. A second phone2 element would replace the field
                    // but append its timers again.
                    deviceConfiguration.timerRetryList?.addAll(deviceConfiguration.phone2?.timerRetryList ?: arrayListOf<TimerRetryEntity>())
                }
                "Send_Logs" -> deviceConfiguration.sendLogs = readSendLogsConfig(parser)
                else -> {
                    // Children with other names are consumed together with all their content, so
                    // the loop next sees the following sibling.
                    skip(parser)
                }
            }
        }
        return deviceConfiguration
    }

    /**
     * Reads version and configRefreshTime as text; a later duplicate of either overwrites the
     * earlier value.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readConfigInfo(parser: XmlPullParser): ConfigInfo {
        SdkLog.d(TAG, "readConfigInfo() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val configInfo = ConfigInfo(timerRetryList = ArrayList())
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readConfigInfo() == current element: ${parser.name}")
            when (parser.name) {
                "version" -> configInfo.version = readAttribute(parser, parser.name)
                "configRefreshTime" -> {
                    configInfo.configRefreshTime = readAttribute(parser, parser.name)

                    // An entry is created only when version was seen first. If configRefreshTime
                    // comes before version, its value is stored but no timer entry is added.
                    configInfo.version?.let {
                        // After readAttribute the parser sits on the matching END_TAG, so
                        // parser.name is still "configRefreshTime". lastRefreshTime is the parse moment
                        // in epoch milliseconds.
                        val timerRetryEntity = TimerRetryEntity(timerType = parser.name, time = configInfo.configRefreshTime,
                            deviceConfigVersion = it, lastRefreshTime = System.currentTimeMillis().toString())
                        configInfo.timerRetryList?.add(timerRetryEntity)
                    }
                }
                else -> skip(parser)
            }
        }
        return configInfo
    }

    /**
     * Reads the phone2 section. deviceConfigVersion comes from configInfo and is stamped onto
     * every timer and error entry built inside it. Scalar children go through readAttribute, and a
     * repeated scalar keeps the last value.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readPhone2(parser: XmlPullParser, deviceConfigVersion: String): Phone2 {
        SdkLog.d(TAG, "readPhone2() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val phone2 = Phone2(deviceConfigVersion = deviceConfigVersion, timerRetryList = ArrayList())
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readPhone2() == phone2 current element: ${parser.name}")
            when (parser.name) {
                "WSG_URI" -> phone2.wsgUri = readAttribute(parser, parser.name)
                "emergency_behavior" -> phone2.emergencyBehavior = readEmergencyBehavior(parser)
                "API_Timeouts" -> phone2.apiTimeouts = readApiTimeouts(parser)
                "bulk_delete_limit" -> phone2.bulkDeleteLimit = readAttribute(parser, parser.name)
                "app_store_links" -> phone2.appStoreLinks = readAppStoreLinks(parser)
                "logout" -> phone2.logout = readAttribute(parser, parser.name)
                "minVersionText" -> phone2.minVersionText = readAttribute(parser, parser.name)
                "feedback" -> phone2.feedback = readFeedback(parser)
                "emergency_calls" -> {
                    // Each emergency_calls element gets a fresh holder, so a repeat replaces the
                    // earlier codes. Only code, shortCode or fileType children are collected.
                    phone2.emergencyCalls = EmergencyCalls(code = ArrayList())
                    phone2.emergencyCalls?.code?.addAll(readCommonAttribute(parser))
                }
                "ErrorHandling" -> phone2.errorHandling = readErrorHandling(parser, phone2.deviceConfigVersion)
                "refreshTimer" -> {
                    // The nested holder and phone2's flat list hold the same entry objects:
                    // readTimerRetry's list is stored in refreshTimer and then copied into
                    // timerRetryList, which readDeviceConfig passes up to the top level.
                    phone2.refreshTimer = RefreshTimer(deviceConfigVersion = phone2.deviceConfigVersion, timerRetryList = readTimerRetry(parser, phone2.deviceConfigVersion))
                    phone2.timerRetryList?.addAll(phone2.refreshTimer?.timerRetryList ?: arrayListOf<TimerRetryEntity>())
                }
                "CNSMW" -> phone2.cnsmw = readCNSMW(parser)
                "WSG_Errors" -> phone2.wsgErrors = readWsgErrors(parser)
                "mStore_FQDN" -> phone2.mStoreFQDN = readAttribute(parser, parser.name)
                "GCM_Sender_ID" -> phone2.gcmSenderId = readAttribute(parser, parser.name)
                "recVersionText" -> phone2.recVersionText = readAttribute(parser, parser.name)
                "recommended_application_version" -> phone2.recommendedApplicationVersion = readAttribute(parser, parser.name)
                "GCM_Update_Token_TTL" -> phone2.gcmUpdateTokenTTL = readAttribute(parser, parser.name)
                "minimum_version" -> phone2.minimumVersion = readAttribute(parser, parser.name)
                "mStoreRetryTimers" -> {
                    // Same pattern as refreshTimer. Whatever timer tags readTimerRetry accepts
                    // inside mStoreRetryTimers end up both in this holder and in the flat list.
                    phone2.mStoreRetryTimers = MStoreRetryTimers(deviceConfigVersion = phone2.deviceConfigVersion, timerRetryList = readTimerRetry(parser, phone2.deviceConfigVersion))
                    phone2.timerRetryList?.addAll(phone2.mStoreRetryTimers?.timerRetryList ?: arrayListOf<TimerRetryEntity>())
                }
                "GET_REG_TIMER",
                "getMSISDNTimer",
                "GET_PUSH_TOKEN_TIMER",
                "recVersionTimer",
                "PeriodicDeltaSyncTimerValue" -> {
                    // The named arguments are evaluated in the order written, so timerType
                    // captures the tag name before readAttribute moves the parser. Unlike
                    // configRefreshTime, these entries get no lastRefreshTime.
                    phone2.timerRetryList?.add(
                        TimerRetryEntity(timerType = parser.name, time = readAttribute(parser, parser.name), deviceConfigVersion = deviceConfigVersion)
                    )
                }
                else -> skip(parser)
            }
        }
        return phone2
    }

    /**
     * Builds one TimerRetryEntity per recognised child of a timer container, in document order.
     * Duplicates are kept, other children are skipped, and an empty container gives an empty list.
     * The same seven tag names are accepted whichever container calls this.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readTimerRetry(parser: XmlPullParser, deviceConfigVersion: String): ArrayList<TimerRetryEntity> {
        SdkLog.d(TAG, "readTimerRetry() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val timerRetryList = ArrayList<TimerRetryEntity>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "CD_REFRESH_HRS",
                "CD_REFRESH_SECS",
                "mStore_FT_TTL",
                "mStore_CALLLOG_TTL",
                "mStore_VM_TTL",
                "mStore_CHAT_TTL",
                "push_token_ttl" -> {
                    // timerType is read from parser.name before readAttribute moves the parser,
                    // since arguments are evaluated in the order written. None of these entries
                    // get a lastRefreshTime.
                    timerRetryList.add(
                        TimerRetryEntity(timerType = parser.name, time = readAttribute(parser, parser.name), deviceConfigVersion = deviceConfigVersion)
                    )
                }
                else -> skip(parser)
            }
        }
        return timerRetryList
    }

    /**
     * Fills the two link fields from plain-text children; other children are skipped.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readAppStoreLinks(parser: XmlPullParser): AppStoreLinks {
        SdkLog.d(TAG, "readAppStoreLinks() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val appStoreLinks = AppStoreLinks()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "iOS" -> appStoreLinks.iOS = readAttribute(parser, parser.name)
                "Android" -> appStoreLinks.Android = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return appStoreLinks
    }

    /**
     * Both values stay strings; nothing here checks that they are numbers.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readCNSMW(parser: XmlPullParser): CNSMW {
        SdkLog.d(TAG, "readCNSMW() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val cnsmw = CNSMW()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "POSTRetryCounter" -> cnsmw.postRetryCounter = readAttribute(parser, parser.name)
                "wakeup" -> cnsmw.wakeup = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return cnsmw
    }

    /**
     * Only CD_RESPONSE_WAIT is kept, as an unparsed string; other children are skipped.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readApiTimeouts(parser: XmlPullParser): ApiTimeouts {
        SdkLog.d(TAG, "readApiTimeouts() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val apiTimeouts = ApiTimeouts()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "CD_RESPONSE_WAIT" -> apiTimeouts.cdResponseWait = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return apiTimeouts
    }

    /**
     * Each session_mode occurrence gets a fresh SessionMode holding its code children, so a repeat
     * replaces the earlier list.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readEmergencyBehavior(parser: XmlPullParser): EmergencyBehavior {
        SdkLog.d(TAG, "readEmergencyBehavior() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val emergencyBehavior = EmergencyBehavior()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "session_mode" -> {
                    emergencyBehavior.sessionMode = SessionMode(code = ArrayList())
                    emergencyBehavior.sessionMode?.code?.addAll(readCommonAttribute(parser))
                }
                else -> skip(parser)
            }
        }
        return emergencyBehavior
    }

    /**
     * Keeps only SOCManagement as text; other children are skipped.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readWsgErrors(parser: XmlPullParser): WsgErrors {
        SdkLog.d(TAG, "readWsgErrors() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val wsgErrors = WsgErrors()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readWsgErrors() == WsgErrors current element: ${parser.name}")
            when (parser.name) {
                "SOCManagement" -> wsgErrors.socManagement = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return wsgErrors
    }

    /**
     * Every field is read as plain text through readAttribute except url. url goes through
     * readAttributeValue, so it also keeps the attributes on its start tag.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFeedback(parser: XmlPullParser): Feedback {
        SdkLog.d(TAG, "readFeedback() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val feedback = Feedback()

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readFeedback() == Feedback current element: ${parser.name}")
            when (parser.name) {
                "url" -> feedback.url = readAttributeValue(parser, parser.name)
                "FAQText" -> feedback.faqText = readAttribute(parser, parser.name)
                "feedback_Enabled" -> feedback.feedbackEnabled = readAttribute(parser, parser.name)

                "TandCURL" -> feedback.tandcURL = readAttribute(parser, parser.name)
                "PrivacyURL" -> feedback.privacyURL = readAttribute(parser, parser.name)
                "SupportURL" -> feedback.supportURL = readAttribute(parser, parser.name)
                "PrivacyCenterURL" -> feedback.privacyCenterURL = readAttribute(parser, parser.name)
                "DualNotification" -> feedback.dualNotification = readAttribute(parser, parser.name)
                "DNSURL" -> feedback.dnsURL = readAttribute(parser, parser.name)
                "FAQURL" -> feedback.faqURL = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return feedback
    }

    /**
     * Gathers error definitions from three group kinds into one list in document order. Each
     * entity carries its own source, while errorSource on the holder records only the last group
     * read: ToastMessages followed by InlineErrors leaves it as InlineErrors.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readErrorHandling(parser: XmlPullParser, deviceConfigVersion: String): ErrorHandling {
        SdkLog.d(TAG, "readErrorHandling() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns,  parser.name)
        val errorHandling = ErrorHandling(deviceConfigVersion = deviceConfigVersion, errorHandlingEntityList = ArrayList())

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readErrorHandling() == ErrorHandling current element: ${parser.name}")
            when (parser.name) {
                "CustomerCarePhoneNumber" -> errorHandling.customerCarePhoneNumber = readAttribute(parser, parser.name)
                "ToastMessages",
                "InlineErrors",
                "ModalMessages" -> {
                    errorHandling.errorSource = parser.name
                    // parser.name is evaluated before buildErrorHandlingList moves the parser, so
                    // the group's name reaches each entity built inside it.
                    errorHandling.errorHandlingEntityList?.addAll(buildErrorHandlingList(parser, deviceConfigVersion, parser.name))
                }
                else -> skip(parser)
            }
        }
        return errorHandling
    }

    /**
     * Turns every child of a group into an entity, whatever the child's name. Unlike the other
     * readers there is no skip branch, so each child element counts as one error definition.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun buildErrorHandlingList(parser: XmlPullParser, deviceConfigVersion: String, errorSource: String): ArrayList<ErrorHandlingEntity> {
        SdkLog.d(TAG, "readErrorHandling() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val errorHandlingList = ArrayList<ErrorHandlingEntity>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readErrorHandling() == ErrorHandling current element: ${parser.name}")
            errorHandlingList.add(buildErrorHandlingEntity(parser, deviceConfigVersion, errorSource))
        }
        return errorHandlingList
    }

    /**
     * The element's own name becomes errorId. For <X><headertext>Oops</headertext></X> the entity
     * gets errorId "X" and headerText "Oops", and cleft, cright and bodytext stay unset when
     * absent.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun buildErrorHandlingEntity(parser: XmlPullParser, deviceConfigVersion: String, errorSource: String): ErrorHandlingEntity {
        SdkLog.d(TAG, "readErrorHandling() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val  errorHandlingEntity = ErrorHandlingEntity(errorId = parser.name, errorSource = errorSource, deviceConfigVersion = deviceConfigVersion)

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readErrorHandling() == ErrorHandling current element: ${parser.name}")
            when (parser.name) {
                "cleft" -> errorHandlingEntity.cLeft = readAttribute(parser, parser.name)
                "cright" -> errorHandlingEntity.cRight = readAttribute(parser, parser.name)
                "headertext" -> errorHandlingEntity.headerText = readAttribute(parser, parser.name)
                "bodytext" -> errorHandlingEntity.bodyText = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return errorHandlingEntity
    }

    /**
     * Reads wap-provisioningdoc and email_short_code. Only one provisioning doc is kept, and a
     * later one replaces it.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readRCSConfig(parser: XmlPullParser): RCSConfig {
        SdkLog.d(TAG, "readRCSConfig() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val rcsConfig = RCSConfig()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readRCSConfig() == current element: ${parser.name}")
            when (parser.name) {
                "wap-provisioningdoc" -> with(rcsConfig) {
                    parser.require(XmlPullParser.START_TAG, ns, parser.name)
                    // Attributes can only be read while the parser is on the START_TAG, so version
                    // is taken before readWapProvisioningDoc advances and is then written onto its
                    // result.
                    val deviceVersion = parser.getAttributeValue(ns, "version")
                    wapProvisioningDoc = readWapProvisioningDoc(parser).apply {
                        version = deviceVersion
                    }
                    // Confirms the child reader stopped on an END_TAG, keeping this loop in step.
                    // A mismatch throws, and the whole parse then returns null.
                    parser.require(XmlPullParser.END_TAG, ns, parser.name)
                }
                "email_short_code" -> {
                    // A fresh holder for each occurrence, filled with the shortCode, code or
                    // fileType children that readCommonAttribute accepts.
                    rcsConfig.emailShortCode = EmailShortCode(shortCode = ArrayList())
                    rcsConfig.emailShortCode?.shortCode?.addAll(readCommonAttribute(parser))
                }
                else -> skip(parser)
            }
        }
        return rcsConfig
    }

    /**
     * Keeps a single characteristic. When several appear, each replaces the previous one, so only
     * the last survives, together with its type attribute.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readWapProvisioningDoc(parser: XmlPullParser): WapProvisioningDoc {
        SdkLog.d(TAG, "readWapProvisioningDoc() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val wapProvisioningDoc = WapProvisioningDoc()

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readWapProvisioningDoc() == current element: ${parser.name}")
            when (parser.name) {
                "characteristic" -> wapProvisioningDoc.apply {
                    parser.require(XmlPullParser.START_TAG, ns,parser.name)
                    // type is read here for the same reason as version in readRCSConfig:
                    // readCharacteristic moves the parser off the START_TAG.
                    val deviceType = parser.getAttributeValue(ns, "type")
                    characteristic = readCharacteristic(parser)
                    characteristic?.type = deviceType
                    parser.require(XmlPullParser.END_TAG, ns,parser.name)
                }
                else -> skip(parser)
            }
        }
        return wapProvisioningDoc
    }

    /**
     * Gathers three file-type lists and any number of parm entries. Each parm becomes a
     * CommonAttribute holding its start-tag attributes and text, appended in document order, while
     * a repeated file-type list replaces the earlier one.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readCharacteristic(parser: XmlPullParser): Characteristic {
        SdkLog.d(TAG, "readCharacteristic() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val characteristic = Characteristic(parm = ArrayList())
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readCharacteristic() == current element: ${parser.name}")
            when (parser.name) {
                "supported_legacy_file_types" -> with(characteristic) {
                    supportedLegacyFileTypes = SupportedLegacyFileTypes(fileType = readCommonAttribute(parser))
                }
                "supported_RCS_DELTA_file_types" -> with(characteristic) {
                    supportedRcsDeltaFileTypes = SupportedRcsDeltaFileTypes(fileType = readCommonAttribute(parser))
                }
                "supported_UP1_DELTA_file_types" -> with(characteristic) {
                    supportedUp1DeltaFileTypes = SupportedUp1DeltaFileTypes(fileType = readCommonAttribute(parser))
                }
                "parm" -> characteristic.parm?.add(readAttributeValue(parser, parser.name))
                else -> skip(parser)
            }
        }
        return characteristic
    }

    /**
     * Reads two values of this section as plain strings; they are not checked or transformed here,
     * and other children are skipped.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readSplunkConfig(parser: XmlPullParser): SplunkConfig {
        SdkLog.d(TAG, "readSplunkConfig() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val splunkConfig = SplunkConfig()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readSplunkConfig() == SplunkConfig current element: ${parser.name}")
            when (parser.name) {
                "mint_hec_url_prod" -> splunkConfig.mintHecUrlProd = readAttribute(parser, parser.name)
                "mint_hec_token_prod" -> splunkConfig.mintHecTokenProd = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return splunkConfig
    }

    /**
     * Turns each listed child into a key/value entity tagged with the configInfo version. The key
     * is the tag name, so <DMS_API_DEFAULT_TIMEOUT>30</DMS_API_DEFAULT_TIMEOUT> gives dmsKey
     * DMS_API_DEFAULT_TIMEOUT and dmsValue 30. Repeats add further entries, and unlisted tags are
     * skipped.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readDMSConfig(parser: XmlPullParser, deviceConfigVersion: String): DMSConfig {
        SdkLog.d(TAG, "readDMSConfig() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val dmsConfig = DMSConfig(deviceConfigVersion, ArrayList())
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readDMSConfig() == DMSConfig current element: ${parser.name}")
            when (parser.name) {
                "DMS_API_IAM",
                "DMS_API_WSG",
                "DMS_API_DEFAULT_TIMEOUT",
                "DMS_GET_STATUS_REFRESH_INTERVAL",
                "DMS_NOTIFICATION_DEFAULT_TIMEOUT",
                "DMS_NOTIFICATION_GET_STATUS_TIMEOUT",
                "DMS_NOTIFICATION_UPDATE_STATUS_TIMEOUT",
                "DMS_API_ACMS_TIMEOUT",
                "AAL01_Header",
                "AAL01_Body",
                "AAL02_Header",
                "AAL02_Body",
                "AAL03_Header",
                "AAL03_Body",
                "AAL04_Header",
                "AAL04_Body",
                "LM01_Header" -> dmsConfig.dmsItemList?.add(DmsConfigEntity(deviceConfigVersion = deviceConfigVersion, dmsKey = parser.name, dmsValue = readAttribute(parser, parser.name)))
                else -> skip(parser)
            }
        }
        return dmsConfig
    }

    /**
     * Two text values kept as strings; other children are skipped.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readSendLogsConfig(parser: XmlPullParser): SendLogs {
        SdkLog.d(TAG, "readSendLogsConfig() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val sendLogs = SendLogs()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            SdkLog.d(TAG, "readSendLogsConfig() == Send_Logs current element: ${parser.name}")
            when (parser.name) {
                "Enable" -> sendLogs.enable = readAttribute(parser, parser.name)
                "Encrypt_Key" -> sendLogs.encrypt_key = readAttribute(parser, parser.name)
                else -> skip(parser)
            }
        }
        return sendLogs
    }

    /**
     * Collects fileType, code and shortCode children of any container in document order, each with
     * its attributes and text. Other children are skipped, and an empty container yields an empty
     * list.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readCommonAttribute(parser: XmlPullParser): ArrayList<CommonAttribute> {
        SdkLog.d(TAG, "readFileTypes() == tagName: ${parser.name}")
        parser.require(XmlPullParser.START_TAG, ns, parser.name)
        val commonAttributeList = ArrayList<CommonAttribute>()

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "fileType",
                "code",
                "shortCode" -> commonAttributeList.add(readAttributeValue(parser, parser.name))
                else -> skip(parser)
            }
        }
        return commonAttributeList
    }

    /**
     * Reads one leaf element that carries both attributes and text. The attributes must be taken
     * first, while the parser is still on the START_TAG, because readAttribute then moves it to
     * the END_TAG. Five attribute names are mapped and any others are only logged: <parm name="a"
     * value="b">t</parm> gives nameAttribute a, valueAttribute b and value t.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readAttributeValue(parser: XmlPullParser, name: String): CommonAttribute {
        SdkLog.d(TAG, "readAttributeValue() == name: $name")
        parser.require(XmlPullParser.START_TAG, ns, name)
        val commonAttribute = CommonAttribute()
        val commonAttributeCount = parser.attributeCount

        for (i in 0 until commonAttributeCount) {
            val key = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            when(key) {
                "id" -> commonAttribute.idAttribute = value
                "method" -> commonAttribute.methodAttribute = value
                "uri" -> commonAttribute.uriAttribute = value
                "name" -> commonAttribute.nameAttribute = value
                "value" -> commonAttribute.valueAttribute = value
                else -> SdkLog.d(TAG, "readAttributeValue() == Skipped Attribute: {$key : $value}")

            }
        }
        // parser.name equals name here, because the require above passed.
        commonAttribute.value = readAttribute(parser, parser.name)

        parser.require(XmlPullParser.END_TAG, ns, name)
        return commonAttribute
    }

    /**
     * Returns an element's text and leaves the parser on its END_TAG. Empty elements such as <a/>
     * or <a></a> yield an empty string. An element holding child elements makes the END_TAG
     * require throw, which fails the whole parse.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readAttribute(parser: XmlPullParser, name: String): String {
        parser.require(XmlPullParser.START_TAG, ns, name)
        val element = readText(parser, name)
        parser.require(XmlPullParser.END_TAG, ns, name)
        return element
    }

    /**
     * Advances one event. On TEXT it keeps the text and calls nextTag, which skips whitespace and
     * must land on a tag. On anything else, such as the END_TAG of an empty element, the parser
     * stays where it is and the empty default is returned.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    private fun readText(parser: XmlPullParser, name: String): String {
        var element = ""
        if (parser.next() == XmlPullParser.TEXT) {
            element = parser.text
            parser.nextTag()
        }
        SdkLog.d(TAG, "readText() == $name")
        return element
    }
    /**
     * Consumes a START_TAG and everything inside it by counting depth, stopping on the matching
     * END_TAG so the caller's next() moves on to the following sibling. For <a><b/><c>x</c></a>
     * the depth goes 1, 2, 1, 2, 1, 0, and the text event leaves it unchanged.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun skip(parser: XmlPullParser) {
        var depth = 1
        if (parser.eventType != XmlPullParser.START_TAG) {
            // Starting anywhere but a START_TAG would throw off the depth count, so it throws
            // instead. parseDeviceConfig catches this like any other exception.
            throw IllegalStateException()
        }
        while(depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
