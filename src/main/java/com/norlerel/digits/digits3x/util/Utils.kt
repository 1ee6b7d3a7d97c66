/*
 * Provides helpers shared by the calling, messaging, contacts and settings screens. They cover
 * phone-number and SIP/tel URI cleanup, mapping content URIs to file paths, screen-reader
 * announcements, contact display names, Glide requests and dialogs. Number handling starts in the
 * extractNumberFromUri functions and continues in normalizeNumber and normalizeNumberForCall,
 * whose results feed voicemail formatting, self-line checks and conference rows. The only mutable
 * state is the conference timer list and its single SimpleTimer. startConferenceTimer must run
 * before stopTimer and restartTimer have any effect. Several suspend functions move imported
 * helpers onto an IO dispatcher and wait for their result.
 */
package com.norlerel.digits.digits3x.util

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import android.view.Display
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.signature.ObjectKey
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AUDIOS
import com.norlerel.digits.digits3x.data.ConferenceParticipant
import com.norlerel.digits.digits3x.data.ConferenceParticipantStatus
import com.norlerel.digits.digits3x.data.DOCUMENTS
import com.norlerel.digits.digits3x.data.VIDEOS
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.norlerel.digits.digits3x.ui.dialer.ThirdcallDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.settings.model.NetworkSettingsViewModel
import com.norlerel.digits.digits3x.util.getNativeLine as getNativeLineResult
import com.norlerel.digits.digits3x.util.getRemotePartyNameForDisplay as getRemotePartyNameForDisplayResult
import com.norlerel.digits.digits3x.util.getRemotePartyPhotoUri as getRemotePartyPhotoUriResult
import com.norlerel.digits.digits3x.util.isEmergencyCallNumber as emergencyCallNumberResult
import com.norlerel.digits.digits3x.util.isEmergencyMsgNumber as emergencyMsgNumberResult
import com.norlerel.digits.digits3x.util.refreshTokenWhenRequired as refreshTokenRequest
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ContentType
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.commonssdk.models.UserInput
import com.valsaro.dsdk.sdk.model.UserInfo
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Because this is an object, its timer fields are process-wide: every caller of
 * startConferenceTimer shares one tick source and one list of views.
 */
object Utils {
    const val UNKNOWN_TEXT = "unknown"
    const val MSISDN_PREFIX = "tel:+"
    const val ANONYMOUS_TEXT = "anonymous"
    const val PRIVATE_TEXT = "private"
    const val TEL_URI = "tel://"
    private const val TAG = "Utils"
    /**
     * Characters outside this class are removed from each token in extractUrl. Inside a character
     * class the sequence )-< is a range from ')' to '<', so digits and '*', '+', ',', '-', '.',
     * '/', ':' and ';' are kept as well. Double quotes, square brackets, backslash and caret are
     * dropped.
     */
    private const val NON_DOUBLE_QUOTE_REGEX = "[^_.&+=/,:?%`~!@#\$*()-<>;'{}| A-Za-z0-9]"
    /**
     * Used by removeSpecialChars. It keeps underscore, dot, ampersand, plus, space, ASCII letters
     * and digits, and any Unicode "other symbol" (category So, which covers most emoji);
     * everything else is removed.
     */
    private const val NON_ALPHANUMERIC_EMOJI_REGEX = "[^_.&+ A-Za-z0-9\\p{So}]"
    private const val SIP_URI = "sip://"
    private const val GOOGLE_PHOTO_PATH = "com.google.android.apps.photos.content"
    const val EXTERNAL_STORAGE_DOC_PATH = "com.android.externalstorage.documents"
    const val DOWNLOADED_DOCUMENT_PATH = "com.android.providers.downloads.documents"
    const val MEDIA_DOCUMENT_PATH = "com.android.providers.media.documents"
    const val CONTACT_LAST_MODIFIED_DATE = "lastModifiedDate="
    const val MAX_LINES_READ_FROM_LOGFILE = 200
    /**
     * Registered conference rows; each tick of the shared timer recomputes a duration for every
     * entry. Entries are appended by startConferenceTimer and are not removed anywhere in this
     * object.
     */
    private val mConfTimer = ArrayList<ConferenceTimer>()
    /**
     * Created lazily on the first startConferenceTimer call, so stopTimer and restartTimer do
     * nothing before then.
     */
    private var timer: Timer? = null
    /**
     * Used by isPhoneNumber with matches(), so the whole string must fit: an optional '+' group,
     * then an optional bracketed area part with an optional leading 1, then a run that starts and
     * ends with a digit and is at least four characters long. For example '+1 (206) 555-1234' and
     * '5551' match, while '555' and '12a4' do not.
     */
    private val PHONE_PATTERN = Pattern.compile(
        "(\\+[0-9]+[\\- \\.]*)?" +        // + <digits>
                "(1?[ ]*\\([0-9]+\\)[\\- \\.]*)?" +    // +<digits> or 1 <digits> in parentheses
                "([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])"
    ) // digit followed by two or more digits, -, spaces, or dots

    const val TALKBACK_SETTING_ACTIVITY_NAME = "TalkBackPreferencesActivity"

    /**
     * One listener is shared by every registered conference row. It ignores the timer's own
     * elapsed count and derives each row's duration from the wall clock, so rows started at
     * different times show different values on the same tick.
     */
    private val conferenceCallDurationTimer: Timer.TimerListener = object : Timer.TimerListener {
        override fun onTick(totalTimePassedMs: Long) {
            val now = System.currentTimeMillis()

            for (conferenceTimer in mConfTimer) {
                // A start time of 0 is treated as not yet started and shows 00:00 instead of the
                // time since the epoch.
                val callDuration: String = if (0L != conferenceTimer.startTime) {
                    // Example: a startTime 65 000 ms before now gives 65000 / 1000 = 65 s, which
                    // is formatted as 01:05.
                    getDurationString((now - conferenceTimer.startTime) / 1000)
                } else {
                    getDurationString(0L)
                }

                conferenceTimer.callback.onUpdateCallDuration(callDuration, conferenceTimer.textView)
            }
        }
    }

    /**
     * Binds a duration callback to the view it writes into, plus the wall-clock start in
     * milliseconds used as the base for every tick.
     */
    data class ConferenceTimer(
        val callback: Timer.IUpdateCallduration,
        val startTime: Long,
        val textView: TextView
    )

    /**
     * Returns String containing text characters
     * separated by single space. (White Space)
     */
    @JvmOverloads
    fun getCharByCharReadability(
        inputStr: String?,
        singleCharSeparator: String? = " "
    ): String {
        /**
         * Built by repeated string concatenation, so 'abc' with the default separator gives 'a b c
         * ', with a trailing separator. Null or empty input returns an empty string.
         */
        var charByChar = ""
        if (!TextUtils.isEmpty(inputStr) && null != inputStr) {
            for (i in inputStr.indices) {
                charByChar += inputStr[i].toString() + singleCharSeparator
            }
        }
        return charByChar
    }

    /**
     * Announces a string resource through the accessibility service, but only while touch
     * exploration is on, so nothing is sent when no screen reader is active.
     */
    fun readOutData(ctxt: Context, msgId: Int) {
        val accessibilityManager = ctxt.getSystemService(AccessibilityManager::class.java)
        if (isAccessibilitySettingsOn(accessibilityManager)) {
            sendAccessibilityEvent(accessibilityManager, ctxt.getString(msgId))
        }
    }

    /**
     * Same as the resource overload but for literal text; readDataForChipAccessibility passes
     * digits that are already spaced out.
     */
    fun readOutData(ctxt: Context, desc: String) {
        val accessibilityManager = ctxt.getSystemService(
            AccessibilityManager::class.java
        )
        if (isAccessibilitySettingsOn(accessibilityManager)) {
            sendAccessibilityEvent(accessibilityManager, desc)
        }
    }

    /**
     * A TYPE_ANNOUNCEMENT event asks the screen reader to speak the text without moving focus.
     */
    private fun sendAccessibilityEvent(accessibilityManager: AccessibilityManager, desc: String) {
        val accessibilityEvent =
            AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        accessibilityEvent.text.add(desc)
        accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
    }

