/*
 * Holds the inner "message" object of a push payload: seven strings plus up to four optional
 * nested notification objects, each mapped to a JSON key by @SerializedName. Instances come from
 * one of two paths. Gson uses the public no-argument constructor and fills the fields
 * reflectively. Otherwise, code uses the nested Builder, whose build passes the builder to the
 * Builder constructor, which copies every field across. Equality, hashing and the string form all
 * read the same eleven fields, so two messages compare equal only when every string and every
 * nested notification matches.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PnsMessage {

    @Expose
    @SerializedName("change-time")
    private String mChangeTime;
    @Expose
    @SerializedName("topic")
    private String mTopic;
    @Expose
    @SerializedName("change")
    private String mChange;
    @Expose
    @SerializedName("type")
    private String mType;
    @Expose
    @SerializedName("id")
    private String mId;
    @Expose
    @SerializedName("action-time")
    private String mActionTime;
    @Expose
    @SerializedName("action")
    private String mAction;
    /**
     * Each notification field is filled only when its key appears in the JSON and otherwise stays
     * null; more than one of the four can be non-null at the same time.
     */
    @Expose
    @SerializedName("sessionInvitationNotification")
    private SessionInvitationNotification mSessionInvNotification;
    @Expose
    @SerializedName("sessionStatusNotification")
    private SessionStatusNotification mSessionStatusNotification;
    @Expose
    @SerializedName("entConfSessionInvitationNotification")
    private EntConfSessionInvitationNotification mEntConfSessionInvNotification;
    @Expose
    @SerializedName("registrationInformationNotification")
    private RegistrationInformationNotification mRegInfoNotification;

    /**
     * Gson calls this no-argument constructor when deserializing, so every field starts null and
     * only the keys present in the JSON get assigned.
     */
    public PnsMessage() {
    }

    /**
     * Copies the builder's current values by reference, so the nested notification objects are
     * shared with the builder and with any other message built from it; later changes to the
     * builder do not reach this instance.
     */
    public PnsMessage(Builder builder) {
        mChangeTime = builder.mChangeTime;
        mTopic = builder.mTopic;
        mChange = builder.mChange;
        mType = builder.mType;
        mId = builder.mId;
        mActionTime = builder.mActionTime;
        mAction = builder.mAction;
        mSessionInvNotification = builder.mSessionInvNotification;
        mSessionStatusNotification = builder.mSessionStatusNotification;
        mEntConfSessionInvNotification = builder.mEntConfSessionInvNotification;
        mRegInfoNotification = builder.mRegInfoNotification;
    }

    private String getChangeTime() {
        return mChangeTime;
    }

    public void setChangeTime(String changeTime) {
        mChangeTime = changeTime;
    }

    private String getTopic() {
        return mTopic;
    }

    public void setTopic(String topic) {
        this.mTopic = topic;
    }

    private String getChange() {
        return mChange;
    }

    public void setChange(String change) {
        this.mChange = change;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    private String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getActionTime() {
        return mActionTime;
    }

    public void setActionTime(String actionTime) {
        mActionTime = actionTime;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public SessionInvitationNotification getSessionInvitationNotification() {
        return mSessionInvNotification;
    }

    public void setSessionInvitationNotification(SessionInvitationNotification sessionInvitationNotification) {
        mSessionInvNotification = sessionInvitationNotification;
    }

    /**
     * There is no setter for the session status notification, so it is set through the Builder or
     * by Gson.
     */
    public SessionStatusNotification getSessionStatusNotification() {
        return mSessionStatusNotification;
    }

    public EntConfSessionInvitationNotification getEntConfSessionInvNotification() {
        return mEntConfSessionInvNotification;
    }

    public void setEntConfSessionInvitationNotification(EntConfSessionInvitationNotification entConfSessionInvitationNotification) {
        this.mEntConfSessionInvNotification = entConfSessionInvitationNotification;
    }

    public RegistrationInformationNotification getRegInfoNotification() {
        return mRegInfoNotification;
    }

    public void setRegInfoNotification(RegistrationInformationNotification registrationInformationNotification) {
        mRegInfoNotification = registrationInformationNotification;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a PnsMessage, which keeps equals symmetric.
        if (other == null || getClass() != other.getClass()) return false;
        PnsMessage pnsMessage = (PnsMessage) other;
        // Objects.equals treats two nulls as equal, so two messages parsed from JSON missing the
        // same keys still compare equal; each nested notification is compared through its own
        // equals.
        return Objects.equals(mChangeTime, pnsMessage.mChangeTime) &&
                Objects.equals(mTopic, pnsMessage.mTopic) &&
                Objects.equals(mChange, pnsMessage.mChange) &&
                Objects.equals(mType, pnsMessage.mType) &&
                Objects.equals(mId, pnsMessage.mId) &&
                Objects.equals(mActionTime, pnsMessage.mActionTime) &&
                Objects.equals(mAction, pnsMessage.mAction) &&
                Objects.equals(mSessionInvNotification, pnsMessage.mSessionInvNotification) &&
                Objects.equals(mSessionStatusNotification, pnsMessage.mSessionStatusNotification) &&
                Objects.equals(mEntConfSessionInvNotification, pnsMessage.mEntConfSessionInvNotification) &&
                Objects.equals(mRegInfoNotification, pnsMessage.mRegInfoNotification);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the eleven fields that equals compares, so equal messages get equal
        // hashes; a message with every field null still hashes, because Objects.hash accepts null
        // elements.
        return Objects.hash(mChangeTime, mTopic, mChange, mType, mId, mActionTime, mAction, mSessionInvNotification,
                mSessionStatusNotification, mEntConfSessionInvNotification, mRegInfoNotification);
    }

    @Override
    public String toString() {
        // The seven strings are always printed, with a null showing as 'null' inside quotes (e.g.
        // mTopic='null'). Each notification is appended only when non-null, so a message with no
        // notifications ends right after mAction.
        return "PnsMessage{" +
                "mChangeTime='" + mChangeTime + '\'' +
                ", mTopic='" + mTopic + '\'' +
                ", mChange='" + mChange + '\'' +
                ", mType='" + mType + '\'' +
                ", mId='" + mId + '\'' +
                ", mActionTime='" + mActionTime + '\'' +
                ", mAction='" + mAction + '\'' +
                ((mSessionInvNotification != null) ? ", mSessionInvNotification=" + mSessionInvNotification : "") +
                ((mSessionStatusNotification != null) ? ", mSessionStatusNotification=" + mSessionStatusNotification : "") +
                ((mEntConfSessionInvNotification != null) ? ", mEntConfSessionInvNotification=" + mEntConfSessionInvNotification : "") +
                ((mRegInfoNotification != null) ? ", mRegInfoNotification=" + mRegInfoNotification : "") +
                '}';
    }

    /**
     * Fluent builder: each add method overwrites one field and returns the same builder, so calls
     * chain in any order and a repeated call keeps the last value. build may be called more than
     * once, yielding separate but equal messages.
     */
    public static class Builder {
        /**
         * These fields are package-private so the PnsMessage constructor can read them directly;
         * any field never added stays null in the built message.
         */
        String mChangeTime;
        String mTopic;
        String mChange;
        String mType;
        String mId;
        String mActionTime;
        String mAction;
        SessionInvitationNotification mSessionInvNotification;
        SessionStatusNotification mSessionStatusNotification;
        EntConfSessionInvitationNotification mEntConfSessionInvNotification;
        RegistrationInformationNotification mRegInfoNotification;

        public Builder addChangeTime(String changeTime) {
            mChangeTime = changeTime;
            return this;
        }

        public Builder addTopic(String topic) {
            mTopic = topic;
            return this;
        }

        public Builder addChange(String change) {
            mChange = change;
            return this;
        }

        public Builder addType(String type) {
            mType = type;
            return this;
        }

        public Builder addId(String id) {
            mId = id;
            return this;
        }

        public Builder addActionTime(String actionTime) {
            mActionTime = actionTime;
            return this;
        }

        public Builder addAction(String action) {
            mAction = action;
            return this;
        }

        public Builder addSessionInvNotification(SessionInvitationNotification sessionInvitationNotification) {
            mSessionInvNotification = sessionInvitationNotification;
            return this;
        }

        public Builder addSessionStatusNotification(SessionStatusNotification sessionStatusNotification) {
            mSessionStatusNotification = sessionStatusNotification;
            return this;
        }

        public Builder addEntConfSessionInvNotification(EntConfSessionInvitationNotification entConfSessionInvitationNotification) {
            mEntConfSessionInvNotification = entConfSessionInvitationNotification;
            return this;
        }

        public Builder addRegInfoNotification(RegistrationInformationNotification registrationInformationNotification) {
            mRegInfoNotification = registrationInformationNotification;
            return this;
        }

        /**
         * Each call creates a new PnsMessage from the builder's state at that moment.
         */
        public PnsMessage build() {
            return new PnsMessage(this);
        }
    }
}
