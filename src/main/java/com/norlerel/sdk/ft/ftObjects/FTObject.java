/*
 * Data for one file transfer, with its own state context for the FTFSM. One constructor sets the
 * sender side, another sets the file side, and every other field stays null until a setter runs.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. The
 * state context is not written to the Parcel, so a copy rebuilt from one starts in a new context.
 */
package com.norlerel.sdk.ft.ftObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.sdk.ft.ftStates.StateContext;

import java.util.ArrayList;
import java.util.List;

/**
 * One file transfer: who sends it to whom (tempId, originator, participants) or the file itself
 * (url or local path, name, content type, size), plus the ids and URLs the server gives it on the
 * way, and the state of its transfer. Parcelable, so it travels in the event Bundles.
 */
public class FTObject implements Parcelable {
    private String tempId;
    private String originator;
    private ArrayList<String> participantList;
    private String url;
    private String name;
    private String type;
    private String size;
    private String encoding;
    private String chatSessionId;
    private String fileSessionId;
    private String imdnId;
    private String resourceUrl;
    private String thumbnailURL;
    private String validity;
    private String sitToken;
    private String quotedMsgId;
    private String mStoreURL;
    private String cookie;
    private boolean isGroup;
    private boolean isBotMessage;
    /**
     * Each object gets its own StateContext, created with it and never replaced. It is not
     * parcelled, so the transfer state does not survive a Parcel round trip.
     */
    private final StateContext context = new StateContext();

    /**
     * This constructor is for the sender side. url, name, type and size stay null.
     */
    public FTObject(String tempId, String originator, ArrayList<String> participantList) {
        this.tempId = tempId;
        this.originator = originator;
        // The list is stored as given, not copied, so later changes by the caller show up here.
        this.participantList = participantList;
    }

    /**
     * This constructor is for the file side. tempId, originator and participantList stay null.
     */
    public FTObject(String url, String name, String type, String size) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    /**
     * Reads 17 strings, with the participant list third, then 2 bytes for the flags. Any change to
     * the order or count must be made in writeToParcel as well, or the fields will shift.
     */
    protected FTObject(Parcel in) {
        tempId = in.readString();
        originator = in.readString();
        // A null list written by writeStringList comes back as null here.
        participantList = in.createStringArrayList();
        url = in.readString();
        name = in.readString();
        type = in.readString();
        size = in.readString();
        encoding = in.readString();
        chatSessionId = in.readString();
        fileSessionId = in.readString();
        imdnId = in.readString();
        resourceUrl = in.readString();
        thumbnailURL = in.readString();
        validity = in.readString();
        sitToken = in.readString();
        quotedMsgId = in.readString();
        mStoreURL = in.readString();
        cookie = in.readString();
        // A nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isGroup = in.readByte() != 0;
        isBotMessage = in.readByte() != 0;
    }

    /**
     * Android needs this static CREATOR to rebuild FTObject instances from a Parcel.
     */
    public static final Creator<FTObject> CREATOR = new Creator<FTObject>() {
        @Override
        public FTObject createFromParcel(Parcel in) {
            return new FTObject(in);
        }

        @Override
        public FTObject[] newArray(int size) {
            return new FTObject[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tempId);
        dest.writeString(originator);
        dest.writeStringList(participantList);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(size);
        dest.writeString(encoding);
        dest.writeString(chatSessionId);
        dest.writeString(fileSessionId);
        dest.writeString(imdnId);
        dest.writeString(resourceUrl);
        dest.writeString(thumbnailURL);
        dest.writeString(validity);
        dest.writeString(sitToken);
        dest.writeString(quotedMsgId);
        dest.writeString(mStoreURL);
        dest.writeString(cookie);
        // Booleans are written as one byte each: 1 for true, 0 for false.
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (isBotMessage ? 1 : 0));
    }

    /**
     * Returns the object's live state context, which FTFSM calls to check and move the transfer
     * state.
     */
    public StateContext getContext() {
        return context;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    /**
     * Returns the stored list itself, so changes made by callers modify this object.
     */
    public ArrayList<String> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(ArrayList<String> participantList) {
        this.participantList = participantList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public String getFileSessionId() {
        return fileSessionId;
    }

    public void setFileSessionId(String fileSessionId) {
        this.fileSessionId = fileSessionId;
    }

    public String getImdnId() {
        return imdnId;
    }

    public void setImdnId(String imdnId) {
        this.imdnId = imdnId;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getSitToken() {
        return sitToken;
    }

    public void setSitToken(String sitToken) {
        this.sitToken = sitToken;
    }

    public String getQuotedMsgId() {
        return quotedMsgId;
    }

    public void setQuotedMsgId(String quotedMsgId) {
        this.quotedMsgId = quotedMsgId;
    }

    public void setmStoreURL(String mStoreURL) {
        this.mStoreURL = mStoreURL;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isBotMessage() {
        return isBotMessage;
    }

    public void setIsBotMessage(boolean isBotMessage) {
        this.isBotMessage = isBotMessage;
    }
}
