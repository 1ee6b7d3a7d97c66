/*
 * Gathers stateless helpers for messaging. They turn SIP, tel and uid addresses and resource URLs
 * into numbers, emails and session, conversation, line and message ids, and they format
 * participant lists, location text and file names. Most of them are plain string work with no
 * shared state. The suspend helpers read the device configuration and the recipient's stored
 * participant record through MessageManager's repositories, so they must run in a coroutine.
 * getSupportedFileTypes and getFileSizeLimit use the same gate: the capability flags can widen the
 * defaults only while isCapabilityValid says the participant's capability timestamp is still
 * inside the CD refresh timer.
 */
package com.norlerel.digits.messagingsdk.util

import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import kotlin.math.min

object Utils {
    private const val TAG = "Utils"
    /**
     * getUpdatedFQDNResourceUrl uses this port to strip ":443" from the replacement host.
     */
    private const val DEFAULT_WSS_PORT = 443

    fun getNumberOrUri(uri: String): String {
        // Example: "sip:+15550100@host;user=phone" loses "sip:" here, the number part is cut at
        // the '@', normalized to "+15550100", and the '+' is then dropped, which gives "15550100".
        var number = stripPrefixes(uri)
        if (number.isNotEmpty()) {
            val paramsIndex = number.indexOf(';')
            val uriIndex = number.indexOf('@')
            // Picks the earliest of ';' and '@'. When neither is present it is -1, and the whole
            // string is the number part.
            val endParams =
                if (paramsIndex > -1 && uriIndex > -1) {
                    min(paramsIndex, uriIndex)
                } else if (uriIndex > -1) {
                    uriIndex
                } else {
                    paramsIndex
                }
            val numberPart = if (endParams > -1) {
                number.substring(0, endParams)
            } else {
                number
            }
            // Only numbers without letters are normalized; otherwise the whole value is kept
            if (!containsLetters(numberPart)) {
                number = PhoneNumberUtils.normalizeNumber(numberPart)
            }
        }
        // Everything up to and including the first '+' is dropped even when normalization was
        // skipped. A value with letters keeps its parameters and host and loses only the text up
        // to the '+'.
        if (number.contains("+", ignoreCase = true)) {
            number = number.substring(number.indexOf("+") + 1)
        }
        return number
    }

    fun stripPrefixes(originalURI: String): String {
        // Empty input is returned unchanged. Otherwise three steps run in order: split on spaces,
        // unwrap the angle brackets, remove the scheme.
        if (TextUtils.isEmpty(originalURI)) return originalURI
        var number = originalURI
        // A '+'-led value with spaces keeps only its first space-separated token, so "+1 555 0100"
        // becomes "+1".
        if (number.startsWith("+") && number.contains(" ", ignoreCase = true)) {
            val splitNumber = number.split(" ")
            number = splitNumber[0]
        }

        if (number.contains("<", ignoreCase = true) && number.contains(
                ">",
                ignoreCase = true
            )
        ) {
            // Keeps the text between the last '<' and the last '>', so "Bob <tel:+15550100>"
            // becomes "tel:+15550100".
            number = number.substring(
                number.lastIndexOf('<') + 1,
                number.lastIndexOf('>')
            )
        }

        if (number.startsWith("sip:")) {
            // replace removes every occurrence of the scheme text, not only the leading one. At
            // most one of the three schemes is handled.
            number = number.replace("sip:", "")
        } else if (number.startsWith("tel:")) {
            number = number.replace("tel:", "")
        } else if (number.startsWith("uid:")) {
            number = number.replace("uid:", "")
        }
        return number
    }

    fun containsLetters(phoneNumber: String?): Boolean {
        // Only ASCII letters count. Null and empty input return false.
        phoneNumber?.let {
            for (element in it) {
                if (element in 'a'..'z' || element in 'A'..'Z') {
                    return true
                }
            }
        }
        return false
    }

    fun createLocationLink(latitude: String, longitude: String, label: String?): String {
        // Coordinates are used only when both are non-empty. Otherwise the label is URI-encoded,
        // and a null label becomes the text "null" through toString.
        return if (latitude.isNotEmpty() && longitude.isNotEmpty()) {
            "https://www.google.com/maps/search/?api=1&query=%s,%s".format(latitude, longitude)
        } else {
            "https://www.google.com/maps/search/?api=1&query=%s".format(Uri.encode(label.toString()))
        }
    }