    /**
     * Replaces any existing accessibility delegate on the view with one that overrides the content
     * description on every node-info refresh. A null view throws at the !! operator.
     */
    fun updateAccessibilityReadout(itemView: View?, desc: String) {
        ViewCompat.setAccessibilityDelegate(
            itemView!!,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.contentDescription = desc
                }
            }
        )
    }

    /**
     * Touch exploration is the test for a running screen reader; accessibility services that do
     * not enable it count as off.
     */
    fun isAccessibilitySettingsOn(accessibilityManager: AccessibilityManager): Boolean {
        return accessibilityManager.isTouchExplorationEnabled
    }

    fun isAccessibilitySettingsOn(context: Context): Boolean {
        return context.getSystemService(
            AccessibilityManager::class.java
        ).isTouchExplorationEnabled
    }

    /**
     * Maps the system stream volume to the returned value. For one manufacturer, matched
     * case-insensitively, the volume is doubled; otherwise it is scaled by 6.67 and rounded, so a
     * volume of 7 gives 14 or 47. Any RuntimeException from the audio service yields 0.
     */
    fun getDtmfVolume(context: Context):Int{
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        try {
            val androidVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)

           return  if (AndroidBuild.manufacturer.equals("samsung", ignoreCase = true))
                androidVolume * 2
            else
                Math.round(androidVolume * 6.67f)
        } catch (re: RuntimeException) {
            AppLog.e(TAG, "getDtmfVolume()", re)
            return 0
        }
    }

    /**
     * Turns a colon-separated duration into spoken words. Null input or input without a colon
     * keeps '0 seconds'. Examples: '00:42' gives '42 seconds', '01:05' gives '1 minutes 5
     * seconds', and '1:02:03' gives '1 hours 2 minutes 3 seconds'. A non-numeric part makes toInt
     * throw NumberFormatException.
     */
    fun getCallDurationDescription(text: CharSequence?): CharSequence {
        var description: CharSequence = "0 seconds"
        if (text != null && text.toString().contains(":")) {
            val data: List<String> = text.toString().split(":")
            when (data.size) {
                1 -> description = "$text seconds"
                2 -> description = if(data[0]=="00"){
                    "${data[1].toInt()} seconds"
                } else {
                    "${data[0].toInt()} minutes ${data[1].toInt()} seconds"
                }
                3 -> description = "${data[0].toInt()} hours ${data[1].toInt()} minutes ${data[2].toInt()} seconds"
            }
        }
        return description
    }


    /**
     * Splits ms into whole minutes and leftover seconds and prints them with pattern m:s. It then
     * rewrites 'M:S' as 'M <minute word> S <second word>', with each plural resource chosen by its
     * own count. Example: 686 000 ms gives 11 and 26, so '11:26' becomes '11 … 26 …'. LocalTime.of
     * requires minutes below 60, so an hour or more throws DateTimeException.
     */
    fun getTimeDescription(context: Context, ms: Long): String? {
        //Get time in readable format.minutes:Seconds
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(minutes)
        val localTime = LocalTime.of(0, minutes.toInt(), seconds.toInt())
        // The unpadded m:s pattern prints 65 000 ms as '1:5', which the one-or-two-digit regex
        // below still matches.
        val formatter = DateTimeFormatter.ofPattern("m:s")
        val currentTime = formatter.format(localTime)

        //Accessibility changes to get minutes and seconds format. Ex: 11:26 (11 minutes 26 seconds)
        val minute = context.resources.getQuantityString(R.plurals.record_time_minute, minutes.toInt())
        val second = context.resources.getQuantityString(R.plurals.record_time_seconds, seconds.toInt())
        var newFormat =  currentTime.replace("([0-9]{1,2}):([0-9]{1,2})".toRegex(),"$1 "+minute+" $2 "+second)
        AppLog.d(TAG, "getTimeDescription(): $newFormat")
        return newFormat
    }

    /**
     * Resolves a stored ringtone URI by querying its DATA column, and keeps it only if the file at
     * that path still exists. A null name, an empty cursor, a missing file or any exception during
     * the query falls through to the system default ringtone, which may itself be null.
     */
    fun getRingToneUriForLine(ringtoneName: String?, context: Context): Uri? {
        var returnUri: Uri? = null
        if (ringtoneName != null) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver?.query(
                    ringtoneName.toUri(),
                    arrayOf(MediaStore.Audio.Media.DATA),
                    null,
                    null,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val path = cursor.getString(0)
                    // A null column value makes File throw NullPointerException; the catch below
                    // handles it and the default ringtone is used.
                    if (File(path).exists()) {
                        returnUri = ringtoneName.toUri()
                    }
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Error reading ringtone file", e)
            } finally {
                // Closed in finally so the cursor is released on both the success path and the
                // exception path.
                cursor?.close()
            }
        }
        AppLog.d(TAG, "returnUri: $returnUri")
        if (returnUri == null) {
            returnUri = RingtoneManager.getActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_RINGTONE
            )
            AppLog.d(TAG, "Default ringtone played")
        }
        return returnUri
    }

    /**
     * Checks every display, not only the default one, and reports true if any of them is in
     * STATE_OFF. It uses the application instance, so no context parameter is needed.
     */
    fun isScreenOff(): Boolean {
        var screenOff = false
        val dm = App.instance.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displays = dm.displays
        for (display in displays) {
            if (display.state == Display.STATE_OFF) {
                screenOff = true
            }
        }
        return screenOff
    }

    /**
     * Prefixes 1 only to 10-character strings that do not already start with 1. '2065551234'
     * becomes '12065551234', while '12065551234' and '+12065551234' are unchanged. Length counts
     * characters, so dashes or spaces change the outcome.
     */
    fun formatNumberWithCountryCode(number: String): String {
        return when {
            number.isEmpty() -> ""
            !number.startsWith("1") && number.length == 10 -> "1$number"
            else -> number
        }
    }
    //Get device friendly name
    fun getDeviceFriendlyName(): String {
        return AndroidBuild.model
    }

    /**
     * Encodes the string's UTF-8 bytes with NO_WRAP so the result has no line breaks; for example
     * 'ab' gives 'YWI='. Null input returns null.
     */
    fun getBase64EncodedParam(tokenParameter: String?): String? {
        var encodedParam: String? = null
        if (tokenParameter != null) {
            encodedParam =
                Base64.encodeToString(tokenParameter.toByteArray(), Base64.NO_WRAP)
        }
        return encodedParam
    }

    /**
     * Formats to E.164 with US as the default region and drops the leading '+', so '(206)
     * 555-1234' becomes '12065551234'. When the platform cannot format the number, the input is
     * returned unchanged; empty input returns empty.
     */
    fun get11DigitFormattedNumber(msisdn: String): String {
        var name = msisdn
        val e164 = if (TextUtils.isEmpty(msisdn)) "" else PhoneNumberUtils.formatNumberToE164(msisdn,"US")
        if (!e164.isNullOrEmpty()) {
            name = if (e164.startsWith("+")) {
                e164.substring(1)
            } else {
                e164
            }
        }
        return name
    }

    /**
     * Scans the current output devices for a built-in earpiece; a device without one reports
     * false.
     */
    fun isSupportEarPiece(context: Context): Boolean {
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (device in devices) {
            if (device.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                return true
            }
        }
        return false
    }

    /**
     * True when either the A2DP profile or the HEADSET profile reports STATE_CONNECTED. A device
     * with no Bluetooth adapter reports false.
     */
    fun isBluetoothHeadsetConnected(): Boolean {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val connected =
            mBluetoothAdapter != null && (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED || mBluetoothAdapter.getProfileConnectionState(
                BluetoothProfile.HEADSET
            ) == BluetoothProfile.STATE_CONNECTED)
        AppLog.d(TAG, "isBluetoothHeadsetConnected :$connected")
        return connected
    }

    /**
     * True when a wired or USB headset is among the audio outputs.
     */
    fun isPlugged(context: Context): Boolean = headsetOutputTypes(context).isNotEmpty()

    /**
     * True when every plugged headset is a USB one.
     */
    fun isUsbHeadsetOnly(context: Context): Boolean =
        headsetOutputTypes(context).let { types -> types.isNotEmpty() && types.all { it == android.media.AudioDeviceInfo.TYPE_USB_HEADSET } }

    /**
     * Returns only the types of wired headsets, wired headphones and USB headsets among current
     * outputs. Duplicates stay, so two USB devices give a list of two. A missing audio service
     * gives an empty list, which both callers read as not plugged.
     */
    private fun headsetOutputTypes(context: Context): List<Int> {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? android.media.AudioManager ?: return emptyList()
        return audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS).map { it.type }.filter {
            it == android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET || it == android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    it == android.media.AudioDeviceInfo.TYPE_USB_HEADSET
        }
    }

    /**
     * Reports true only when the SIM is ready, the phone type is not NONE, and the device is not
     * the one manufacturer-and-model pair forced off here. The model check is a substring match.
     */
    fun isPhoneCapable(mContext: Context): Boolean {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        var forcePhoneCapable = false
        if (manufacturer.equals("zte", ignoreCase = true)) {
            forcePhoneCapable = model.contains("MF97B_T")
        }
        val isPhoneCapable = mContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        val telephonyManager =
            mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val isSimPresent = telephonyManager.simState == TelephonyManager.SIM_STATE_READY
        val hasTelMan = telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_NONE
        val capable = isSimPresent && hasTelMan
        AppLog.d(
            TAG,
            "Has telephony: $isPhoneCapable, has sim: $isSimPresent, has telMan: $telephonyManager, telMan phone type: ${telephonyManager.phoneType}, isTablet: $forcePhoneCapable, forcingPhoneCapable: $forcePhoneCapable, isPhoneCapable: ${capable && !forcePhoneCapable}"
        )
        return capable && !forcePhoneCapable
    }
    /**
     * Returns true on the first pattern that finds a match anywhere in the view's text. Patterns
     * are tried in order: the local phone pattern, then the platform phone, web URL and email
     * patterns. find() is used, so a number inside longer text counts.
     */
    fun hasLinks(view: TextView): Boolean {
        val patterns = arrayOf(
            PHONE_PATTERN, Patterns.PHONE, Patterns.WEB_URL,
            Patterns.EMAIL_ADDRESS
        )
        for (i in 0..3) {
            val matcher = patterns[i].matcher(view.text)
            if (matcher.find()) {
                return true
            }
        }
        return false
    }

    private fun extractNumberFromUri(contactSipUri: String): String {
        var number = contactSipUri
        AppLog.d(TAG, "extractNumberFromUri contactSipUri : $contactSipUri")

        if (contactSipUri.startsWith(SIP_URI) || contactSipUri.startsWith(TEL_URI)) {
            // Once either prefix is seen, replace removes every occurrence of both prefixes, not
            // only the leading one.
            number = contactSipUri.replace(SIP_URI, "").replace(TEL_URI, "")
        }
        if (number.contains("@")) {
            number = number.substring(0, number.indexOf("@"))
        }
        if (number.contains(";")) {
            number = number.substring(0, number.indexOf(";"))
        }
        number = Utils.formatNumberWithCountryCode(number)
        AppLog.d(
            TAG,
            "extractNumberFromUri number after removeNonNumericChars : ${
                LoggingMaskUtil.maskMsisdn(
                    number,
                    Logger.isDebugBuild()
                )
            },formatting with countryCode : ${
                LoggingMaskUtil.maskMsisdn(
                    number,
                    Logger.isDebugBuild()
                )
            }"
        )
        return number
    }
    fun extractNumberFromUriLink(contactSipUri: String): String {
        var number = contactSipUri
        AppLog.d(TAG, "extractNumberFromUriLink contactSipUri : ${LoggingMaskUtil.maskMsisdn(contactSipUri, Logger.isDebugBuild())}")

        if (number.startsWith(SIP_URI) || number.startsWith(TEL_URI)) {
            number = number.replace(SIP_URI, "").replace(TEL_URI, "")
        }
        if (number.contains("@")) {
            number = number.substring(0, number.indexOf("@"))
        }
        if (number.contains(";")) {
            number = number.substring(0, number.indexOf(";"))
        }
        number = removeNonNumericChars(number)
        AppLog.d(TAG, "number after removeNonNumericChars : ${LoggingMaskUtil.maskMsisdn(number, Logger.isDebugBuild())}")
        number = Utils.formatNumberWithCountryCode(number)
        return number
    }

    /**
     * Runs the same steps as extractNumberFromUriLink and then deletes every '+'. The country-code
     * step runs first, so '+12065551234' passes through it unchanged and ends as '12065551234'.
     */
    fun extractNumberFromUriLinkWithoutPlus(contactSipUri: String): String {
        var number = contactSipUri
        AppLog.d(TAG, "extractNumberFromUriLinkWithoutPlus contactSipUri : $contactSipUri")

        if (number.startsWith(SIP_URI) || number.startsWith(TEL_URI)) {
            number = number.replace(SIP_URI, "").replace(TEL_URI, "")
        }
        if (number.contains("@")) {
            number = number.substring(0, number.indexOf("@"))
        }
        if (number.contains(";")) {
            number = number.substring(0, number.indexOf(";"))
        }
        number = removeNonNumericChars(number)
        number = Utils.formatNumberWithCountryCode(number)
        number = number.replace("+","")
        AppLog.d(
            TAG,
            "number after formatting : ${LoggingMaskUtil.maskMsisdn(
                number,
                Logger.isDebugBuild()
            )}"
        )
        return number
    }

    /**
     * Tablets may rotate freely; other devices are locked to portrait.
     */
    fun setOrientation(context: Activity, tabletSize: Boolean) {
        if (tabletSize)
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        else
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    // Returns a string that contains only digits and plus sign
    fun removeNonNumericChars(numberToReformat: String): String {
        // '+' is kept in any position, so '+1 (206) 555-1234' becomes '+12065551234'.
        return numberToReformat.replace("[^+0-9]".toRegex(), "")
    }

    // Returns a string that contains only digits and plus, star, pound and comma signs
    fun removeNonNumericCharsLeaveDtmfSignals(numberToReformat: String): String {
        // '*', '#' and ',' survive so that DTMF and pause sequences stay dialable; '+1
        // 206-555-1234,,#12' becomes '+12065551234,,#12'.
        return if (numberToReformat.isNotEmpty()) {
            numberToReformat.replace("[^\\+\\*\\#,0-9]".toRegex(), "")
        } else {
            numberToReformat
        }

    }

    /**
     * Keeps decimal digits, converted to ASCII, keeps '+' only as the first character, and drops
     * every other symbol. On the first ASCII letter it restarts on the whole string after
     * keypad-letter conversion, so '1-800-ABCDEFG' becomes '1-800-2223334' and then '18002223334'.
     */
    fun formatNumber(phoneNumber: String): String {
        val sb = StringBuilder()
        val len = phoneNumber.length
        for (i in 0 until len) {
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            val c = phoneNumber[i]
            val digit = Character.digit(c, 10)
            if (digit != -1) {
                sb.append(digit)
            } else if (i == 0 && c == '+') {
                sb.append(c)
            } else if (c in 'a'..'z' || c in 'A'..'Z') {
                val convertedNumber = PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber)
                val normalizedNumber = formatNumber(convertedNumber)
                AppLog.d(
                    TAG,
                    "normalizeNumber(): number before: ${
                        LoggingMaskUtil.maskMsisdn(
                            phoneNumber,
                            Logger.isDebugBuild()
                        )
                    }, number after: ${
                        LoggingMaskUtil.maskMsisdn(
                            normalizedNumber,
                            Logger.isDebugBuild()
                        )
                    }"
                )
                return normalizedNumber
            }
        }
        return sb.toString()
    }

    /**
     * The whole string must fit PHONE_PATTERN. Null input throws at the !! operator, so callers
     * must check for null first.
     */
    fun isPhoneNumber(number: String?): Boolean {
        val m = PHONE_PATTERN.matcher(number!!)
        return m.matches()
    }

    /**
     * Starts from extractNumberFromUriLink as the fallback result, then picks a branch from the
     * raw input. A leading '0' keeps digits and '+'; a leading '+' also keeps DTMF signals;
     * brackets go through formatNumber. Anything else that matches PHONE_PATTERN is converted to
     * E.164 and stripped of '+'.
     */
    fun normalizeNumber(number: String): String {
        var updatedNumber = extractNumberFromUriLink(number)
        AppLog.d(
            TAG,
            "number after extracting number from SIP public URI  : ${
                LoggingMaskUtil.maskMsisdn(
                    updatedNumber,
                    Logger.isDebugBuild()
                )
            }"
        )
        // The branches test the original input, not the extracted value.
        if (number.startsWith("0")) {
            updatedNumber = removeNonNumericChars(number)
            AppLog.d(
                TAG,
                "number after removeNonNumericChars : ${
                    LoggingMaskUtil.maskMsisdn(
                        updatedNumber,
                        Logger.isDebugBuild()
                    )
                }"
            )
        } else if (number.startsWith("+")) {
            updatedNumber = removeNonNumericCharsLeaveDtmfSignals(number)
            AppLog.d(
                TAG,
                "number is starting with + don't do number formatting : : ${
                    LoggingMaskUtil.maskMsisdn(
                        updatedNumber,
                        Logger.isDebugBuild()
                    )
                }"
            )
        } else if (number.contains("(") || number.contains(")")) {
            updatedNumber = formatNumber(number)
            AppLog.d(
                TAG,
                "number after formatting : : ${
                    LoggingMaskUtil.maskMsisdn(
                        updatedNumber,
                        Logger.isDebugBuild()
                    )
                }"
            )
        } else {
            // Example: '206-555-1234' matches PHONE_PATTERN, formats to '+12065551234', and
            // returns '12065551234'. When the pattern fails, for example on a URI containing
            // letters, or when the platform returns null, the extracted fallback is kept.
            val isPhoneNumber = isPhoneNumber(number)
            AppLog.d(TAG, "isPhoneNumber : $isPhoneNumber")
            if (isPhoneNumber) {
                val e164Number = PhoneNumberUtils.formatNumberToE164(number, Locale.US.country)
                AppLog.d(TAG, "e164Number : ${LoggingMaskUtil.maskMsisdn(e164Number ?: "", Logger.isDebugBuild())}")
                if (!e164Number.isNullOrEmpty()) {
                    updatedNumber = e164Number.replace("+", "")
                }
            }
        }
        return updatedNumber
    }

    /**
     * Mirrors normalizeNumber, but the fallback comes from extractNumberFromUri, which keeps
     * separators instead of stripping them. The four branches are the same, so only inputs that
     * reach the fallback come out differently.
     */
    fun normalizeNumberForCall(number: String): String {
        var updatedNumber = extractNumberFromUri(number)
        AppLog.d(
            TAG,
            "normalizeNumberForCall number after extracting number from SIP public URI  : ${
                LoggingMaskUtil.maskMsisdn(
                    updatedNumber,
                    Logger.isDebugBuild()
                )
            }"
        )
        if (number.startsWith("0")) {
            updatedNumber = removeNonNumericChars(number)
            AppLog.d(
                TAG,
                "normalizeNumberForCall number after removeNonNumericChars : ${
                    LoggingMaskUtil.maskMsisdn(
                        updatedNumber,
                        Logger.isDebugBuild()
                    )
                }"
            )
        } else if (number.startsWith("+")) {
            updatedNumber = removeNonNumericCharsLeaveDtmfSignals(number)
            AppLog.d(
                TAG,
                "normalizeNumberForCall number is starting with + don't do number formatting : : ${
                    LoggingMaskUtil.maskMsisdn(
                        updatedNumber,
                        Logger.isDebugBuild()
                    )
                }"
            )
        } else if (number.contains("(") || number.contains(")")) {
            updatedNumber = formatNumber(number)
            AppLog.d(
                TAG,
                "normalizeNumberForCall number after formatting : : ${
                    LoggingMaskUtil.maskMsisdn(
                        updatedNumber,
                        Logger.isDebugBuild()
                    )
                }"
            )
        } else {
            val isPhoneNumber = isPhoneNumber(number)
            AppLog.d(TAG, "normalizeNumberForCall isPhoneNumber : $isPhoneNumber")
            if (isPhoneNumber) {
                val e164Number = PhoneNumberUtils.formatNumberToE164(number, Locale.US.country)
                AppLog.d(TAG, "normalizeNumberForCall e164Number : ${
                    LoggingMaskUtil.maskMsisdn(
                        e164Number ?: "", Logger.isDebugBuild())}")
                if (!e164Number.isNullOrEmpty()) {
                    updatedNumber = e164Number.replace("+", "")
                }
            }
        }
        return updatedNumber
    }

    /**
     * Parses with US as the default region and asks the phone-number library whether the result is
     * a valid number. Null input and parse failures both give false.
     */
    fun isValidPhoneNumber(number: String?): Boolean {
        AppLog.d(TAG, "isValidPhoneNumber() == number: ${LoggingMaskUtil.maskMsisdn(number ?: "", Logger.isDebugBuild())}")
        var validNumber = false
        if (number != null) {
            try {
                val phoneUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = phoneUtil.parse(number, "US")
                validNumber = phoneUtil.isValidNumber(phoneNumber)
            } catch (e: NumberParseException) {
                AppLog.e(TAG, "getFormattedUSNumber() invalid number $e")
            }
        }
        return validNumber
    }

    /**
     * A case-insensitive substring match on the anonymous SIP address; any other address is
     * returned unchanged.
     */
    fun formatAnonymousCallerAddress(remoteNumber: String): String {
        var displayName = remoteNumber
        AppLog.d(TAG, "formatAnonymousCallerAddress() == remoteNumber: $remoteNumber")
        if (remoteNumber.contains("anonymous@anonymous.invalid",true)) {
            displayName = App.applicationContext.getString(R.string.anonymous_caller_name)
        }
        return displayName
    }

    /**
     * Blank or null input is rejected, and any three-digit string is accepted outright. Everything
     * else must fully match PHONE_PATTERN.
     */
    fun isDialableNumber(number: String?): Boolean {
        if (number.isNullOrBlank()) return false
        return if (number.length == 3 && TextUtils.isDigitsOnly(number)) true else isPhoneNumber(number)
    }

    /**
     * Only valid numbers whose raw length is 10, 11 or 12 characters are formatted; other lengths,
     * invalid numbers and parse errors give null. The 11-character form must start with '1' and
     * the 12-character form with '+1'. That prefix is glued onto the national format with no
     * space, giving a shape like '1(xxx) xxx-xxxx'.
     */
    fun getFormattedUSNumber(number: String?): String? {
        number ?: return null
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            val phoneNumber = phoneUtil.parse(number, "US")
            if (phoneUtil.isValidNumber(phoneNumber)) {
                when (number.length) {
                    10 -> phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    11 -> if (number.startsWith("1")) "1" + phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) else null
                    12 -> if (number.startsWith("+1")) "+1" + phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) else null
                    else -> null
                }
            } else {
                null
            }
        } catch (e: NumberParseException) {
            AppLog.e(TAG, "getFormattedUSNumber() invalid number $e")
            null
        }
    }

    /**
     * Returns the count of whitespace-separated tokens and the list of tokens that fully match the
     * web URL pattern. Semicolons are dropped first, and each token loses characters outside
     * NON_DOUBLE_QUOTE_REGEX before the test. Example: 'see <url>; now' gives 3 and a one-element
     * list. Null or blank input gives 0 and null.
     */
    fun extractUrl(message: String?): Pair<Int, List<String>?> {
        if (message.isNullOrBlank()) return Pair(0, null)

        // Filter ; from message.
        val formattedMessage = message.replace("[;]".toRegex(), "")

        // split message with ASCII whitespace characters (SPACE, HORIZONTAL TAB, LINE FEED, FORM FEED and CARRIAGE RETURN).
        val urlList = formattedMessage.split("\\s+".toRegex())
        val messageUrlList = arrayListOf<String>()

        // Check all substrings for valid URL
        for (url in urlList) {
            val formattedUrl = url.trim().replace(NON_DOUBLE_QUOTE_REGEX.toRegex(), "")
            if (Patterns.WEB_URL.matcher(formattedUrl).matches()) {
                messageUrlList.add(formattedUrl)
            }
        }
        return Pair(urlList.size, messageUrlList)
    }

    /**
     * Removes every '+', wherever it appears.
     */
    fun replaceAddChar(numberToReformat: String): String {
        return if (numberToReformat.contains('+')){
            numberToReformat.replace("+", "")
        } else {
            numberToReformat
        }
    }

    /**
     * Resolves a content or file URI to a filesystem path in two stages. First, document URIs from
     * the media, external-storage and downloads providers are decoded. If that gives null, the
     * scheme decides: file URIs use their path, and content URIs use the photos-provider last
     * segment or a DATA column lookup. Other schemes use the raw path only when a file exists
     * there.
     */
    fun getFilePathFromMediaOrFileUri(context: Context?, uri: Uri): String? {
        var filePath: String? = null

        when(uri.authority) {
            MEDIA_DOCUMENT_PATH -> {
                // A media document id has the form type:rowId; for example 'image:42' becomes a
                // query on the images table for _id = 42. The id must contain a colon. An
                // unrecognized type gives a null table and therefore a null path.
                val docId = DocumentsContract.getDocumentId(uri)
                val id = docId.split(":")
                val mediaPathUri: Uri? = when (id[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                // Images.Media.DATA is the shared _data column name, so the same constant also
                // works for the audio and video tables.
                filePath = getValue(context, mediaPathUri, MediaStore.Images.Media.DATA, "_id=?", arrayOf(id[1]))
            }
            EXTERNAL_STORAGE_DOC_PATH -> {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":")
                // Only the primary volume is mapped: 'primary:Download/a.pdf' becomes '<external
                // storage>/Download/a.pdf'. Other volumes leave the path null and reach the
                // fallback.
                if ("primary".equals(split[0], ignoreCase = true)) {
                    filePath = Environment.getExternalStorageDirectory().toString()+ "/" + split[1]
                }
            }
            DOWNLOADED_DOCUMENT_PATH -> {
                var id = DocumentsContract.getDocumentId(uri)
                var rawDownloadUri: Uri
                // A non-numeric id is replaced by the URI's last segment, which must then parse as
                // a Long. A parse failure is caught and logged and leaves the path null.
                if (!TextUtils.isDigitsOnly(id)) {
                    id = uri.lastPathSegment
                }
                try {
                    rawDownloadUri = Uri.parse("content://downloads/public_downloads")
                    val contentUri = ContentUris.withAppendedId(rawDownloadUri, java.lang.Long.valueOf(id!!))

                    // Now go for the entry
                    filePath = getColumnValue(context, contentUri, MediaStore.Images.Media.DATA, null, null)
                } catch (ex: Exception) {
                    AppLog.e("Utils", "getFilePathFromMediaOrFileUri", ex)
                }
            }
        }

        if (filePath == null) {
            if(uri.scheme == ContentResolver.SCHEME_FILE) {
                filePath = uri.path
            } else if(uri.scheme == ContentResolver.SCHEME_CONTENT) {
                // Google Photos uris carry the path as last segment
                if(isGooglePhotosUri(uri)) {
                    filePath = uri.lastPathSegment
                } else {
                    // DB lookup
                    filePath = getColumnValue(context, uri, MediaStore.Images.Media.DATA, null, null)
                }
            } else {
                // Fall back to the raw path if it points to an existing file
                val contentPath = uri.path
                if (!contentPath.isNullOrEmpty()) {
                    val file = File(contentPath)
                    if (file.exists()) {
                        filePath = file.path
                    }
                }
            }
        }
        return filePath
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return EXTERNAL_STORAGE_DOC_PATH == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return DOWNLOADED_DOCUMENT_PATH == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return MEDIA_DOCUMENT_PATH == uri.authority
    }

    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return GOOGLE_PHOTO_PATH == uri.authority
    }

    /**
     * Reads the first row's value of one column. An empty cursor, a missing column, a null URI or
     * a null context all give null, and use closes the cursor on every path.
     */
    @Throws(IllegalArgumentException::class)
    private fun getColumnValue(context: Context?, uri: Uri?, column: String, selection: String?, selectionArgs: Array<String>?): String? {
        val projection = arrayOf(column)
        if (uri != null) {
            val cursor = context?.contentResolver?.query(uri, projection, selection, selectionArgs, null)
            cursor?.use {
                if (it.moveToFirst() && it.getColumnIndex(column) != -1) {
                    return it.getString(it.getColumnIndex(column))
                }
            }
        }
        return null
    }

    /**
     * Performs the same single-column lookup as getColumnValue; the media-document branch uses it.
     */
    private fun getValue(context: Context?, uri: Uri?,column: String, selection: String?, selectionArgs: Array<String>?): String? {
        val projection = arrayOf(column)
        if (uri != null) {
            val cursor = context?.contentResolver?.query(uri, projection, selection, selectionArgs, null)
            cursor?.use {
                if (it.moveToFirst() && it.getColumnIndex(column) != -1) {
                    return it.getString(it.getColumnIndex(column))
                }
            }
        }
        return null
    }

    /**
     * A MIME-type prefix check: 'image/png' passes isImageFile, and null passes none of these
     * three checks.
     */
    fun isImageFile(fileType: String?): Boolean {
        return fileType != null && fileType.startsWith("image")
    }

    fun isVideoFile(fileType: String?): Boolean {
        return fileType != null && fileType.startsWith("video")
    }

    fun isAudioFile(fileType: String?): Boolean {
        return fileType != null && fileType.startsWith("audio")
    }

    /**
     * Returns a file extension, not a full MIME type. For content URIs the resolver's type is
     * mapped through MimeTypeMap; other URIs take the extension from the file path. If that gives
     * null, the text after the last '/' of the resolver's type is lowercased and used, so
     * 'application/x-foo' gives 'x-foo'. A type that ends in '/' or has no '/' gives null.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        var extension: String? = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            val fileUriString = Uri.fromFile(File(uri.path))
            FileUtils.getExtensionFromFileUrl(fileUriString.toString())
        }

        if (extension == null) {
            val contentType = context.contentResolver.getType(uri)
            val pos = contentType?.lastIndexOf('/') ?: 0
            if (contentType != null && pos > 0 && pos < contentType.length - 1) {
                extension = contentType.substring(pos + 1).lowercase(Locale.getDefault())
            }
        }
        return extension
    }

    /**
     * Drops the first two segments of the split path and rejoins the rest with leading slashes.
     * Path '/root/a/b.jpg' splits into '', 'root', 'a', 'b.jpg' and gives '/a/b.jpg'. A null path
     * or fewer than three segments gives an empty string.
     */
    fun getFilePathFromSharedInAppMediaOrFileUri(uri: Uri): String {
        val fileName = StringBuffer()
        val pathValues = uri.path?.split("/")
        pathValues?.let {
            for(element in 2 until it.size){
                fileName.append("/")
                fileName.append(pathValues[element])
            }
        }
        return fileName.toString()
    }


    /**
     * Returns the text after the last '/', or the whole string when there is none; a trailing
     * slash gives an empty name.
     */
    fun getFileNameFromPath(fileUri: String): String? {
        try {
            val pathValues = fileUri.split("/")
            //Get File Name from Path
            return pathValues[pathValues.size - 1]
        } catch (e: Exception) {
            AppLog.d(TAG, " Exception getting filename ${e.message}");
        }
        return null
    }


    /**
     * Data is copied in 1 KB chunks until read returns 0 or -1. Exceptions are printed, the
     * partial file is deleted, and the exception is rethrown.
     */
    private fun copyInputStreamToFile(inputStream: InputStream, file: File?) {
        try {
            FileOutputStream(file).use { out ->
                val buffer = ByteArray(1024)
                var length: Int
                while (inputStream.read(buffer).also { length = it } > 0) {
                    out.write(buffer, 0, length)
                }
            }
            inputStream.close()
        } catch (exception: Exception) {
            exception.printStackTrace()
            file?.delete()
            throw exception
        }
    }

    /**
     * Returns "" when FileUtils rejects the uri, and null when no target file is chosen. Otherwise
     * it returns the target's path. A failed copy returns "".
     */
    fun getFileLocationFromSelectedFileURI(context: Context, selectedFileURI: Uri): String? {
        // Starts as an empty string, so the early rejection and any caught exception return ''.
        var filePath: String? = ""
        try {
            if (!FileUtils.isValidFile(selectedFileURI.toString())) {
                AppLog.d(TAG, "Cannot attach the file :: $selectedFileURI");
                return filePath
            }

            val inputStream = context.contentResolver.openInputStream(selectedFileURI)
            val mimeType = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(selectedFileURI))
            var fileName: File?= null;
            // Files from this provider keep their own name, which must contain a dot. Other URIs
            // get a new file named from the extension that MimeTypeMap derives from the resolver's
            // type; with no extension there is no target file.
            fileName = if(selectedFileURI.toString().contains("myfiles.FileProvider")) {
                val fileNameFromPath = getFileNameFromPath(selectedFileURI.toString())
                if (fileNameFromPath != null && fileNameFromPath.contains(".")) {
                    FileUtils.getImageFile(fileNameFromPath);
                } else {
                    null
                }
            } else  {
                if (mimeType != null ) FileUtils.getFileWithExt(mimeType) else null
            }

            AppLog.d(TAG, " FileName " + fileName?.getAbsolutePath());
            // use closes the stream even when no target file was chosen. filePath is set only
            // after the copy, so a failure rethrown by copyInputStreamToFile leaves it at ''.
            inputStream?.use {
                if (fileName != null) {
                    copyInputStreamToFile(it, fileName)
                }
            }
            filePath = fileName?.absolutePath
        } catch (fileNotFoundException: FileNotFoundException) {
            AppLog.d(TAG, " FileNotFoundException :  ${fileNotFoundException.message}")
        } catch (exception: Exception) {
            AppLog.e(TAG, "getFileLocationFromSelectedFileURI()", exception)
        }
        return filePath
    }

    /**
     * Runs the imported emergency-message check on Dispatchers.IO in a new scope and suspends on
     * await until it finishes; null input becomes ''. The async is not a child of the caller's
     * job, so cancelling the caller does not cancel the check.
     */
    suspend fun isEmergencyMsgNumber(number: String?): Boolean {
        AppLog.d(TAG, "isEmergencyMsgNumber() ${App.instance.deviceConfigRepository}")
        var result = false
        val job = CoroutineScope(Dispatchers.IO).async {
            result = emergencyMsgNumberResult(number ?: "")
        }
        job.await()
        return result
    }

    /**
     * Uses the same IO-and-await pattern as isEmergencyMsgNumber, this time for the emergency-call
     * check.
     */
    suspend fun isEmergencyCallNumber(number: String?): Boolean {
        AppLog.d(TAG, "isEmergencyCallNumber() ${App.instance.deviceConfigRepository}")
        var result = false
        val job = CoroutineScope(Dispatchers.IO).async {
            result = emergencyCallNumberResult(number ?: "")
        }
        job.await()
        return result
    }

    /**
     * @return true if the current device is "voice-capable" (meaning, it's
     * a phone that can make cellular phone calls).
     */
    fun hasTelephony(context: Context): Boolean {
        AppLog.d(TAG, "hasTelephony")
        // The service lookup is cast to a nullable type, so a missing TelephonyManager reports
        // false instead of throwing.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return if (tm != null) {
            tm.isVoiceCapable
        } else {
            AppLog.d(TAG, "isEmergencyNumberRoutingToNative: no TelephonyManager")
            false
        }
    }

    /**
     * Accepts non-negative integers, or decimals with digits on both sides of the dot. '12' and
     * '12.5' pass; '12.', '.5' and '-3' fail.
     */
    fun isNumber(input: String): Boolean {
        val regex = Regex("\\d+(?:\\.\\d+)?")
        return !TextUtils.isEmpty(input) && regex.matches(input)
    }

    /**
     * Elapsed time is truncated to whole seconds before the comparison. With a TTL of 3 600, 3 599
     * 500 ms elapsed becomes 3 599 and returns false, while exactly 3 600 s returns true.
     */
    fun shouldRefreshPushToken(lastRefreshTime: Long, ttlInSeconds: Long): Boolean {
        AppLog.i(
            TAG,
            "shouldRefreshPushToken lastRefreshTime: $lastRefreshTime TTL: $ttlInSeconds time elapsed:${(System.currentTimeMillis() - lastRefreshTime) / 1000}"
        )
        return ((System.currentTimeMillis() - lastRefreshTime) / 1000) >= ttlInSeconds
    }

    /**
     * Skips null or empty entries, normalizes each remaining line with normalizeNumber, and adds
     * 'tel:+' unless it is already present. '2065551234' therefore becomes 'tel:+12065551234'.
     */
    fun getLinesForVm(lines: List<String?>): List<MSISDN> {
        val validLines: MutableList<MSISDN> = ArrayList()
        lines.forEach {
            if (!it.isNullOrEmpty()) {
                it.let {number ->
                    val msisdn = normalizeNumber(number)
                    validLines.add(MSISDN(getMsisdnForVoicemailInProperFormat(msisdn)))
                }
            }
        }
        return validLines;
    }
    
    /**
     * 3 725 s is 1 h, 2 min and 5 s, printed as '01:02:05'; 65 s prints as '01:05'. The hours
     * field appears only when non-zero and is not capped, and the digits follow the default
     * locale.
     */
    fun getDurationString(secondsTotal: Long): String {
        val seconds = secondsTotal % 60
        val minutes = secondsTotal % 3600 / 60
        val hours = secondsTotal / 3600

        return if (0L < hours) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Adds a row to the shared list, creates the timer on first use, and restarts the one-second
     * repetition, so every registered row, old and new, updates from the same ticks. Calling it
     * twice for one view adds two entries.
     */
    fun startConferenceTimer(listner: Timer.IUpdateCallduration, aStartTime: Long, aTextview: TextView) {
        mConfTimer.add(ConferenceTimer(listner, aStartTime, aTextview))
        if (timer == null) {
            timer = SimpleTimer()
        }
        timer?.stopRepeating()
        timer?.startRepeating(1000, conferenceCallDurationTimer)
    }

    /**
     * Stops the ticks and tells every registered row to stop its counter. The rows stay
     * registered, so a later restartTimer resumes all of them.
     */
    fun stopTimer() {
        timer?.stopRepeating()
        for (conferenceTimer in mConfTimer) {
            conferenceTimer.callback.onStopCallCounter()
        }
    }

    /**
     * Does nothing before the first startConferenceTimer, because the timer is still null.
     */
    fun restartTimer() {
        AppLog.d(TAG, "restartTimer()")
        timer?.stopRepeating()
        timer?.startRepeating(1000, conferenceCallDurationTimer)
    }

    /**
     * Only strings that fully match PHONE_PATTERN are rewritten: dashes are removed and the digits
     * spaced out, so '206-555' becomes '2  0  6  5  5  5'. Any other input comes back as given.
     */
    fun getNumberDescription(ncs: String?): String? {
        var ncsDesc = ncs

        if (!ncs.isNullOrEmpty() && isPhoneNumber(ncs)) {
            ncsDesc =ncs.replace("[-]".toRegex(), "") //removing "-" from number
            ncsDesc = getSpacedNumber(ncsDesc) //adding space between digits
        }
        return ncsDesc
    }

    /**
     * The lookahead skips the last character, so two spaces follow every character except the
     * final one: '123' becomes '1  2  3'.
     */
    fun getSpacedNumber(number: String): String {
        return number.replace(".(?!$)".toRegex(), "$0  ") //adding space between digits
    }

    /**
     * Picks the chip's display name, or else its contact id; if neither is set, nothing is
     * announced. Phone-like values are spaced digit by digit, as in getSpacedNumber, before the
     * message is appended.
     */
    fun readDataForChipAccessibility(chip: DigitsContact, talkBackMsg: String) {
        val destination = if (!TextUtils.isEmpty(chip.displayName)) {
            chip.displayName
        } else if (!TextUtils.isEmpty(chip.contact_id)) {
            chip.contact_id
        } else {
            null
        }
        destination?.let { destinationName ->
            if (isPhoneNumber(destinationName)) {
                val spaces = destinationName.replace("[-]".toRegex(), "")
                readOutData(
                    App.instance,
                    spaces.replace(".(?!$)".toRegex(), "$0  ") + talkBackMsg
                )
            } else {
                readOutData(App.instance, destinationName + talkBackMsg)
            }
        }
    }

    /**
     * Maps status codes to string resources. Codes in the sending-error set map to the not-sent
     * text, and null or any other code falls back to sent.
     */
    private fun getMessageStatus(messageStatus: Int?): Int {

        return when (messageStatus) {
            2 -> R.string.me_message_status_sent
            3 -> R.string.me_message_status_delivered
            4 -> R.string.me_message_status_read
            1 -> R.string.me_message_status_sending
            34 -> R.string.me_message_status_uploading
            19 -> R.string.me_message_status_pending
            else -> {
                if (messageStatus != null && MessagesEntity.Contract.SENDING_ERROR_STATUS.contains(
                        messageStatus
                    )
                ) {
                    return R.string.error_message_not_sent
                }else{
                    return R.string.me_message_status_sent
                }
            }
        }
    }

    /**
     * Outgoing messages read 'your', the message label, the text and the status. Incoming messages
     * start with the sender only if it passes isPhoneNumber once spaces are removed. The spoken
     * sender is the original value with dashes removed and digits spaced. A sender that fails the
     * check becomes '', which leaves a leading space.
     */
    fun getTalkBackTextMessage(context: Context, sender: String?, isOutGoing: Boolean, messageText: String?, messageStatus: Int?): String {
        var msisdn = sender?.replace(" ".toRegex(), "")
        var talkBackMsg = ""
        if (sender.isNullOrEmpty() || !isPhoneNumber(msisdn)) {
            msisdn = ""
        } else {
            msisdn = sender.replace("[-]".toRegex(), "").replace(".(?!$)".toRegex(), "$0  ")
        }
        if(isOutGoing) {
            talkBackMsg = context.resources.getString(R.string.your) + " " + context.resources.getString(
                R.string.text_msg) + " " + (messageText ?: "") + " " + context.resources.getString(getMessageStatus(messageStatus))
        } else {
            talkBackMsg = msisdn + " " + context.resources.getString(
                R.string.text_msg
            ) + " " + (messageText ?: "")
        }
        return talkBackMsg
    }

    /**
     * Same shape as getTalkBackTextMessage, but it names the attachment kind instead of reading
     * text. The literal codes 2, 37 and 3 are checked before the ContentType sets. A code in none
     * of them, including null, is read as a photo.
     */
    fun getTalkBackFileMessage(
        context: Context,
        sender: String?,
        isOutGoing: Boolean,
        contentType: Int?,
        messageStatus: Int?
    ): String {
        var msisdn = sender?.replace(" ".toRegex(), "")
        var talkBackMsg = ""
        if (sender.isNullOrEmpty() || !isPhoneNumber(msisdn)) {
            msisdn = ""
        } else {
            msisdn = sender.replace("[-]".toRegex(), "").replace(".(?!$)".toRegex(), "$0  ")
        }
        val fileName: Int = when {
            contentType == 2 -> R.string.location_msg
            contentType == 37 -> R.string.contact_msg
            contentType == 3 -> R.string.text_msg
            contentType != null && ContentType.AUDIOS.contains(contentType) -> R.string.audio_msg
            contentType != null && ContentType.VIDEOS.contains(contentType) -> R.string.video_msg
            contentType != null && ContentType.DOCUMENTS.contains(contentType) -> R.string.document_msg
            else -> R.string.photo_msg
        }
        if(isOutGoing) {
            talkBackMsg = context.resources.getString(R.string.your) + " " + context.resources.getString(
                fileName
            ) +" "+ context.resources.getString(getMessageStatus(messageStatus))
        } else {
            talkBackMsg =   msisdn + " " + context.resources.getString(
                fileName
            )
        }
        return talkBackMsg
    }

    /**
     * Utility function to support delayed running tasks
     */
    fun CoroutineScope.runAfterDelay(
        delayTime: Long,
        block: suspend CoroutineScope.() -> Unit = { }
    ) {
        // The block runs only if the receiver scope is still active after the delay; cancelling
        // the scope during the delay skips it.
        this.launch {
            delay(delayTime)
            block()
        }
    }

    /** [runAfterDelay] for callers outside a `with(Utils)` block, with the scope passed in. */
    @JvmName("runAfterDelayIn")
    fun runAfterDelay(scope: CoroutineScope, delayTime: Long, block: suspend CoroutineScope.() -> Unit = { }) =
        scope.runAfterDelay(delayTime, block)

    /**
     * Removes every 'tel:+' occurrence, so 'tel:+12065551234' becomes '12065551234'.
     */
    fun formatReturnNumber(returnNumber: String): String {
        return returnNumber.replace(MSISDN_PREFIX, "")
    }

   /**
    * Returns 'Unknown' for a null contact. Otherwise it trims the name fields in place, which
    * changes the passed object, and builds the first non-empty form from a fixed fallback order.
    */
   fun getContactDisplayableName(
        contact: DigitsContact?,
        boldFirstName: Boolean,
        originatorName: String? = null
    ): SpannableStringBuilder {

        if (contact == null) {
            return SpannableStringBuilder("Unknown")
        }

        contact.displayName = contact.displayName.trim().toString()
        contact.firstName = contact.firstName.trim().toString()
        contact.lastName = contact.lastName.trim().toString()
        val contactNumber: String = getContactNumberFromContact(contact)
        val name = SpannableStringBuilder()

        // With boldFirstName the order is: first plus last with the first name bold, first alone
        // in bold, last alone, display name, originator name, contact number, and finally
        // 'Unknown'. Example: first 'A' and last 'B' give 'A B' with 'A' bold.
        if (boldFirstName) {
            if (contact.firstName.isNotEmpty() && contact.lastName.isNotEmpty()) {
                val startIndexOfFirstName = name.length
                name.append(
                    contact.firstName
                )
                name.setSpan(StyleSpan(Typeface.BOLD), startIndexOfFirstName, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                name.append(" ").append(contact.lastName)
            } else if (contact.firstName.isNotEmpty()) {
                val startIndexOfFirstName = name.length
                name.append(
                    contact.firstName
                )
                name.setSpan(StyleSpan(Typeface.BOLD), startIndexOfFirstName, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else if (contact.lastName.isNotEmpty()) {
                name.append(contact.lastName)
            } else if (contact.displayName.isNotEmpty()) {
                name.append(contact.displayName)
            } else if (!originatorName.isNullOrEmpty()) {
                name.append(originatorName)
            } else if (contactNumber.valid()) {
                name.append(contactNumber)
            } else {
                name.append("Unknown")
            }

            return name

        } else {
            // Without boldFirstName, the last name ranks ahead of the first and is the bold part.
            // First and last give 'A B' with 'B' bold, a last name alone is bold, and a first name
            // alone is plain.
            if (contact.firstName.isNotEmpty() && contact.lastName.isNotEmpty()) {
                name.append(contact.firstName).append(" ")
                val startIndexOfLastName = name.length
                name.append(contact.lastName)
                name.setSpan(StyleSpan(Typeface.BOLD), startIndexOfLastName, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else if (contact.lastName.isNotEmpty()) {
                val startIndexOfLastName = name.length
                name.append(contact.lastName)
                name.setSpan(StyleSpan(Typeface.BOLD), startIndexOfLastName, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else if (contact.firstName.isNotEmpty()) {
                name.append(contact.firstName)
            } else if (contact.displayName.isNotEmpty()) {
                name.append(contact.displayName)
            } else if (!originatorName.isNullOrEmpty()) {
                name.append(originatorName)
            } else if (contactNumber.valid()) {
                name.append(contactNumber)
            } else {
                name.append("Unknown")
            }

            return name
        }
    }

    /**
     * Takes the first emission of the contacts flow and its first record. A hidden contact yields
     * the originator name or the formatted number. Otherwise the displayable name is used, and an
     * empty result or 'unknown' in any case falls back to the raw remoteUri.
     */
    suspend fun getContactName(remoteUri: String?, originatorName: String?): String {

        if (remoteUri.isNullOrEmpty())
            return ""

        val contacts = ContactsSDK.getContact(remoteUri).firstOrNull()

        val mDigitsContact = contacts?.data?.get(0)
        if (mDigitsContact?.isHidden == true) {
            return if(!originatorName.isNullOrEmpty()){
                originatorName
            } else {
                ConversationUtils.formatNumber(remoteUri) ?: ""
            }

        }

        val name = (getContactDisplayableName(
            mDigitsContact,
            false,
            originatorName
        )).toString()

        return if (name.isNotEmpty() && !name.equals(UNKNOWN_TEXT, true))
            name
         else
            remoteUri
    }

    /**
     * Splits the stored participant string and resolves each entry in turn through getContactName,
     * with no originator name, then joins the names back. An unparsable string gives ''.
     */
    suspend fun getContactNameString(remoteUriString: String?) : String {
        val remoteUriSet =  ConversationUtils.getParticipantListFromString(remoteUriString)

        if (remoteUriSet == null)
            return ""
        val participantList = ArrayList<String>()
        for (remoteUri in remoteUriSet) {
            participantList.add(getContactName(remoteUri, null))
        }

        return ConversationUtils.getParticipantsListAsString(participantList)
    }

    /**
     * Uses only the first phone entry: the formatted form is preferred, then the raw number, then
     * ''.
     */
    private fun getContactNumberFromContact(contact: DigitsContact): String {
        val number = contact.phones?.firstOrNull()?.number
        val formattedNumber = ConversationUtils.formatNumber(number)
        return if (!formattedNumber.isNullOrEmpty()) formattedNumber else number ?: ""
    }

    /**
     * Before Android 12 no runtime permission is checked and the result is true; from Android 12
     * on, BLUETOOTH_CONNECT must not be denied.
     */
    fun isBluetoothGranted(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
            return false
        }
        return true
    }

    /**
     * Returns only the seconds within the current minute, not total seconds: 125 000 ms gives 125
     * 000 mod 60 000 = 5 000, which becomes 5.
     */
    fun convertTmMilliToSec(milliSec: Long): Long {
        AppLog.d(TAG, "milliSec : $milliSec")
        return ((milliSec % (60 * 1000)) / 1000)
    }

    /**
     * Adds 'tel:+' unless it already appears anywhere in the string, so '12065551234' becomes
     * 'tel:+12065551234'.
     */
    fun getMsisdnForVoicemailInProperFormat(data: String): String {
        var msisdn = data
        if (!data.contains(MSISDN_PREFIX)) {
            msisdn = MSISDN_PREFIX + data
        }
        return msisdn
    }

    /**
     * Inverse of getMsisdnForVoicemailInProperFormat; removes every occurrence of the prefix.
     */
    fun replaceMSISDNPrefixForVoicemailPNS(data: String): String {
        var msisdn = data
        if(data.contains(MSISDN_PREFIX)) {
            msisdn = data.replace(MSISDN_PREFIX, "")

        }
        return msisdn
    }

    /**
     * Keeps the first entry for each digits-only key, so '+1 206-555-1234' and '1 (206) 555 1234'
     * count as one number. Entries whose number has no digits are dropped, and input order is
     * preserved.
     */
    fun getUniquePhoneNumbers(phonesList: List<PhoneNo>): List<PhoneNo> {
        val uniquePhonesList = mutableListOf<PhoneNo>()
        val phonesSetLegacy = HashSet<String>()

        for (no in phonesList) {
            val phoneNo = no.number?.replace("[^0-9]".toRegex(), "")
            if(!phoneNo.isNullOrEmpty()) {
                if (phonesSetLegacy.contains(phoneNo).not()) {
                    uniquePhonesList.add(no)
                    phonesSetLegacy.add(phoneNo)
                }
            }
        }

        return uniquePhonesList
    }


   /**
    * Collects non-empty msisdn values in input order. Duplicates are kept, and a null list gives
    * an empty one.
    */
   fun getActiveMsisdns(uniqueLines: List<LinesEntity>?): List<String>{
        val availableMsisdnList : MutableList<String> = mutableListOf()

        uniqueLines?.forEach {line->
            line.msisdn?.let { msisdn ->
                if(msisdn.isNotEmpty()) {
                    availableMsisdnList.add(msisdn)
                }
            }
        }

        return availableMsisdnList
    }

    /**
     * Returns integer codes for missing permissions in a fixed order. The phone-numbers code is
     * added only on Android 12 and later, and the call-phone code only while
     * NetworkSettingsViewModel.isCmModeOn is set. An empty list means there is nothing to ask for.
     */
    fun requestCallPermissions(permissionUtils: PermissionUtils): ArrayList<Int> {
        AppLog.d(TAG, "requestCallPermissions()")
        val permissionsList = java.util.ArrayList<Int>()
        if (!permissionUtils.isMicrophonePermissionGranted()) {
            permissionsList.add(1)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && !permissionUtils.isReadPhoneNumbersGranted()) {
            permissionsList.add(10)
        }

       if (!permissionUtils.isReadPhoneStateGranted()) {
           permissionsList.add(3)
       }

        if (NetworkSettingsViewModel.isCmModeOn && !permissionUtils.isCallPhoneGranted()) {
            permissionsList.add(8)
        }

        return permissionsList
    }

    /**
     * Checks if needed permissions to start the call are granted. If yes, starts the dialler activity.
     */
    fun onCallPermissionRequestComplete(context: Context?, permissionUtils: PermissionUtils, remoteUri: String?, callLine: String?) {
        // Only the microphone and phone-state permissions are required here; the other codes
        // requestCallPermissions may add are not rechecked. isEmergencyCallActive shows its own
        // toast and blocks the call.
        AppLog.d(TAG, "onCallPermissionRequestComplete()")
        if (permissionUtils.isMicrophonePermissionGranted() && permissionUtils.isReadPhoneStateGranted()) {
            context?.let {
                if (!isEmergencyCallActive(context)) {
                    context.startActivity(
                        DigitsServiceIntents.getOutgoingCallIntent(
                            context,
                            remoteUri,
                            false,
                            callLine
                        )
                    )
                }
            }
        } else {
            AppLog.e(TAG, "onCallPermissionRequestComplete() " +
                    "Can't initiate call. Microphone or ReadPhoneState permission not granted")
        }
    }

    /**
     * Validates if passed string is a valid or not
     *
     * @param number
     */
    fun isInvalidNumber(number: String?): Boolean {
        // A case-insensitive substring test: 'Unknown Caller' and 'PRIVATE' count as invalid, as
        // does null or empty input.
        if (number.isNullOrEmpty()) {
            return true
        }
        number.lowercase(Locale.ROOT).apply {
            return contains(UNKNOWN_TEXT)
                    || contains(ANONYMOUS_TEXT)
                    || contains(PRIVATE_TEXT)
        }
    }

    /**
     * Returns the index of the first case-insensitive match, or -1 for an empty label or no match.
     */
    fun getSpinnerIndex(label:String?, array:Array<String>): Int {
        if (label.isNullOrEmpty()) return -1
        for (i in array.indices) {
            if (array[i].lowercase() == label.lowercase()) return i
        }
        return -1
    }

    /**
     * Skips null and empty values so that joins built from the list have no empty parts.
     */
    fun validateAndAppend(value: String?, list: ArrayList<String>) {
        if (!value.isNullOrEmpty()) {
            list.add(value)
        }
    }

    /**
     * Uses the same IO-and-await pattern as isEmergencyMsgNumber and returns the helper's integer
     * result.
     */
    suspend fun updateNativeLine(nativeLine: String?): Int {
        AppLog.d(TAG, "updateNativeLine() == nativeLine: $nativeLine")
        var result = 0
        val job = CoroutineScope(Dispatchers.IO).async {
            result = updateNativeLineResult(nativeLine)
        }
        job.await()
        return result
    }

    /**
     * Uses the same IO-and-await pattern and returns the native line string produced by the
     * imported helper.
     */
    suspend fun getNativeLine(): String {
        AppLog.d(TAG, "getNativeLine()")
        var line = ""
        val job = CoroutineScope(Dispatchers.IO).async {
            line = getNativeLineResult()
        }
        job.await()
        return line
    }

    /**
     * @return first -> enable/disable, second -> sound on/off
     */
    fun isNotificationChannelEnabled(context: Context, channelId: String?): Pair<Boolean, Boolean> {
        // When notifications are disabled app-wide, the result is (false, false) and no channel is
        // read. Otherwise IMPORTANCE_NONE clears the first flag and IMPORTANCE_LOW clears the
        // second, so NONE itself gives (false, true).
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!notificationManager.areNotificationsEnabled()) {
            AppLog.d(TAG, "isNotificationChannelEnabled() :- not enabled.")
            return Pair(false, false)
        }
        val channel = notificationManager.getNotificationChannel(channelId)
            ?: return Pair(true, true) // a missing channel counts as enabled
        AppLog.d(TAG, "isNotificationChannelEnabled() :- channel = ${channel.importance}")
        return Pair(channel.importance != NotificationManager.IMPORTANCE_NONE, channel.importance != NotificationManager.IMPORTANCE_LOW)
    }
    
    /**
     * Joins job title and organization with ', ' when both pass valid(); otherwise it returns
     * whichever one passes, or '' when neither does or the contact is null.
     */
    fun getWorkInfo(contact: DigitsContact?): String {
        if (contact == null) {
            return ""
        }

        return if (contact.jobTitle.valid() && contact.organization.valid()) {
            contact.jobTitle + ", " + contact.organization
        } else if (contact.jobTitle.valid()) {
            contact.jobTitle ?: ""
        } else if (contact.organization.valid()) {
            contact.organization as String
        } else {
            ""
        }
    }

    /**
     * Prefers the attachment's label; without one it falls back to the file name with its suffix
     * removed.
     */
    fun getContactName(attachment: AttachmentEntity): String {
        return if (!attachment.label.isNullOrEmpty()) {
            attachment.label.toString()
        } else {
            removeExtensionFromFilename(attachment)
        }
    }

    /**
     * 'report_DIGITS123.vcf' gives 'report' and 'a.b.pdf' gives 'a.b'. A name with neither marker
     * comes back whole, because substringBeforeLast returns the full string when the delimiter is
     * missing.
     */
    fun removeExtensionFromFilename(attachment: AttachmentEntity): String {
        val fileName = attachment.fileName.toString()
        return if (fileName.contains("_DIGITS")) {
            fileName.substringBeforeLast("_DIGITS")
        } else {
            fileName.substringBeforeLast(".")
        }
    }

    /**
     * Checks weather parameter contains search key
     * @param searchKey: main string to search in
     * @param text: string to search for
     */
    fun containsKey(searchKey: String?, text: String): Boolean {
        // Case-insensitive: true when the first argument contains the second. A null first
        // argument gives false.
        return searchKey?.contains(text, ignoreCase = true) ?: false
    }

    /**
     * Builds 'prefix first middle last' with single spaces, skipping empty parts, then appends the
     * suffix after ', ', for example 'Dr A B, Jr'. If that result does not pass valid(), it tries
     * the display name, then the first phone number, then the unknown string. A null contact gives
     * null.
     */
    fun getContactFullName(contact: DigitsContact?, context: Context): String? {
        val unknownName = context.getString(R.string.unknown)
        if (contact == null) {
            return null
        } else {
            val firstName = contact.firstName
            val middleName = contact.middleName
            val lastName = contact.lastName
            val prefix = contact.prefix
            val suffix = contact.suffix
            val displayName = contact.displayName
            val contactNumber: String = getContactNumberFromContact(contact)

            val fullNameList = ArrayList<String>()
            validateAndAppend(prefix, fullNameList)
            validateAndAppend(firstName, fullNameList)
            validateAndAppend(middleName, fullNameList)
            validateAndAppend(lastName, fullNameList)
            val fullName = TextUtils.join(" ", fullNameList)

            val contactName = ArrayList<String>()
            validateAndAppend(fullName, contactName)
            validateAndAppend(suffix, contactName)
            val mContactName = TextUtils.join(", ", contactName)


            return when {
                mContactName.valid() -> mContactName
                displayName.valid() -> displayName
                contactNumber.valid() -> contactNumber
                else -> unknownName
            }
        }
    }

        /**
         * Chooses between two fixed sets of header, body and button strings by isActivate, and
         * shows them in the non-cancelable line error dialog.
         */
        fun showCallInProgressDialog(context: Context, isActivate: Boolean) {
        showLineErrorDialog(if(isActivate) {
            DeviceConfigMessagesModel(
                context.getString(R.string.cdact11_header_text),
                context.getString(R.string.cdact11_desc_text),
                "",
                context.getString(R.string.cdact11_cright)
            )
        } else {
            DeviceConfigMessagesModel(
                context.getString(R.string.cdact14_header_text),
                context.getString(R.string.cdact14_desc_text),
                "",
                context.getString(R.string.cdact14_cright)
            )
        }, context)
    }

    /**
     * The dialog is shown only when the context is a FragmentActivity; any other context shows
     * nothing. It cannot be dismissed with back or an outside tap.
     */
    private fun showLineErrorDialog(
        configMessagesModel: DeviceConfigMessagesModel?,
        context: Context
    ) {
        AppLog.d(TAG, " showLineErrorDialog ${configMessagesModel?.bodytext}")
        val alertDialogFragment: AlertDialogFragment = AlertDialogFragment.newInstance(
            configMessagesModel)
        alertDialogFragment.isCancelable = false
        var fm: FragmentManager? = null
        if (context is FragmentActivity) {
            fm = context.supportFragmentManager
        }
        if (fm != null) {
            alertDialogFragment.show(fm, "dialog")
        }
    }

    /**Functionality to convert circular bitmap*/
    fun bitmapCircularCroper(bitmapimg: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmapimg.width,
            bitmapimg.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmapimg.width, bitmapimg.height)
        val radius = (bitmapimg.width / 2).toFloat()

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawCircle(radius, (bitmapimg.height / 2).toFloat(),
            (bitmapimg.width / 2).toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmapimg, rect, rect, paint)
        return output
    }

    /**
     * Submits a bitmap request and blocks on get() until Glide finishes, so it must run off the
     * main thread. Any failure, including a load error, returns null.
     */
    fun getAvatarFromUrl(context: Context, photoUrl: Uri, key: String? = ""): Bitmap? {
        return try {
            val target: FutureTarget<Bitmap> = getGlideBitmapInstance(
                context,
                photoUrl.toString(),
                key
            ).submit()
            target.get()
        } catch (e: Exception) {
            AppLog.e(TAG, " exception creating bitmap $e")
            null
        }
    }

    /**
     * Returns a Glide request for the uri; a valid [key] is used as cache signature.
     */
    fun getGlideInstance(context: Context, uri: Uri, key: String? = ""): RequestBuilder<Drawable> {
        val keyVal = key ?: ""
        var glideInstance = Glide.with(context).load(uri)
        // keyVal is used only when key passes valid(), so a null key never reaches ObjectKey. A
        // changed key makes Glide treat the same uri as a new cache entry.
        if (key.valid()) {
            glideInstance = glideInstance.signature(ObjectKey(keyVal))
        }
        return glideInstance
    }

    /**
     * Convenience overload that parses the string with toUri first.
     */
    fun getGlideInstance(
        context: Context,
        uri: String,
        key: String? = ""
    ): RequestBuilder<Drawable> {
        return getGlideInstance(context, uri.toUri(), key)
    }

    /**
     * To retrieve a bitmap image.
     */
    fun getGlideBitmapInstance(context: Context, uri: String, key: String? = ""): RequestBuilder<Bitmap> {
        // Applies the same keying rule as getGlideInstance but requests a Bitmap, which
        // getAvatarFromUrl then submits.
        val keyVal = key ?: ""
        var glideInstance = Glide.with(context).asBitmap().load(uri)
        if (key.valid()) {
            glideInstance = glideInstance.signature(ObjectKey(keyVal))
        }
        return glideInstance
    }

    /**
     * Removes special characters or symbols
     * @param filename - filename
     */
    fun removeSpecialChars(filename: String): String {
        // 'my:file?.png' becomes 'myfile.png'; spaces and emoji survive.
        return filename.replace(NON_ALPHANUMERIC_EMOJI_REGEX.toRegex(), "")
    }

    /**
     * Compares the contents between original list and updated list
     */
    fun areContactListsSame(
        originalList: List<DigitsContact>?,
        updatedList: List<DigitsContact>?
    )
            : Boolean {
        // Any null or empty list, even two empty ones, counts as different, and so does a size
        // mismatch.
        if (originalList.isNullOrEmpty()) {
            return false
        }
        if (updatedList.isNullOrEmpty()) {
            return false
        }
        if (updatedList.size != originalList.size) {
            return false
        }
        var i = 0
        // Each old contact is looked up in the new list by contact_id, so list order does not
        // matter. A missing id, or any difference reported by areContentsTheSame, ends the check
        // with false.
        for (oldItem in originalList) {
            val newItem: DigitsContact =
                getContactByIdFromList(oldItem.contact_id, updatedList)
                    ?: return false
            val contentsSame = areContentsTheSame(
                oldItem,
                newItem
            )
            if (!contentsSame) {
                AppLog.d(
                    "OkHttp ContactsViewModel",
                    "areContentEqual=$contentsSame for: contact1: ${oldItem.toMaskedString(
                        Logger.isDebugBuild())} and ${newItem.toMaskedString(
                        Logger.isDebugBuild())}"
                )
                return false
            }
            i++
        }
        return i == originalList.size
    }

    /**
     * Get contact from list
     */
    private fun getContactByIdFromList(
        id: String?,
        list: List<DigitsContact>
    ): DigitsContact? {
        return list.firstOrNull { it.contact_id == id }
    }

    /**
     * compare two DigitsContact model, check if contents are same.
     */
    private fun areContentsTheSame(
        newItem: DigitsContact,
        oldItem: DigitsContact
    ): Boolean {
        // For contacts accepted by isDigitsContact, tested on the first argument, only the
        // modification dates are compared. Other contacts must also match on trimmed first and
        // last names, photo URI and hidden flag.
        return if (isDigitsContact(newItem)) {
            oldItem.modDate.toString() == newItem.modDate.toString()
        } else {
            oldItem.firstName.trim() == newItem.firstName.trim() &&
                    oldItem.lastName.trim() == newItem.lastName.trim() &&
                    oldItem.photoUri == newItem.photoUri &&
                    oldItem.modDate.toString() == newItem.modDate.toString() &&
                    oldItem.isHidden == newItem.isHidden
        }
    }

    /**Determine whether a message is a multi message attachment*/
    fun isMultiMessage(messages: Messages): Boolean {
        // If the first attachment has content type 3, the answer comes entirely from
        // isMultiUrlContent. Otherwise a geolocation text is never multi. A message with no
        // attachments is not multi, nor is one with a single attachment and no text or only the
        // attachment placeholder text. Everything else returns true, so one attachment with a
        // caption counts as multi.
        if (messages.attachmentEntity.isNotEmpty() && messages.attachmentEntity.first().contentType == 3) {
            return isMultiUrlContent(messages)
        }
        if (messages.messagesEntity.messageText.isNullOrEmpty().not() &&
            messages.messagesEntity.messageText.equals(BaseApplication.instance.getString(R.string.geolocation), true)) {
            return false
        }
        if ((messages.attachmentEntity.size <= 1 && (messages.messagesEntity.messageText.isNullOrEmpty() || messages.messagesEntity.messageText.equals(
                BaseApplication.instance.getString(R.string.last_message_attachment), true))) || messages.attachmentEntity.isEmpty()) {
            return false
        }
        return true
    }

    /**
     * Returns true if the message is such that its "Text" and contains multiple urls
     *
     * - Message should be of text
     * - Message should have multiple urls
     * */
    fun isMultiUrlContent(messages: Messages): Boolean {
        // A single attachment is never multi; otherwise every attachment must have content type 2
        // or 3. An empty list passes the loop and returns true.
        if (messages.attachmentEntity.size == 1)
            return false
        for (attachment in messages.attachmentEntity)
            if (attachment.contentType != 3 && attachment.contentType != 2)
                return false

        return true
    }

    /**
     * Capitalizes only the first character, so 'home' gives 'Home'. A null or empty label falls
     * back to locationLabel, or to '' when that is null too.
     */
    fun formatLabel(label: String?, locationLabel: String? ): String {
        if (label.isNullOrEmpty()) {
            return locationLabel ?: ""
        } else {
            val firstCharacter = label.substring(0, 1).uppercase()
            return firstCharacter + label.substring(1)
        }
    }


    /**
     * Checks if the message text contains more than one url
     *
     * @param messageContent - message text user sent
     *
     * @return true -> if text contains more than 1 Url
     * false -> if text contains 0 or 1 Url
     * */
    fun isMultiUrlText(messageContent: String?): Boolean {
        // True only when the second value of the pair from MsgUtils.extractUrl holds two or more
        // entries.
        val msgStatus = MsgUtils.extractUrl(messageContent)
        if (!msgStatus.second.isNullOrEmpty() && msgStatus.second!!.size > 1)
            return true
        return false
    }

    /**
     * Runs the imported lookup on the given dispatcher and returns its result; null input becomes
     * ''. Unlike the async wrappers above, withContext keeps the work a child of the caller.
     */
    suspend fun getRemotePartyNameForDisplay(remotePartyNumber: String?, ioDispatcher: CoroutineDispatcher): String {
        AppLog.d(TAG, "getRemotePartyNameForDisplay() remotePartyNumber=$remotePartyNumber")
        var result = ""

        withContext(ioDispatcher) {
            result = getRemotePartyNameForDisplayResult(remotePartyNumber ?: "")
        }

        return result
    }

    /**
     * Uses the same dispatcher pattern and passes the repository through to the photo lookup.
     */
    suspend fun getRemotePartyPhotoUri(
        remotePartyNumber: String?, messagesRepository:
        MessagesRepository, ioDispatcher: CoroutineDispatcher
    ): Uri? {
        AppLog.d(TAG, "getRemotePartyNameForDisplay() remotePartyNumber=$remotePartyNumber")
        var result: Uri? = null

        withContext(ioDispatcher) {
            result = getRemotePartyPhotoUriResult(messagesRepository, remotePartyNumber ?: "")
        }

        return result
    }
    /**
     * Phones always report false; tablets report whether the current configuration is landscape.
     */
    fun checkOrientation(isTabletDevice: Boolean,context: Context): Boolean {
        return if (!isTabletDevice) false else context.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    @Synchronized
    fun <T> refreshTokenWhenRequired(result: com.valsaro.android.sdk.vvm.models.Result<T>?) {
        val isTokenExpired: Boolean = isTokenExpired(result)
        AppLog.d("refreshTokenWhenRequired()", "isTokenExpired: $isTokenExpired")
        if (!isTokenExpired) {
            return
        }

        App.instance.applicationScope.launch(Dispatchers.IO) {
            refreshTokenRequest()
        }
    }

    /**
     * Null results and successes are never treated as expired; any other status counts only with
     * status code 401.
     */
    private fun <T> isTokenExpired(result: com.valsaro.android.sdk.vvm.models.Result<T>?): Boolean {
        if (result == null) return false
        return if (result.status == Status.SUCCESS) false else result.httpStatusCode == 401
    }

    /**
     * Reads the geo API key from the application's manifest meta-data. A null context or any
     * failure, including missing meta-data, gives ''. A bundle without the key gives null.
     */
    fun getMapKey(appContext: Context?): String? {
        if (appContext == null) {
            return ""
        }
        var key: String? = ""
        try {
            val ai = appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData

            key = bundle!!.getString("com.google.android.geo.API_KEY")
        } catch (e: Exception) {
            AppLog.e(TAG, "getMapKey()", e)
            key = ""
        }
        return key
    }

    /**
     * Turns calling-layer participants into UI rows. A row exists only if
     * CallInteractor.callStartTime has an entry for the participant's name reduced to digits;
     * participants without one are never added. The conference's own line is skipped, and only
     * CONNECTED or HOLD participants are kept. Names and photos come from the stored participant
     * record when there is one, otherwise from the contacts SDK.
     */
    suspend fun getUpdatedConferenceParticipants(participantList: List<CallingUiEvents.ConferenceParticipant>)
            : List<ConferenceParticipant> {
        val list = mutableListOf<ConferenceParticipant>()
        for (participant in participantList) {
            val callStartTime = CallInteractor.callStartTime[participant.name?.let { extractNumberFromUriLinkWithoutPlus(it) }]
            val uiParticipant = callStartTime?.let {
                ConferenceParticipant(
                    mName = participant.name?.let { extractNumberFromUriLinkWithoutPlus(it) },
                    mUri = extractNumberFromUriLinkWithoutPlus(participant.address),
                    startTime = callStartTime
                )
            }

            // String?.equals is null-safe: a null uri equals a null line id, so such a participant
            // is skipped as well.
            if (uiParticipant?.mUri.equals(CallInteractor.callDetailInfoMap[CallInteractor.mConferenceCallId]?.lineId)) {
                continue
            }

            uiParticipant?.mStatus = participant.status
            // Only connected or held participants are shown
            if (participant.status == ConferenceParticipantStatus.CONNECTED.value || participant.status == ConferenceParticipantStatus.HOLD.value) {
                var participantEntity: ParticipantsEntity? = null
                if (uiParticipant != null && uiParticipant.mUri != null) {
                    participantEntity = uiParticipant.mUri?.let {
                        MessageManager.messagesRepository.getParticipantByNumber(it)
                    }
                }

                // The stored contact name wins, then cname, then the default callee string, so the
                // row always ends with a non-empty name.
                if (participantEntity != null && uiParticipant != null) { // if participantEntity found, take participantEntity related fields in uiParticipant.
                    uiParticipant.mName = participantEntity.recipientContactName
                    uiParticipant.mImageUrl = participantEntity.recipientContactPhoto
                    if (TextUtils.isEmpty(uiParticipant.mName) && !TextUtils.isEmpty(participantEntity.cname)) {
                        uiParticipant.mName = participantEntity.cname
                    }

                    if (uiParticipant.mName.isNullOrEmpty()){
                        uiParticipant.mName = App.applicationContext.getString(R.string.callee_default_name)
                    }
                    uiParticipant.participantEntity = participantEntity
                } else { // participantEntity is null so update from contacts API.
                    var contact: DigitsContact?
                    contact = uiParticipant?.mUri?.let {
                        val contacts = ContactsSDK.getContact(it).firstOrNull()

                        contacts?.data?.get(0)
                    }
                    val displayName: String? = contact?.displayName
                    val firstName: String? = contact?.firstName
                    val lastName: String? = contact?.lastName
                    val photoUri = contact?.photoUri

                    // Contact names replace the row name only when present: first plus last, then
                    // first alone, then the display name when both parts are empty. A last name
                    // alone changes nothing, so the digits-only name stays.
                    if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()) {
                        uiParticipant?.mName = "$firstName $lastName" // If available, use contact name
                    } else if (lastName.isNullOrEmpty() && !firstName.isNullOrEmpty()) {
                        uiParticipant?.mName = firstName
                    } else if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty() && !displayName.isNullOrEmpty()) {
                        uiParticipant?.mName = displayName
                    }

                    // photoUri?.toString() is null for a null uri, so the image is set only from a
                    // non-empty uri.
                    if (!photoUri?.toString().isNullOrEmpty()) {
                        uiParticipant?.mImageUrl = photoUri.toString()
                    }
                }
                uiParticipant?.let { list.add(it) }
            }
        }
        return list
    }

   /**
    * Empty strings are rejected; anything else must fully match the platform email pattern.
    */
   fun isEmailValid(email: String): Boolean {
       return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Normalizes the candidate and each phone number with normalizeNumber and stops at the first
     * equal pair. A null candidate gives false.
     */
    fun containsSelfLine(phoneNumbers: List<String>, aUri: String?): Boolean {
        var result = false
        if (aUri != null) {
            val normalizedNumber = normalizeNumber(aUri)
            for (itUri in phoneNumbers) {
                val norm = normalizeNumber(itUri)
                if (norm == normalizedNumber) {
                    result = true
                    break
                }
            }
        }
        return result
    }
    /**
     * Makes the same comparison against each participant's recipientNumber, skipping null numbers.
     */
    fun containsSelfParticipant(participantList: List<ParticipantsEntity>, aUri: String?): Boolean {
        var result = false
        if (aUri != null) {
            val normalizedNumber = normalizeNumber(aUri)
            for (itUri in participantList) {
                itUri.recipientNumber?.let {
                    val norm = normalizeNumber(it)
                    if (norm == normalizedNumber) {
                        result = true
                        return result
                    }
                }
            }
        }
        return result
    }

    /**
     * Matches the msisdn exactly, without normalization, and reads isDeviceLine == 1 from the
     * first matching line. No match gives false.
     */
    fun isDeviceLineNumber(linesList: List<LinesEntity>?, lineMsisdn: String?): Boolean {
        if(lineMsisdn.isNullOrEmpty() || linesList.isNullOrEmpty()) return false
        val line = linesList.find { it.msisdn == lineMsisdn }
        return line?.isDeviceLine == 1
    }

    /**
     * One specific code is excluded first. Otherwise the string must start with '*' or '#' and
     * contain a later '#'. '*123#' and '#06#' match; '*123' and '123#' do not.
     */
    fun isUSSDNumber(number: String):Boolean{
        if(number == "*7808")
            return false
        val pattern = Regex("^(\\*|\\#)[0-9*#]*\\#[0-9*#]*")
        return pattern.containsMatchIn(number)
    }

    /**
     * Requires at least three characters, then one of the listed exact codes or prefixes. '*72'
     * and '*42' are prefix matches, so any digits may follow them.
     */
    fun isCallServiceNumber(number: String?): Boolean {
        return number != null && number.length >= 3 &&
                (number.startsWith("**")|| number.startsWith("##") || number == "*43#" ||
                        number == "#43#" ||  number == "#31#" || number == "*#31#" || number == "*31#" || number == "*73"
                        || number == "*93" || number.startsWith("*72") || number.startsWith("*42"))
    }

    /**
     * Counts active calls through CallInteractor; two or more means a new call goes through the
     * third-call dialog.
     */
    private fun isTwoCallActive(): Boolean{
        return CallInteractor.getNumberOfActiveCalls() >= 2
    }

    /**
     * With two or more active calls, the choice is handed to ThirdcallDialogFragment through
     * InitiateOutgoingCallListener. Otherwise the call starts directly unless an emergency call is
     * active. A null activity does nothing on either path.
     */
    fun initiateOutgoingCall(activity: FragmentActivity?, uri:String?, callIsVideo:Boolean, line:String?, selectedLines: List<LinesEntity>?=null){
        if(isTwoCallActive()) {
            val dialogFragment =
                ThirdcallDialogFragment(InitiateOutgoingCallListener(activity,uri,line, selectedLines))
            activity?.let { dialogFragment.show(activity.supportFragmentManager, TAG) }
        } else {
            activity?.let{
                if (!isEmergencyCallActive(activity)) {
                    activity.startActivity(
                        DigitsServiceIntents.getOutgoingCallIntent(
                            activity,
                            uri,
                            false,
                            line,
                            selectedLines
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns true when connected. Otherwise it shows a short toast and returns false, so callers
     * proceed only on true.
     */
    fun checkIfInternetAndShowError(connectivityUtils:ConnectivityUtils, activity: FragmentActivity):Boolean{
        if (!connectivityUtils.isInternetConnectivityAvailable()) {
            AppLog.e(TAG, "initiateCall() " +
                    "Can't initiate call. Connection error")
            Toast.makeText(activity, R.string.call_error_connection, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Shows a single-button, non-cancelable dialog whose click listener receives the dialog
     * instance itself.
     */
    fun showNoLineActiveCallErrorDialog(activity: FragmentActivity){
        val headerText = activity.getString(R.string.no_lines_fab_error_header)
        val positiveBtnText = activity.getString(R.string.material_drawer_close)
        val bodyText = activity.getString(R.string.no_lines_fab_error_message)
        val configMessagesModel = DeviceConfigMessagesModel(headerText, bodyText,null, positiveBtnText)
        val singleButtonDialog: AlertDialogFragment = AlertDialogFragment.newInstance(configMessagesModel)
        val fm = activity.supportFragmentManager
        singleButtonDialog.show(fm, "dialog")
        singleButtonDialog.isCancelable = false
        singleButtonDialog.setDialogClickListener(ShowNoLineActiveCallErrorDialogListener(singleButtonDialog))
    }

    /**
     * True only for a non-empty source that starts with a fixed lowercase prefix; the check is
     * case-sensitive.
     */
    fun isDigitsContact(contact: DigitsContact): Boolean {
        val source = contact.source
        if (source.isEmpty()) {
            return false
        }
        return source.startsWith("tmoid")
    }

    /**
     * Removes brackets, dashes and whitespace, so '(206) 555-1234' becomes '2065551234'. Null
     * stays null.
     */
    fun removeSpecialCharacters(uri: String?): String? {
        val regex = "[()\\-\\s]"
        //remove special characters
       return uri?.replace(regex.toRegex(), "")?.trim()
    }

    /**
     * Has a side effect: when an emergency call is active it shows a long toast before returning
     * true, so callers need not show their own message.
     */
    fun isEmergencyCallActive(context: Context): Boolean {
        if (CallInteractor.isEmergencyCallActive) {
            Toast.makeText(context, R.string.second_call_emergency_call_error, Toast.LENGTH_LONG).show()
            return true
        }
        return false
    }
    /**
     * Large and extra-large screen layouts may rotate freely; every smaller size is locked to
     * portrait.
     */
    fun setUpScreenRotation(context: Activity) {
        val screenSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }
    enum class UserType {
        ADMIN,
        GRANTED_ADMIN,
        BUSINESS_ADMIN,
        NON_ADMIN,
        UNKNOWN
    }

    /**
     * Masks the id and the access token through LoggingMaskUtil, passing the debug-build flag, and
     * prints the session number unchanged.
     */
    fun UserInfo.toMaskedString(): String {
        return StringBuilder()
            .append("UserInfo[")
            .append("tmoId=").append(LoggingMaskUtil.maskEmailAddress(tmoID ,Logger.isDebugBuild())).append(",")
            .append("accessToken=").append(LoggingMaskUtil.maskText(accessToken, Logger.isDebugBuild())).append(",")
            .append("uniqueSessionNumber=").append(uniqueSessionNumber)
            .append("]").toString()
    }

    /**
     * Masks the code, uuid and refresh token; the other fields are printed raw. userInput is
     * printed in its own masked form, or as 'null' when absent.
     */
    fun AuthCode.toMaskedString(): String {
        return StringBuilder()
            .append("AuthCode[")
            .append("code=").append(LoggingMaskUtil.maskText(code ?: "", Logger.isDebugBuild())).append(",")
            .append("ssoSessionId=").append(ssoSessionId).append(",")
            .append("ssoSessionTtl=").append(ssoSessionTtl).append(",")
            .append("uuid=").append(LoggingMaskUtil.maskText(uuid ?: "", Logger.isDebugBuild())).append(",")
            .append("sessionNumber=").append(sessionNumber).append(",")
            .append("statusCode=").append(statusCode).append(",")
            .append("redirectUri=").append(redirectUri).append(",")
            .append("userInputString=").append(userInputString).append(",")
            .append("refreshToken=").append(LoggingMaskUtil.maskText(refreshToken ?: "", Logger.isDebugBuild())).append(",")
            .append("userInput=").append(userInput?.toMaskedString())
            .append("]").toString()
    }

    /**
     * Masks the email and msisdn, treating null fields as ''.
     */
    fun UserInput.toMaskedString(): String {
        return StringBuilder()
            .append("UserInput[")
            .append("email=").append(LoggingMaskUtil.maskEmailAddress(email ?: "", Logger.isDebugBuild())).append(",")
            .append("msisdn=").append(LoggingMaskUtil.maskMsisdn(msisdn ?: "", Logger.isDebugBuild()))
            .append("]").toString()
    }
}
