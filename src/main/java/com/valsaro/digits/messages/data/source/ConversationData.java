/*
 * Holds one conversation's summary as public, mutable fields: identifiers, correspondent details,
 * message counters, the last message and thread settings. An instance is filled either by one of
 * the constructors or from a database Cursor. bind reads a full conversation row, including the
 * embedded last message. bindConversationMetaData reads only thread columns. Any field that the
 * chosen path does not assign keeps its declared initializer or its earlier value.
 */
package com.valsaro.digits.messages.data.source;

import android.database.Cursor;

import com.valsaro.digits.system.UCCMainApp;

public class ConversationData {
    public String conversationId;
    public String subject;
    public String icon;
    public int lastMessageId;
    public String correspondentNumber;
    public String correspondentName;
    public String correspondentPhoto;
    /**
     * Starts at -1 and stays there until the full constructor, bind or bindConversationMetaData
     * assigns a thread ID.
     */
    public long threadId = -1;
    public MessagesData mMessagesData;
    public int totalMessagesCount = 0;
    public int unreadMessagesCount = 0;
    public String mLastMessageTime;
    /**
     * The full constructor turns a null resource URL into "". bind and bindConversationMetaData
     * copy the cursor value with no such replacement.
     */
    public String mThreadResourceUrl = "";
    public int threadType = 0;
    public int errorMsgTimestamp = 0;
    public String sessionId = "";
    public boolean isClosed = false;
    public String lineId;
    public String msgRefereneStr;

    /**
     * Resets every field except mThreadResourceUrl and threadType, which keep their initializers
     * "" and 0.
     */
    public ConversationData() {
        conversationId = null;
        msgRefereneStr = null;
        lineId = null;
        subject = null;
        icon = null;
        lastMessageId = 0;
        correspondentNumber = null;
        correspondentName = null;
        correspondentPhoto = null;
        threadId = -1;
        mMessagesData = null;
        totalMessagesCount = 0;
        unreadMessagesCount = 0;
        mLastMessageTime = null;
        errorMsgTimestamp = 0;
        sessionId = "";
        isClosed = false;
    }

    /**
     * Sets only the message. The other fields keep their initializers, so identifiers and names
     * are null and threadId is -1.
     */
    public ConversationData(MessagesData messagesData) {
        mMessagesData = messagesData;
        errorMsgTimestamp = 0;
        sessionId = "";
        isClosed = false;
    }

    @Override
    public String toString() {
        // Null fields print as "null". sessionId and isClosed are left out. The last message is
        // printed through its own toString.
        return " ConversationID : " + conversationId + " msgReferencestr : " + msgRefereneStr +
                " lineId : " + lineId + " subject : " + subject + " lastMessageId : " +
                lastMessageId + " correspondentNumber : " + correspondentNumber + " correspondentName : " +
                correspondentName + " correspondentPhoto : " + correspondentPhoto + " threadID : " +
                threadId + " totalMessages : " + totalMessagesCount + " unreadMessages : " +
                unreadMessagesCount + " resourceUrl : " + mThreadResourceUrl + " threadType : " +
                threadType + " icon : " + icon + " errorMsgTimestamp : " + errorMsgTimestamp + " last message " + mMessagesData;
    }

    /**
     * Pairs a correspondent number with a line and nothing else; every other field keeps its
     * initializer.
     */
    public ConversationData(String correspondentNumber, String lineId) {
        this.correspondentNumber = correspondentNumber;
        this.lineId = lineId;
    }

    /**
     * Takes every value positionally, except sessionId and isClosed, which keep "" and false.
     */
    public ConversationData(String conversationId, String referenceStr, String _lineId, String subject,
                            int msgId, String correspondentNumber, String correspondentName, String correspondentPhoto,
                            long lastMsgThreadId, MessagesData messagesData, int totalMessages, int unReadMessages, String lastMsgTime, String resourceUrl, int threadType, String icon, int errorMsgTimestamp) {
        this.conversationId = conversationId;
        msgRefereneStr = referenceStr;
        lineId = _lineId;
        this.subject = subject;
        lastMessageId = msgId;
        // A null name or number is stored as an empty string. subject, correspondentPhoto and icon
        // are stored as given, null included.
        if (correspondentName == null) {
            correspondentName = "";
        }
        if (correspondentNumber == null) {
            correspondentNumber = "";
        }
        this.correspondentNumber = correspondentNumber;
        this.correspondentName = correspondentName;
        this.correspondentPhoto = correspondentPhoto;
        threadId = lastMsgThreadId;
        mMessagesData = messagesData;
        totalMessagesCount = totalMessages;
        unreadMessagesCount = unReadMessages;
        mLastMessageTime = lastMsgTime;
        this.errorMsgTimestamp = errorMsgTimestamp;
        // Same null-to-"" rule as in the field initializer, so mThreadResourceUrl is never null
        // after this constructor.
        if (resourceUrl == null) {
            resourceUrl = "";
        }
        mThreadResourceUrl = resourceUrl;
        this.threadType = threadType;
        this.icon = icon;
    }