    fun createLocationBody(latitude: String, longitude: String, label: String?): String {
        // The label is inserted raw, so a null label appears as "null". The timestamp comes from
        // DateUtils.getGMT at call time.
        return "geo:$latitude,$longitude;crs=wgs84;timestamp=${DateUtils.getGMT()};label:$label"
    }

    /**
     * Returns the last path segment of the url
     */
    fun getSessionId(url: String?): String? {
        // Null or empty input gives null. Input with no '/' also gives null, and a trailing '/'
        // gives "". Example: ".../sessions/abc:def" gives "abc:def".
        if (url == null || TextUtils.isEmpty(url)) return null
        var index = url.lastIndexOf("/")
        if (index != -1) {
            index++
            return url.substring(index)
        }
        return null
    }

    /**
     * Split session id and get conversation id
     */
    fun getConversationId(sessionID: String): String? {
        // Returns the text before the first ':', so "conv1:focus" gives "conv1". Empty input or
        // input with no colon gives null.
        if (!TextUtils.isEmpty(sessionID)) {
            val index = sessionID.indexOf(":")
            if (index != -1) {
                return sessionID.substring(0, index)
            }
        }
        return null
    }

    fun getLineId(resourceUrl: String): String {
        // Takes the last path segment and prefixes "1" unless it already starts with "1".
        // ".../lines/5550100" gives "15550100". Empty input or input with no '/' gives "".
        if (!TextUtils.isEmpty(resourceUrl)) {
            val index = resourceUrl.lastIndexOf("/")
            if (index != -1) {
                val number = resourceUrl.substring(index + 1)
                if (number.startsWith("1")) {
                    return number
                } else {
                    return "1$number"
                }
            }

        }
        return ""
    }

    fun getNumberFromUri(uri: String): String {
        // Cuts at the first '@', then drops everything through the first '+', or through the first
        // ':' when there is no '+'. "sip:+15550100@host" gives "15550100" and "tel:5550100" gives
        // "5550100". No normalization is done.
        var formattedNumber = uri
        if (formattedNumber.contains("@", ignoreCase = true)) {
            formattedNumber = formattedNumber.substring(0, formattedNumber.indexOf("@"))
        }
        if (formattedNumber.contains("+", ignoreCase = true)) {
            formattedNumber = formattedNumber.substring(formattedNumber.indexOf("+") + 1)
        } else if (formattedNumber.contains(":", ignoreCase = true)) {
            formattedNumber = formattedNumber.substring(formattedNumber.indexOf(":") + 1)
        }
        return formattedNumber
    }

    fun extractEmailFromUri(contactSipUri: String): String {
        try {
            val finalEmail: String
            MsgSdkLog.d(TAG, "Before ==>> extractEmailFromUri: $contactSipUri")
            // This check runs on the raw input because the next step removes every '-', which
            // turns the hyphenated domain into its hyphen-less form. The rewrite further down
            // restores the hyphen only when this flag is set.
            val domainCheckRequired = contactSipUri.contains("example-carrier", true)
            // Strip open parenthesis, close parenthesis, spaces, - characters.
            var creatorEmail = contactSipUri.replace("[\\s()-]".toRegex(), "")
            // Strip " character
            creatorEmail = creatorEmail.replace("\"".toRegex(), "")
            // Check for sip:, <sip:, tel:, <tel:
            if (creatorEmail.startsWith("sip:")) creatorEmail = creatorEmail.substring(4)
            else if (creatorEmail.startsWith("<sip:")) creatorEmail = creatorEmail.substring(5)
            else if (creatorEmail.startsWith("tel:")) creatorEmail = creatorEmail.substring(4)
            else if (creatorEmail.startsWith("<tel:")) creatorEmail = creatorEmail.substring(5)
            // Finally trim the email
            finalEmail = creatorEmail.trim { it <= ' ' }
            // Parameters after the first ';' are dropped, so "user@host;p=1" becomes "user@host".
            val parameterPosition = finalEmail.indexOf(";")
            val emailWithoutParameters: String
            if (parameterPosition > -1) {
                emailWithoutParameters = finalEmail.substring(0, parameterPosition)
            } else {
                emailWithoutParameters = finalEmail
            }

            val finalEmailNew: String
            if (domainCheckRequired && emailWithoutParameters.contains("examplecarrier", ignoreCase = true)) {
                finalEmailNew = emailWithoutParameters.replace("examplecarrier", "example-carrier")
            } else {
                finalEmailNew = emailWithoutParameters
            }
            MsgSdkLog.d(TAG, "After ==>> extractEmailFromUri: $finalEmailNew")
            return finalEmailNew
        } catch (e: Exception) {
            MsgSdkLog.e(TAG, "e.printStackTrace(): $e")
        }
        return contactSipUri
    }

