/*
 * Holds one message record that Gson reads from JSON. Each field's @SerializedName gives its JSON
 * key, and @Expose lets the field through when Gson is built to require that annotation. A message
 * holds its own Imdn object, a list of ContentObject entries and a list of Recipient entries.
 * equals and hashCode reach into those nested values through their own equals and hashCode. No
 * constructor or initializer sets anything, so fields the JSON leaves out stay null, or 0 for the
 * id.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Message {

    /**
     * Primitive int, so a missing "id" key leaves 0, and two messages without ids match on this
     * field.
     */
    @SerializedName("id")
    @Expose
    private int mId;
    @SerializedName("store")
    @Expose
    private String mStore;
    @SerializedName("objectURL")
    @Expose
    private String mObjectUrl;
    @SerializedName("status")
    @Expose
    private String mStatus;
    /**
     * Kept as the raw JSON string; nothing in this class parses it as a date or time.
     */
    @SerializedName("message-time")
    @Expose
    private String mMessageTime;
    @SerializedName("imdn")
    @Expose
    private Imdn mImdn;
    /**
     * The JSON has two keys, "imdn-message-id" and "message-id", and they map to separate fields.
     */
    @SerializedName("imdn-message-id")
    @Expose
    private String mImdnMessageId;
    @SerializedName("blocked_reason_code")
    @Expose
    private String mBlockedReasonCode;
    /**
     * Null when "content" is absent. When present it holds the array's elements in JSON order, and
     * that order matters to equals.
     */
    @SerializedName("content")
    @Expose
    private List<ContentObject> mContentObj;
    @SerializedName("direction")
    @Expose
    private String mDirection;
    @SerializedName("sender")
    @Expose
    private String mSender;
    /**
     * Like the content list, this is null when the key is absent, and it is compared element by
     * element in order.
     */
    @SerializedName("recipients")
    @Expose
    private List<Recipient> mRecipients;
    @SerializedName("emailAddress")
    @Expose
    private String mEmailAddress;
    @SerializedName("pin")
    @Expose
    private String mPin;
    @SerializedName("message-id")
    @Expose
    private String mMessageId;
    @SerializedName("folderURL")
    @Expose
    private String mFolderUrl;
    @SerializedName("folderSyncPath")
    @Expose
    private String mFolderSyncPath;
    @SerializedName("docResourceURL")
    @Expose
    private String mDocResourceUrl;

    /**
     * Private, like the getters for store, email address, PIN and message id. Other classes can
     * set these values but cannot call a getter for them, and only toString, equals and hashCode
     * here read them.
     */
    private int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    private String getStore() {
        return mStore;
    }

    public void setStore(String store) {
        this.mStore = store;
    }

    public String getObjectUrl() {
        return mObjectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.mObjectUrl = objectUrl;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getImdnMessageId() {
        return mImdnMessageId;
    }

    public void setImdnMessageId(String imdnMessageId) {
        this.mImdnMessageId = imdnMessageId;
    }

    public String getBlockedReasonCode() {
        return mBlockedReasonCode;
    }

    public void setBlockedReasonCode(String blockedReasonCode) {
        this.mBlockedReasonCode = blockedReasonCode;
    }

    public String getMessageTime() {
        return mMessageTime;
    }

    public void setMessageTime(String messageTime) {
        this.mMessageTime = messageTime;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        this.mDirection = direction;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    /**
     * Returns the stored list itself, so edits made through it change what equals and hashCode see
     * for this message.
     */
    public List<Recipient> getRecipients() {
        return mRecipients;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.mRecipients = recipients;
    }

    private String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.mEmailAddress = emailAddress;
    }

    private String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        this.mPin = pin;
    }

    private String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        this.mMessageId = messageId;
    }

    public String getFolderUrl() {
        return mFolderUrl;
    }

    public void setFolderUrl(String folderUrl) {
        this.mFolderUrl = folderUrl;
    }

    public String getFolderSyncPath() {
        return mFolderSyncPath;
    }

    public void setFolderSyncPath(String folderSyncPath) {
        this.mFolderSyncPath = folderSyncPath;
    }

    public String getDocResourceUrl() {
        return mDocResourceUrl;
    }

    public void setDocResourceUrl(String docResourceUrl) {
        this.mDocResourceUrl = docResourceUrl;
    }


    public Imdn getImdn() {
        return mImdn;
    }


    public void setImdn(Imdn imdn) {
        this.mImdn = imdn;
    }


    /**
     * Returns the list mapped from the JSON key "content", despite the singular getter name.
     */
    public List<ContentObject> getContentObject() {
        return mContentObj;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this message and
     * its hash.
     */
    public void setContentObject(List<ContentObject> contentObject) {
        this.mContentObj = contentObject;
    }

    @Override
    public String toString() {
        // Prints each field except mImdn. String fields and the content list are wrapped in single
        // quotes, so a null store shows as mStore='null'.
        return "Message{" +
                "mId=" + getId() +
                ", mStore='" + getStore() + '\'' +
                ", mObjectUrl='" + getObjectUrl() + '\'' +
                ", mStatus='" + getStatus() + '\'' +
                ", mMessageTime='" + getMessageTime() + '\'' +
                ", mImdnMessageId='" + getImdnMessageId() + '\'' +
                ", mBlockedReasonCode='" + getBlockedReasonCode() + '\'' +
                ", mContentObj='" + getContentObject() + '\'' +
                ", mDirection='" + getDirection() + '\'' +
                ", mSender='" + getSender() + '\'' +
                ", mRecipients=" + getRecipients() +
                ", mEmailAddress='" + getEmailAddress() + '\'' +
                ", mPin='" + getPin() + '\'' +
                ", mMessageId='" + getMessageId() + '\'' +
                ", mFolderUrl='" + getFolderUrl() + '\'' +
                ", mFolderSyncPath='" + getFolderSyncPath() + '\'' +
                ", mDocResourceUrl='" + getDocResourceUrl() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact getClass check means an instance of a subclass never equals a plain Message,
        // and the reverse holds too.
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // The negated chain of ORs is true only when all eighteen fields match. Objects.equals
        // counts two nulls as equal and delegates to the nested Imdn, list and element equals.
        return !(getId() != message.getId() ||
                !Objects.equals(getStore(), message.getStore()) ||
                !Objects.equals(getObjectUrl(), message.getObjectUrl()) ||
                !Objects.equals(getStatus(), message.getStatus()) ||
                !Objects.equals(getImdnMessageId(), message.getImdnMessageId()) ||
                !Objects.equals(getBlockedReasonCode(), message.getBlockedReasonCode()) ||
                !Objects.equals(getMessageTime(), message.getMessageTime()) ||
                !Objects.equals(getDirection(), message.getDirection()) ||
                !Objects.equals(getSender(), message.getSender()) ||
                !Objects.equals(getRecipients(), message.getRecipients()) ||
                !Objects.equals(getEmailAddress(), message.getEmailAddress()) ||
                !Objects.equals(getPin(), message.getPin()) ||
                !Objects.equals(getMessageId(), message.getMessageId()) ||
                !Objects.equals(getFolderUrl(), message.getFolderUrl()) ||
                !Objects.equals(getFolderSyncPath(), message.getFolderSyncPath()) ||
                !Objects.equals(getDocResourceUrl(), message.getDocResourceUrl()) ||
                !Objects.equals(getContentObject(), message.getContentObject()) ||
                !Objects.equals(getImdn(), message.getImdn()));
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields that equals compares, so equal messages get equal
        // hashes. Changing any field, or a list held here, after the message is used as a HashSet
        // element or map key changes its hash.
        return Objects.hash(getId(), getStore(), getObjectUrl(), getStatus(), getImdnMessageId(), getBlockedReasonCode(), getMessageTime(), getDirection(), getSender(), getRecipients(), getEmailAddress(), getPin(), getMessageId(), getFolderUrl(), getFolderSyncPath(), getDocResourceUrl(), getContentObject(), getImdn());
    }
}
