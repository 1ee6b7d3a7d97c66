/*
 * Derives display text for conversations and their participants: titles built from names or
 * formatted numbers, avatar descriptors for the multi-image view, comma-separated participant
 * strings, and a conversation's preview text and time. The name helpers fall back in a fixed
 * order: contact name, then cname, then the number passed through formatNumber.
 * getParticipantNames builds on them. getLastMessage and getLastMessageTime use the same draft
 * test, so the preview text and its timestamp come from the same source.
 */
package com.norlerel.digits.digits3x.util

import android.telephony.PhoneNumberUtils
import android.text.TextUtils

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.MultiImageViewParticipant
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils

import java.util.Locale

object ConversationUtils {

    /**
     * Returns null only for a null or empty list. Entries that resolve to null or empty are
     * dropped and the rest are joined with ", ", so ["Ann", "", "Bo"] gives "Ann, Bo" and a list
     * with no usable entry gives "".
     */
    fun getParticipantNames(list: List<ParticipantsEntity>?): String? {
        if(list.isNullOrEmpty()) return null
        val data = arrayListOf<String>()
        list.forEach {
            val nameOrNumber = getNameOrNumber(it)
            if(nameOrNumber != null) data.add(nameOrNumber)
        }
        val nonEmptyList = arrayListOf<String>()
        data.forEach {
            if (it.isNotEmpty()) nonEmptyList.add(it)
        }
        val joined = StringBuilder()
        if (nonEmptyList.isNotEmpty()) {
            // Every entry but the last gets a trailing separator, and the last entry is appended
            // bare, so the result never ends in ", ".
            nonEmptyList.subList(0, nonEmptyList.size - 1).forEach {
                joined.append(it).append(", ")
            }
        }
        nonEmptyList.lastOrNull()?.let { joined.append(it) }
        return joined.toString()
    }

    fun getNameOrNumber(participant: ParticipantsEntity): String? = getNameOrNumber(
        if (participant.recipientContactName.isNullOrEmpty()) participant.cname else participant.recipientContactName,
        participant.recipientNumber
    )

    fun isParticipantEmail(participant: ParticipantsEntity): Boolean? =
        participant.recipientNumber?.let { MsgUtils.isEmailAddress(it) }

    fun getNameOrNumber(name: String?, number: String?): String? =
        if (name.isNullOrEmpty()) formatNumber(number) else name

    fun getNameOrNumber(name: String?, cname: String?, number: String?): String? =
        if (name.isNullOrEmpty()) {
            if (cname.isNullOrEmpty()) formatNumber(number) else cname
        } else {
            name
        }

    fun formatNumber(number: String?): String? {
        if (number == null) return null
        // A value containing "@" is treated as an email address and returned unformatted.
        if (number.contains("@")) {
            return number
        }

        // Digit-only strings pass through last(10) before formatting. Formatting uses the US
        // region code, and the result is nullable.
        return PhoneNumberUtils.formatNumber(
            if (TextUtils.isDigitsOnly(number)) number.last(10) else number,
            Locale.US.country
        )
    }

    fun getParticipantPhotos(list: List<ParticipantsEntity?>?) =
        list
            ?.map { item ->
                val photo = item?.recipientContactPhoto
                val name = item?.recipientContactName
                val avatar = item?.textAvatar
                // Items with no photo, name or text avatar map to null, so the result keeps one
                // slot per input and may hold nulls. The whole result is null only for a null or
                // empty input.
                if (photo.isNullOrEmpty() && name.isNullOrEmpty() && avatar.isNullOrEmpty()) {
                    null
                } else {
                    MultiImageViewParticipant(avatar, name, photo, item?.photoModifiedTime)
                }
            }?.let {
                if (it.isNullOrEmpty()) {
                    null
                } else it
            }

    fun getParticipantDummyPhotos(list: List<String>?) =
        list?.map {
            // Each string becomes the photo, with an empty avatar and an empty name.
            MultiImageViewParticipant("", "", it, null)
        }?.let {
            if (it.isNullOrEmpty()) {
                null
            } else it
        }

    /*
    ** returns list of participants from a comma separated string
    ** */
    fun getParticipantListFromString(remoteUri: String?): ArrayList<String>? {
        if (remoteUri == null) return null
        // Whitespace around each comma is dropped, so "a , b" gives ["a", "b"]. An empty string
        // gives a list with one empty element.
        val participantsList = remoteUri.split(Regex("\\s*,\\s*"))
        AppLog.d("ConversationUtils", "participantsList size : ${participantsList.size}")
        return ArrayList(participantsList)
    }

    //to convert participants list(ArrayList<String>) to a single string, separated by ','
    fun getParticipantsListAsString(list: ArrayList<String>): String {
        var participantsString = ""
        for ((index, participant) in list.withIndex()) {
            // This is the inverse of getParticipantListFromString but without spaces: ["a", "b"]
            // gives "a,b", and an empty list gives "".
            participantsString += if (index == list.size - 1) {
                participant
            } else {
                "$participant,"
            }
        }
        return participantsString
    }

    /**
     * Wall-clock milliseconds are reduced modulo Int.MAX_VALUE so they fit in a non-negative Int.
     * The value wraps about every 24.8 days, so it is not unique over longer spans.
     */
    fun currentTimeMillis() = System.currentTimeMillis().rem(Int.MAX_VALUE).toInt()

    /*
     * To check the last message sent up failed.
     */
    fun isLastMessageFailed(item: ConversationEntity): Boolean =
        if (item.errorMsgSeen == 0) {
            // This branch runs only while errorMsgSeen is zero and depends on whether the last
            // status is a sending-error status. Any nonzero errorMsgSeen yields true whatever the
            // status.
            MessagesEntity.Contract.SENDING_ERROR_STATUS.contains(item.lastMessageStatus)
        } else {
            true
        }

    fun getParticipantList( participant: ParticipantsEntity?): List<MultiImageViewParticipant>? =
        if (participant?.recipientContactName.isNullOrEmpty()) {
            // Without a contact name, no avatar list is built, even if a photo or text avatar
            // exists.
            null
        } else {
            listOf(
                MultiImageViewParticipant(
                    participant?.textAvatar,
                    participant?.recipientContactName, participant?.recipientContactPhoto,
                    participant?.photoModifiedTime)
            )
        }


    /*return any draft message , if present*/
    fun getLastMessage(conversationEntity: ConversationEntity) : String{
        var hasDraftMessage = !conversationEntity.draftMessage.isNullOrBlank()

        if (hasDraftMessage) {
            // A non-blank draft is shown instead of the last message unless lastMessageStatus
            // equals 5. getLastMessageTime applies the same test.
            if (conversationEntity.lastMessageStatus != null && conversationEntity.lastMessageStatus == 5) {
                hasDraftMessage = false
            }
        }
        return if (hasDraftMessage) {
            conversationEntity.draftMessage.orEmpty()
        } else
            conversationEntity.lastMessage.orEmpty()
    }

    /*return any time of  draft message , if present*/
    fun getLastMessageTime(conversationEntity: ConversationEntity) : Long{
        var hasDraftMessage = !conversationEntity.draftMessage.isNullOrBlank()

        if (hasDraftMessage) {
            if (conversationEntity.lastMessageStatus!= null && conversationEntity.lastMessageStatus == 5) {
                hasDraftMessage = false
            }
        }
        return if (hasDraftMessage) {
            // A missing time falls back to 0L, just as missing text falls back to "" in
            // getLastMessage.
            conversationEntity.draftMessageTime ?: 0L
        } else
            conversationEntity.messageTime ?: 0L
    }
}