    fun getNotificationType(receivedInPNS: Boolean): NotificationType {
        return if (receivedInPNS) NotificationType.PNS else NotificationType.WEBSOCKET
    }

    fun getConversationThreadType(threadType: Int?): ConversationThreadType {
        // Only 1, 2 and 3 have their own types. Null and every other value fall back to
        // one-to-one.
        return when (threadType) {
            1 -> ConversationThreadType.THREAD_TYPE_CLOSED_GC
            2 -> ConversationThreadType.THREAD_TYPE_OPEN_GC
            3 -> ConversationThreadType.THREAD_TYPE_EMERGENCY
            //Default thread type
            else -> ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
        }
    }

    fun getParticipantStringFromNumbers(participants: ArrayList<String>): String? {
        // Empty input gives null. The caller's list is sorted in place, so its order changes.
        // ["b","a"] gives "a,b", and duplicates are kept.
        if (participants.size == 0) return null
        participants.sort()
        val sb = StringBuilder()
        for (contact in participants) {
            sb.append(contact).append(",")
        }
        // Drops the trailing comma left by the loop.
        return sb.substring(0, sb.toString().length - 1)
    }

    fun formatListOfNumbersWithCountryCode(participantList: ArrayList<String>): ArrayList<String> {
        // Empty input returns the same list instance. Otherwise a new list is built, and entries
        // that format to "" are left out.
        return if (participantList.isNotEmpty()) {
            val updatedParticipants = arrayListOf<String>()
            for (recipient in participantList) {
                val formattedRecipient = formatNumberWithCountryCode(recipient)
                if (formattedRecipient.isNotEmpty()) {
                    updatedParticipants.add(formattedRecipient)
                }
            }
            updatedParticipants
        } else {
            participantList
        }
    }

    fun formatNumberWithCountryCode(number: String): String {
        return if (TextUtils.isEmpty(number)) {
            ""
        } else {
            // Only 10-character values that don't start with "1" get the prefix: "5550100123"
            // gives "15550100123". Length counts characters, not digits, and an 11-character value
            // passes through unchanged.
            if (!number.startsWith("1") && number.length == 10) "1$number" else number
        }
    }

    fun getIMDNIdFromResourceURL(resourceUrl: String?): String? {
        // Returns the last segment after the last '/'. Null, empty input or input with no '/'
        // gives null.
        if (resourceUrl == null || TextUtils.isEmpty(resourceUrl)) return null
        var index = resourceUrl.lastIndexOf("/")
        if (index != -1) {
            index++
            return resourceUrl.substring(index)
        }
        return null
    }

    fun extendedTrim(content: String): String {
        // Every run of whitespace becomes one space and the ends are trimmed, so "a\n\n  b " gives
        // "a b".
        return content.replace("\\s+".toRegex(), " ")
            .replace("\n", " ") //new line
            .replace("\r", " ") //carriage return
            .trim()
    }