    /**
     * All 17 column indexes are looked up before any field is written. A missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException, and the object is left unchanged.
     * isClosed is not read here.
     */
    public void bind(Cursor cursor) {
        int idColumn = cursor.getColumnIndexOrThrow("conversation_id");
        int refColumn = cursor.getColumnIndexOrThrow("message_reference_str");
        int lineIdColumn = cursor.getColumnIndexOrThrow("line_id");
        int maxIdColumn = cursor.getColumnIndexOrThrow("message_max_id");
        int subjectColumn = cursor.getColumnIndexOrThrow("conversation_subject");
        int iconColumn = cursor.getColumnIndexOrThrow("conversation_icon");
        int correspondentNumberColumn = cursor.getColumnIndexOrThrow("conversation_correspondent_number");
        int correspondentNameColumn = cursor.getColumnIndexOrThrow("conversation_correspondent_name");
        int correspondentPhotoColumn = cursor.getColumnIndexOrThrow("conversation_correspondent_photo");
        int threadIdColumn = cursor.getColumnIndexOrThrow("thread_id");
        int unreadCountColumn = cursor.getColumnIndexOrThrow("unread_messages_count");
        int totalCountColumn = cursor.getColumnIndexOrThrow("total_messages_count");
        int timeColumn = cursor.getColumnIndexOrThrow("message_time");
        int resourceUrlColumn = cursor.getColumnIndexOrThrow("thread_resource_url");
        int typeColumn = cursor.getColumnIndexOrThrow("thread_type");
        int sessionIdColumn = cursor.getColumnIndexOrThrow("thread_session_id");
        int errMsgTimestampColumn = cursor.getColumnIndexOrThrow("error_message_timestamp");

        conversationId = cursor.getString(idColumn);
        msgRefereneStr = cursor.getString(refColumn);
        lineId = cursor.getString(lineIdColumn);
        subject = cursor.getString(subjectColumn);
        lastMessageId = cursor.getInt(maxIdColumn);
        correspondentNumber = cursor.getString(correspondentNumberColumn);
        correspondentName = cursor.getString(correspondentNameColumn);
        correspondentPhoto = cursor.getString(correspondentPhotoColumn);
        threadId = cursor.getLong(threadIdColumn);

        // A new repository interface is created on the application instance for every call. It
        // builds the last message from the same cursor position, so the row must carry the message
        // columns next to the conversation ones.
        MessagesRepositoryInterface messagesRepositoryInterface =
                new MessagesRepositoryInterface(UCCMainApp.getInstance());
        mMessagesData = messagesRepositoryInterface.getMessagesDataFromCursor(cursor);

        totalMessagesCount = cursor.getInt(totalCountColumn);
        unreadMessagesCount = cursor.getInt(unreadCountColumn);
        mLastMessageTime = cursor.getString(timeColumn);
        mThreadResourceUrl = cursor.getString(resourceUrlColumn);
        threadType = cursor.getInt(typeColumn);
        icon = cursor.getString(iconColumn);
        sessionId = cursor.getString(sessionIdColumn);
        errorMsgTimestamp = cursor.getInt(errMsgTimestampColumn);
    }

    /**
     * Reads a thread row. _id becomes threadId and thread_participants is stored in
     * correspondentNumber. conversationId, the counters, the message and errorMsgTimestamp are not
     * touched.
     */
    public void bindConversationMetaData(Cursor cursor) {
        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int lineIdColumn = cursor.getColumnIndexOrThrow("line_id");
        int subjectColumn = cursor.getColumnIndexOrThrow("subject");
        int iconColumn = cursor.getColumnIndexOrThrow("icon");
        int participantsColumn = cursor.getColumnIndexOrThrow("thread_participants");
        int resourceUrlColumn = cursor.getColumnIndexOrThrow("thread_resource_url");
        int typeColumn = cursor.getColumnIndexOrThrow("thread_type");
        int sessionIdColumn = cursor.getColumnIndexOrThrow("thread_session_id");

        lineId = cursor.getString(lineIdColumn);
        subject = cursor.getString(subjectColumn);
        correspondentNumber = cursor.getString(participantsColumn);
        threadId = cursor.getLong(idColumn);
        mThreadResourceUrl = cursor.getString(resourceUrlColumn);
        threadType = cursor.getInt(typeColumn);
        icon = cursor.getString(iconColumn);
        sessionId = cursor.getString(sessionIdColumn);
    }
}
