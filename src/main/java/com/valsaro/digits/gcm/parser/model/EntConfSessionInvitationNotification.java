/*
 * Gson model for a conference invitation: receiver and originator addresses, the originator's
 * name, a conference id, and lists of Link and Participant entries under the keys link and
 * participant. Setters replace fields directly, and equals, hashCode and toString cover all six
 * fields.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class EntConfSessionInvitationNotification {
    @Expose
    @SerializedName("receiverAddress")
    private String mReceiverAddress;

    @Expose
    @SerializedName("originatorAddress")
    private String mOriginatorAddress;

    @Expose
    @SerializedName("originatorName")
    private String mOriginatorName;

    @Expose
    @SerializedName("conferenceId")
    private String mConferenceId;

    /**
     * A plain List with no adapter registered for it in PnsJsonParser.createGson, so on that path
     * the JSON value must be an array; a lone object throws during parsing and PnsJsonParser.parse
     * then returns null. An absent key leaves the field null, not empty.
     */
    @Expose
    @SerializedName("link")
    private List<Link> mLink;

    /**
     * Same array rule as link; the element mapping is Participant's own.
     */
    @Expose
    @SerializedName("participant")
    private List<Participant> mParticipant;

    public String getReceiverAddress() {
        return mReceiverAddress;
    }

    public void setReceiverAddress(String mReceiverAddress) {
        this.mReceiverAddress = mReceiverAddress;
    }

    public String getOriginatorAddress() {
        return mOriginatorAddress;
    }

    public void setOriginatorAddress(String mOriginatorAddress) {
        this.mOriginatorAddress = mOriginatorAddress;
    }

    public String getOriginatorName() {
        return mOriginatorName;
    }

    public void setOriginatorName(String mOriginatorName) {
        this.mOriginatorName = mOriginatorName;
    }

    public String getConferenceId() {
        return mConferenceId;
    }

    public void setConferenceId(String mConferenceId) {
        this.mConferenceId = mConferenceId;
    }

    public List<Link> getLink() {
        return mLink;
    }

    public void setLink(List<Link> mLink) {
        this.mLink = mLink;
    }

    public List<Participant> getParticipant() {
        return mParticipant;
    }

    public void setParticipant(List<Participant> mParticipant) {
        this.mParticipant = mParticipant;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntConfSessionInvitationNotification that = (EntConfSessionInvitationNotification) o;
        // List fields compare in order, so the same links in a different order make two
        // notifications unequal.
        return Objects.equals(mReceiverAddress, that.mReceiverAddress) && Objects.equals(mOriginatorAddress, that.mOriginatorAddress) && Objects.equals(mOriginatorName, that.mOriginatorName) && Objects.equals(mConferenceId, that.mConferenceId) && Objects.equals(mLink, that.mLink) && Objects.equals(mParticipant, that.mParticipant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mReceiverAddress, mOriginatorAddress, mOriginatorName, mConferenceId, mLink, mParticipant);
    }

    @Override
    public String toString() {
        return "EntConfSessionInvitationNotification{" + "mReceiverAddress='" + mReceiverAddress + '\'' + ", mOriginatorAddress='" + mOriginatorAddress + '\'' + ", mOriginatorName='" + mOriginatorName + '\'' + ", mConferenceId='" + mConferenceId + '\'' + ", mLink=" + mLink + ", mParticipant=" + mParticipant + '}';
    }
}