    /**
     * @param fileExtension : Pass null if there exists extension in fileNameWithFolder name
     */
    fun checkAndRenameFile(fileNameWithFolder: String, fileExtension: String? = null): String {
        // Returns a path in the same folder that does not exist yet, and never creates the file.
        // If the original path does not exist, or has no '/', the input comes back unchanged.
        // Example: if "/dl/a.jpg" and "/dl/a(1).jpg" both exist, the result is "/dl/a(2).jpg".
        var returnFile = fileNameWithFolder
        //check file has path / folder
        if (fileNameWithFolder.contains("/")) {
            val splitString = fileNameWithFolder.split("/".toRegex())
            val fileName = splitString[splitString.size - 1]
            val exportFolder =
                fileNameWithFolder.substring(0, fileNameWithFolder.lastIndexOf("/"))
            MsgSdkLog.d(TAG, "checkAndRenameFile(), fileName:$fileName, exportFolder:$exportFolder")
            if (!TextUtils.isEmpty(fileName)) {
                var extension: String
                var nameWithoutExtension: String
                val dotPos: Int = fileName.lastIndexOf('.')
                // dotPos > 0, so names with a leading dot such as ".nomedia" count as having no
                // extension.
                if (dotPos > 0) {
                    nameWithoutExtension = fileName.substring(0, dotPos)
                    extension = fileName.substring(dotPos + 1)
                } else {
                    nameWithoutExtension = fileName
                    extension = ""
                }
                // sent file names without extension :()
                if (extension.isEmpty()) {
                    // The given extension is used only when the name has none. It goes into the
                    // candidate names, but the first existence check still uses the bare name.
                    if (!fileExtension.isNullOrEmpty()) {
                        extension = fileExtension
                    }
                }
                // Removes an existing "(n)" counter so numbering restarts from the base name
                // instead of giving "a(1)(1)".
                if (nameWithoutExtension.contains("(") && nameWithoutExtension.contains(")")) {
                    val counter = nameWithoutExtension.substring(
                        nameWithoutExtension.lastIndexOf("(") + 1,
                        nameWithoutExtension.lastIndexOf(")")
                    )
                    MsgSdkLog.d(TAG, "checkAndRenameFile count exists in file ? $counter")
                    try {
                        // replace removes every occurrence of "(counter)", so "a(2)" becomes "a"
                        // before new counters are tried.
                        nameWithoutExtension = nameWithoutExtension.replace("($counter)", "")
                        MsgSdkLog.d(
                            TAG,
                            "checkAndRenameFile count exists in file. New name: $nameWithoutExtension"
                        )
                    } catch (e: NumberFormatException) {
                        MsgSdkLog.d(TAG, "checkAndRenameFile NumberFormatException $counter")
                    }
                }
                var file = File(exportFolder, fileName)
                var count = 1
                // Counters are tried from 1 upward until a name is free. The loop depends only on
                // what exists on disk, with no upper bound.
                while (file.exists()) {
                    val tempName: String = if (extension.isEmpty()) "$nameWithoutExtension($count)" else "$nameWithoutExtension($count).$extension"
                    count++
                    file = File(exportFolder, tempName)
                    MsgSdkLog.d(TAG, "checkAndRenameFile new name ${file.absolutePath}")
                    returnFile = file.absolutePath
                }
            }
        }
        return returnFile
    }

    fun getFileNameFromPath(fileUri: String): String? {
        try {
            // Returns the text after the last '/'. Input with no '/' comes back whole, and a
            // trailing '/' gives "".
            val splitString = fileUri.split("/".toRegex())
            return splitString[splitString.size - 1]
        } catch (exception: Exception) {
            MsgSdkLog.d(TAG, " Exception getting filename ${exception.message}")
        }
        return null
    }

    fun isLatestMessage(messageTime: Long?): Boolean {
        // True only when the time is later than 70,000 ms before the device clock. Null gives
        // false, and future times give true.
        return (messageTime != null && messageTime > System.currentTimeMillis() - 70000)
    }

    fun getUpdatedFQDNResourceUrl(resourceURL: String?, wsChannelUrl: String?): String? {
        MsgSdkLog.d(
            TAG,
            "getUpdatedFQDNResUrl : ${LoggingMaskUtil.maskUrl(resourceURL ?: "", Logger.isDebugBuild())}, wsChannelUrl : ${LoggingMaskUtil.maskUrl(wsChannelUrl ?: "", Logger.isDebugBuild())}"
        )
        var resourceUrl: String? = resourceURL
        val oldFQDN = getFQDNFromResourceUrl(resourceUrl)
        var currentFQDN = getFQDNFromResourceUrl(wsChannelUrl)
        MsgSdkLog.d(TAG, "getUpdatedFQDNResUrl(), oldFQDN : $oldFQDN, currentFQDN : $currentFQDN")
        if (!oldFQDN.isNullOrEmpty() && !currentFQDN.isNullOrEmpty()
            && !resourceUrl.isNullOrEmpty() && oldFQDN != currentFQDN
        ) {
            if (resourceUrl.contains(":${Utils.DEFAULT_WSS_PORT}") && currentFQDN.contains(
                    ":${Utils.DEFAULT_WSS_PORT}"
                )
            ) {
                currentFQDN = currentFQDN.substring(0, currentFQDN.indexOf(":${DEFAULT_WSS_PORT}"))
                MsgSdkLog.d(TAG, " currentFQDN $currentFQDN")
            }
            // Every occurrence of the old host text is replaced, not only the first.
            resourceUrl = resourceUrl.replace(oldFQDN, currentFQDN)
        }
        MsgSdkLog.d(
            TAG,
            "getUpdatedFQDNResUrl resourceUrl ${LoggingMaskUtil.maskUrl(resourceURL ?: "", Logger.isDebugBuild())}"
        )
        return resourceUrl
    }

