/*
 * Holds one session status notification for a call as plain mutable properties, each read and
 * written through its own getter and setter with no checks or conversion. The call state classes
 * read it when a notification arrives. For a 3xx to 6xx response they record the status and build
 * a reason from the request error when one is set, falling back to the plain reason. Remote hold
 * handling in the transfer state acts only when the SDP text is non-empty. String and object
 * fields start as null, the long fields as 0 and the boolean as false.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionStatusNotification implements Parcelable {

    private String responseCode;
    private String callObjectRef;
    private String status;
    private String reason;
    private long CSeq;
    private long epochTime;
    private String sdpNegotiationSerializationAckRequired;
    private Offer offer;
    private Answer answer;
    private String receiverName;
    private String receiverAddress;
    /**
     * When non-null, the call states build the reason header from this error through
     * CallUtils.formReasonHeader and ignore reason.
     */
    private RequestError requestError;
    /**
     * The setter stores the caller's array itself rather than a copy, so later changes to that
     * array show through the getter.
     */
    private String[] earlyMediaDirection;
    private String transferTargetAddress;
    private String transferTargetName;
    private String diversionAddress;
    /**
     * Raw SDP text; the transfer state treats null or empty here the same way and skips hold
     * handling.
     */
    private String sdp;
    private String serverCorrelator;
    private boolean isAttendedTransferUnHold;
    /**
     * Starts at 0 and changes only through setSdpSessionVersion.
     */
    private long sdpSessionVersion=0;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getCallObjectRef ()
    {
        return callObjectRef;
    }

    public void setCallObjectRef(String callObjectRef)
    {
        this.callObjectRef = callObjectRef;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getReceiverName ()
    {
        return receiverName;
    }

    public void setReceiverName (String receiverName)
    {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress ()
    {
        return receiverAddress;
    }

    public void setReceiverAddress (String receiverAddress)
    {
        this.receiverAddress = receiverAddress;
    }

    public String getSdp ()
    {
        return sdp;
    }

    public void setSdp (String sdp)
    {
        this.sdp = sdp;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /**
     * Concatenates most fields into one debug line labelled ClassPojo; serverCorrelator,
     * isAttendedTransferUnHold and sdpSessionVersion are not part of it.
     */
    @Override
    public String toString() {
        return "ClassPojo [responseCode = " + responseCode + ", callObjectRef = " + callObjectRef + ", status = " + status + ", reason = " + reason
                    + ", CSeq = " + CSeq + ", epochTime = " + epochTime + ", sdpNegotiationSerializationAckRequired = " + sdpNegotiationSerializationAckRequired
                    + ", offer = " + offer + ", answer = " + answer + ", receiverName = " + receiverName + ", receiverAddress = " + receiverAddress
                    + ", requestError = " + requestError + ", earlyMediaDirection = " + earlyMediaDirection
                    + ", transferTargetAddress = " + transferTargetAddress + ", transferTargetName = " + transferTargetName
                    + ", diversionAddress = " + diversionAddress + ", sdp = " + sdp + "]";
    }

    public String getDiversionAddress() {
        return diversionAddress;
    }

    public void setDiversionAddress(String diversionAddress) {
        this.diversionAddress = diversionAddress;
    }

    /**
     * All fields keep their defaults until a setter is called.
     */
    public SessionStatusNotification() {
    }

    public RequestError getRequestError() {
        return requestError;
    }

    public void setRequestError(RequestError requestError) {
        this.requestError = requestError;
    }

    public String[] getEarlyMediaDirection() {
        return earlyMediaDirection;
    }

    public void setEarlyMediaDirection(String[] earlyMediaDirection) {
        this.earlyMediaDirection = earlyMediaDirection;
    }

    public String getTransferTargetAddress() {
        return transferTargetAddress;
    }

    public void setTransferTargetAddress(String transferTargetAddress) {
        this.transferTargetAddress = transferTargetAddress;
    }

    public String getTransferTargetName() {
        return transferTargetName;
    }

    public void setTransferTargetName(String transferTargetName) {
        this.transferTargetName = transferTargetName;
    }

    /**
     * The accessor pair drops the is prefix of the field name, following the usual boolean
     * property naming.
     */
    public boolean isAttendedTransferUnHold() {
        return isAttendedTransferUnHold;
    }

    public void setAttendedTransferUnHold(boolean attendedTransferUnHold) {
        isAttendedTransferUnHold = attendedTransferUnHold;
    }

    public String getServerCorrelator() {
        return serverCorrelator;
    }

    public void setServerCorrelator(String serverCorrelator) {
        this.serverCorrelator = serverCorrelator;
    }

    public long getCSeq() {
        return CSeq;
    }

    public void setCSeq(long CSeq) {
        this.CSeq = CSeq;
    }

    public long getEpochTime() {
        return epochTime;
    }

    public void setEpochTime(long epochTime) {
        this.epochTime = epochTime;
    }

    public String getSdpNegotiationSerializationAckRequired() {
        return sdpNegotiationSerializationAckRequired;
    }

    public void setSdpNegotiationSerializationAckRequired(String sdpNegotiationSerializationAckRequired) {
        this.sdpNegotiationSerializationAckRequired = sdpNegotiationSerializationAckRequired;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getSdpSessionVersion() {
        return sdpSessionVersion;
    }

    public void setSdpSessionVersion(long sdpSessionVersion) {
        this.sdpSessionVersion = sdpSessionVersion;
    }

    /**
     * Returning 0 flags no special objects, such as file descriptors, in the parcel contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
