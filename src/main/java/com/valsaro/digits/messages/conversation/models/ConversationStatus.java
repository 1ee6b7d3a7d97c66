/*
 * Maps each message status to a fixed integer code and back. Each constant keeps its code, and a
 * static map built when the enum initializes lets get turn a stored integer into a constant. The
 * codes are neither contiguous nor in declaration order (99 sits before 34 and 35), so a lookup
 * has to go through the map rather than ordinal().
 */
package com.valsaro.digits.messages.conversation.models;

import java.util.HashMap;
import java.util.Map;

public enum ConversationStatus {

    //none
    STATUS_NONE(0),

    //sending
    STATUS_SENDING(1),

    //sent
    STATUS_SENT(2),
    STATUS_SENT_DELIVERED(3),
    STATUS_SENT_READ(4),

    //received
    STATUS_RECIVED_UNREAD(5),
    STATUS_RECEIVED_AND_READ(6),

    //saving
    STATUS_SAVED_TO_DRAFTS(7),

    //error
    STATUS_SENDING_ERROR(8),
    STATUS_RECEIVED_ERROR(13),

    //pending
    STATUS_PENDING(19),
    STATUS_FILE_DOWNLOAD_ERROR(37),

    //OGC notification
    STATUS_CREATED_OGC_SELF(20),
    STATUS_CREATED_OGC(21),
    STATUS_UPDATE_SUBJECT_SELF(22),
    STATUS_UPDATE_SUBJECT(23),
    STATUS_UPDATE_ICON_SELF(24),
    STATUS_UPDATE_ICON(25),
    STATUS_ADD_PARTICIPANT_SELF(26),
    STATUS_ADDED_PARTICIPANT(27),
    STATUS_REMOVE_PARTICIPANT_SELF(28),
    STATUS_REMOVED_PARTICIPANT(29),
    STATUS_REMOVE_ICON_SELF(30),
    STATUS_REMOVE_ICON(31),
    STATUS_LEAVE_CHAT(32),
    STATUS_MAKE_ADMIN(36),

    //upload
    STATUS_DOWNLOAD_PROGRESS(99),
    STATUS_UPLOADING(34),
    STATUS_UPLOAD_SUCCESS(35);

    private int mConvStat;

    /**
     * The map is raw, and its keys are the autoboxed Integer codes; no two constants share a code,
     * so each constant can be reached through get.
     */
    private static final Map lookup = new HashMap();

    static {
        for (ConversationStatus s : values())
            lookup.put(s.getStatusValue(), s);
    }

    ConversationStatus(int convStat) {
        this.mConvStat = convStat;
    }

    /**
     * The int argument is boxed to an Integer key, so it matches the stored keys. A code with no
     * constant, for example 9 or 14, yields null, and callers must handle that.
     */
    public static ConversationStatus get(int statusValue) {
        return (ConversationStatus) lookup.get(statusValue);
    }

    public int getStatusValue() {
        return mConvStat;
    }

}