    fun getFQDNFromResourceUrl(resourceUrl: String?): String? {
        if (resourceUrl.isNullOrEmpty()) {
            return null
        }
        val sub = resourceUrl.split("/")
        for (i in sub.indices) {
            if (sub[i].startsWith("https:") || sub[i].startsWith("wss:")) {
                var fqdn = sub[i + 2]
                MsgSdkLog.d(TAG, "getFQDNFromWRGResourceUrl(), fqdn : $fqdn")
                if (fqdn.contains(":")) {
                    fqdn = fqdn.substring(0, fqdn.indexOf(":"))
                }
                // The result always uses https, even for a wss input, so it can be compared with
                // hosts read from https URLs.
                return "https://$fqdn"
            }
        }
        return null
    }

    suspend fun isEmergencyMsgNumber(number: String): Boolean {
        MsgSdkLog.d(TAG, "isEmergencyMsgNumber(), number: $number")
        // Exact string match against the configured emergency numbers, with no normalization of
        // the input.
        val emergencyNumbers = MessageManager.getDeviceConfigRepositoryInstance().getEmergencyMessage()
        MsgSdkLog.d(TAG, "isEmergencyMsgNumber(), emergencyNumbers: $emergencyNumbers")
        return emergencyNumbers.contains(number)
    }

    suspend fun getSupportedFileTypes(recipient: String): List<String> {
        MsgSdkLog.d(TAG, "getSupportedFileTypes(),  recipient: $recipient")
        // Copying the configured base list means the additions below never touch the repository's
        // list.
        val fileTypes =
            ArrayList(MessageManager.getDeviceConfigRepositoryInstance().getSupportedFileTypes())
        val participant = MessageManager.getMessagesRepositoryInstance().getParticipantByNumber(recipient)
        val capabilityTime: String? = participant?.capabilityCheckTimestamp
        if (participant != null && capabilityTime != null) {
            val cdTimer = MessageManager.getDeviceConfigRepositoryInstance().getCDRefreshTimer()
            //If CD timer is valid
            if (isCapabilityValid(capabilityTime, cdTimer)) {
                // The HTTP file-transfer flag takes priority: it adds both the UP1 and RCS extra
                // types. With only the plain flag, just the RCS types are added. addAll can leave
                // duplicates.
                if (participant.fileTransferHttpCapability == 1) {
                    //If UP1 is supported
                    val up1SupportedDeltaFileTypes =
                        MessageManager.getDeviceConfigRepositoryInstance().getSupportedUP1DeltaFileTypes()
                    if (up1SupportedDeltaFileTypes != null && up1SupportedDeltaFileTypes.isNotEmpty()) {
                        fileTypes.addAll(up1SupportedDeltaFileTypes)
                    }
                    val fileTypesTCS =
                        MessageManager.getDeviceConfigRepositoryInstance().getSupportedRcsDeltaFileTypes()
                    if (fileTypesTCS.isNotEmpty()) {
                        fileTypes.addAll(fileTypesTCS)
                    }
                } else if (participant.fileTransferCapability == 1) {
                    val fileTypesTCS =
                        MessageManager.getDeviceConfigRepositoryInstance().getSupportedRcsDeltaFileTypes()
                    if (fileTypesTCS.isNotEmpty()) {
                        fileTypes.addAll(fileTypesTCS)
                    }
                }
            }
        }
        MsgSdkLog.d(TAG, "getSupportedFileTypes(), recipient: $recipient, fileTypes:$fileTypes")
        return fileTypes
    }

    fun isCapabilityValid(capabilityCheckTimestamp: String?, cdRefreshTimer: Long): Boolean {
        // The timestamp is read as epoch milliseconds. A non-numeric, non-empty value makes toLong
        // throw. Example: a stamp taken 1000 ms ago with a 5000 ms timer gives true.
        return (!capabilityCheckTimestamp.isNullOrEmpty() &&
                (System.currentTimeMillis() - capabilityCheckTimestamp.toLong()) < cdRefreshTimer)
    }

