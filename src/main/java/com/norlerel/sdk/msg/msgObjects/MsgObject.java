package com.norlerel.sdk.msg.msgObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.api.interfaces.IMessage;
import com.norlerel.sdk.msg.msgStates.MsgStateContext;

import java.util.ArrayList;

/**
 * Message object
 * This object is used to carry a message
 * It consists of all the necessary "addressing" information required to route the message
 * It also carries an associated msgStateContext used to maintain the states of this message
 */

public class MsgObject implements Parcelable {
    /**
     * Matched against getType() by the Idle send paths. Idle's switches handle only TEXT, LOCATION
     * and QUOTED_TEXT, so any other value, including the default 0, starts no send there.
     */
    public static final int CONTENT_TYPE_TEXT = 1;
    public static final int CONTENT_TYPE_LOCATION = 2;
    public static final int CONTENT_TYPE_QUOTED_TEXT = 3;
    public static final int CONTENT_TYPE_TEXT_EDIT = 4;

    /**
     * Required by the Parcelable contract so the framework can rebuild instances from a Parcel.
     */
    public static final Creator<MsgObject> CREATOR = new Creator<MsgObject>() {
        @Override
        public MsgObject createFromParcel(Parcel in) {
            return new MsgObject(in);
        }

        @Override
        public MsgObject[] newArray(int size) {
            return new MsgObject[size];
        }
    };

    private String messageId = null;
    private String imdnMessageId = null;
    private String messageContent = null;
    private String sessionId = null;
    private ArrayList<String> participantList = null;
    private String originator = null;
    private String resourceUrl = null;
    private IMessage.MessageMode messageMode;
    /**
     * Per-message state. Idle moves it to Sending or Reading once a request has started.
     */
    private MsgStateContext context = null;
    private boolean isBotMessage = false;
    private String botMsgContentType = "";
    private boolean isGroup = false;
    private String quotedMsgId = null;
    /**
     * Stays 0 until setType is called, and 0 matches none of the CONTENT_TYPE constants.
     */
    private int type;

    /**
     * Constructor 1
     *
     * @param sessionID
     * @param messageID
     * @param messageContent
     * @param participantList
     */
    public MsgObject(String sessionID,
                     String messageID,
                     String messageContent,
                     String originator,
                     ArrayList<String> participantList) {
        // Each message gets its own fresh state context.
        context = new MsgStateContext();
        sessionId = sessionID;
        messageId = messageID;
        this.messageContent = messageContent;
        this.originator = originator;
        this.participantList = participantList;
    }

    /**
     * Constructor 2
     * Used to recreate the msgObject from the parcel
     */
    protected MsgObject(Parcel in) {
        // Reads mirror writeToParcel: sessionId, messageId, messageContent. All other fields are
        // back at their defaults after unparceling, so type is 0, originator and participants are
        // null, and the flags are false.
        sessionId = in.readString();
        messageId = in.readString();
        messageContent = in.readString();

        // The state context is not parcelled: the message starts with a fresh one.
        context = new MsgStateContext();
    }

    /**
     * Get the msg context
     *
     * @return Context
     */
    public MsgStateContext getContext() {
        return context;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Set the msg id returned by the server
     *
     * @param messageId
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Get imdn Message ID
     *
     * @return
     */
    public String getImdnMessageId() {
        return imdnMessageId;
    }

    /**
     * Set imdn Message ID
     *
     * @param imdnMessageId - imdn message id
     */
    public void setImdnMessageId(String imdnMessageId) {
        this.imdnMessageId = imdnMessageId;
    }

    /**
     * Get message content
     *
     * @return
     */
    public String getMessageContent() {
        return messageContent;
    }

    /**
     * Set message Content
     *
     * @param messageContent
     */
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Get session of this message
     *
     * @return
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Set session of this message
     *
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Get the participants of this message
     *
     * @return
     */
    public ArrayList<String> getParticipantList() {
        return participantList;
    }

    /**
     * Set the participants of this message
     *
     * @param participantList
     */
    public void setParticipantList(ArrayList<String> participantList) {
        this.participantList = participantList;
    }

    /**
     * Get the originator of the message
     *
     * @return
     */
    public String getOriginator() {
        return originator;
    }

    /**
     * Set the originator of the message
     *
     * @param originator
     */
    public void setOriginator(String originator) {
        this.originator = originator;
    }

    /**
     * Get the resourceURL of the message object
     *
     * @return
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Set the resourceURL of the message object
     *
     * @param resourceUrl
     */
    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * Get whether this message is sent to a bot
     *
     * @return
     */
    public boolean isBotMessage() {
        return isBotMessage;
    }

    /**
     * Set whether this message is sent to a bot
     *
     * @param botMessage
     */
    public void setIsBotMessage(boolean botMessage) {
        isBotMessage = botMessage;
    }

    /**
     * Get the bot message content type
     *
     * @return
     */
    public String getBotMessageContentType() {
        return botMsgContentType;
    }

    /**
     * set the bot message content type
     *
     * @param botMsgContentType
     */
    public void setBotMessageContentType(String botMsgContentType) {
        this.botMsgContentType = botMsgContentType;
    }

    public IMessage.MessageMode getMessageMode() {
        return messageMode;
    }

    public void setMessageMode(IMessage.MessageMode messageMode) {
        this.messageMode = messageMode;
    }

    /**
     * Get whether this msg is group
     *
     * @return
     */
    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Set whether this msg is group
     *
     * @param group
     */
    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Get message id of quoted message
     * Supplicable only when message mode is QUOTED_TEXT type
     * Same is quoted message id is used to send a message in reply to
     *
     * @return
     */
    public String getQuotedMsgId() {
        return quotedMsgId;
    }

    /**
     * set message id of quoted message
     * Supplicable only when message mode is QUOTED_TEXT type
     * Same is quoted message id is used to send a message in reply to
     *
     * @param quotedMsgId
     */
    public void setQuotedMsgId(String quotedMsgId) {
        this.quotedMsgId = quotedMsgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three strings are written, and their order must match the Parcel constructor.
        dest.writeString(sessionId);
        dest.writeString(messageId);
        dest.writeString(messageContent);
    }

    @Override
    public String toString() {
        // The output includes the full message content.
        return "MsgObject{" +
                "messageContent='" + messageContent + '\'' +
                ", messageId='" + messageId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