    suspend fun getFileSizeLimit(recipient: String): Int {
        // 10 is kept when there is no participant or timestamp, when the capability check has
        // expired, or when neither flag is 1. The HTTP flag wins over the plain file-transfer
        // flag.
        var fileSizeLimit = 10
        val participant = MessageManager.getMessagesRepositoryInstance().getParticipantByNumber(recipient)
        val capabilityTime: String? = participant?.capabilityCheckTimestamp
        if (participant != null && capabilityTime != null) {
            val cdTimer = MessageManager.getDeviceConfigRepositoryInstance().getCDRefreshTimer()
            //If CD timer is valid
            if (isCapabilityValid(capabilityTime, cdTimer)) {
                if (participant.fileTransferHttpCapability == 1) {
                    //If UP1 is suppored
                    fileSizeLimit =
                        MessageManager.getDeviceConfigRepositoryInstance().getMaxUPFileSizeLimit()
                } else if (participant.fileTransferCapability == 1) {
                    fileSizeLimit =
                        MessageManager.getDeviceConfigRepositoryInstance().getMaxFileSize()
                }
            }
        }
        MsgSdkLog.d(TAG, "getFileSizeLimit(), recipient: $recipient, fileSizeLimit:$fileSizeLimit")
        return fileSizeLimit

    }

    suspend fun getSupportedTextSize(recipient: String): Int {
        // Emergency recipients get a fixed 2000. Everyone else gets the configured maximum text
        // size.
        return if (isEmergencyMsgNumber(recipient)) {
            2000
        } else {
            MessageManager.getDeviceConfigRepositoryInstance().getMaxTextSize()
        }
    }

    fun isSessionIdContainsFocusURI(sessionId: String?): Boolean {
        // True only when the id has exactly three ':'-separated parts and the third is not the
        // text "null". "c:s:f" gives true, while "c:s" and "c:s:null" give false. An empty third
        // part still gives true.
        if (sessionId != null && sessionId.contains(":")) {
            val list = sessionId.split(":")
            if (list.size == 3) {
                if (list[2] != null && list[2] != "null") return true
            }
        }
        return false

    }

    // Keeps only letters, digits, symbols, spaces and _ . & +
    fun removeSpecialChars(filename: String): String {
        // Letters and digits are ASCII only, and \p{So} keeps other-symbol characters such as
        // emoji. "my-file(1).pdf" becomes "myfile1.pdf".
        return filename.replace("[^_.&+ A-Za-z0-9\\p{So}]".toRegex(), "")
    }

    /**
     * This method is used to remove the attachment from the payload by comparing
     * the id value.
     */
    fun removeItemFromTheList(
        attachmentList: List<Attachment>, attachmentId: Int
    ):
            MutableList<Attachment> {
        // Works on a copy, so the caller's list is not changed. Every attachment with the matching
        // id is removed, not only the first.
        val newList = ArrayList<Attachment>()
        newList.addAll(attachmentList)
        val iterator = newList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == attachmentId) {
                iterator.remove()
            }
        }
        return newList
    }

    /**
     * This method is to check whether atleast one item in the list is a email address
     */
    fun isEmailParticipantPresent(participantList: ArrayList<String>): Boolean {
        // Delegates the check to MsgUtils.isEmailAddress and stops at the first match. An empty
        // list gives false.
        for (participant in participantList) {
            if (MsgUtils.isEmailAddress(participant)) return true
        }
        return false
    }

    fun removeDuplicateNumbers(participantList: List<String>): List<String> {
        // Each contact is reduced with MsgUtils.extractNumber. Null results are skipped, and only
        // the first occurrence of each number is kept, in input order.
        val recipients = ArrayList<String>()
        for (contact in participantList) {
            val number = MsgUtils.extractNumber(contact)
            if (number != null && !recipients.contains(number)) {
                recipients.add(number)
            }
        }
        return recipients
    }

    /**
     * This method checks whether the message is multiPart message or not
     */
    fun isMultipartMessage(message: Messages): Boolean {

        // The geolocation check comes first, so a location message is never multipart, whatever
        // its attachments.
        val msg = message.messagesEntity.messageText
        //Special condition for geolocation message
        if (msg != null && msg.isNotEmpty()) {
            if (msg.equals(MessagingSdk.getContext().getString(R.string.geolocation), true)) {
                return false
            }
        }

        // More than one attachment is always multipart. With at most one, the message needs real
        // text, not the attachment placeholder, and exactly one attachment. "hi" plus one
        // attachment gives true, while "" plus one attachment, or no attachments, gives false.
        if (message.attachmentEntity.size > 1) {
            return true
        } else {
            if (message.messagesEntity.messageText.isNullOrEmpty()
                || message.messagesEntity.messageText.equals(
                    MessagingSdk.getContext().getString(R.string.last_message_attachment), true
                ) || message.attachmentEntity.size <= 0
            ) {
                return false
            }
        }
        return true
    }
}
