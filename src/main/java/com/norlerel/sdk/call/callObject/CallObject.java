/*
 * Holds the state of one call or conference session: addresses, SDP strings, correlators, hold and
 * transfer flags, location fields, DTMF and USSD payloads, and the views that show video. The
 * public constructor you call picks the mode. The two-party constructor creates a StateContext.
 * The conference constructor creates a ConfStateContext plus empty merge and participant lists.
 * Each leaves the other context null. The SDP setters also move the OfferAnswer stage forward.
 * Parcelling carries eleven values: the call id, resource URL, both SDPs, both addresses and
 * names, the client correlator, the call type and the display name. Every other field starts again
 * from its default on the receiving side.
 */
package com.norlerel.sdk.call.callObject;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;

import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.callStates.StateContext;
import com.norlerel.sdk.call.confStates.ConfStateContext;
import com.norlerel.sdk.webrtc.MavVideo;

import java.util.ArrayList;

public class CallObject implements Parcelable {
    /**
     * Set by both public constructors and restored first from a parcel; nothing here checks it for
     * null or empty.
     */
    private String strCallID = null;
    private String strResourceURL = null;
    private String strMediaSessionID = null;
    private String strOfferSDP = null;
    private String strAnswerSDP = null;
    private String strOriginatorAddress = null;
    private String strOriginatorName = null;
    private String strDisplayName = null;
    private String strReceiverAddress = null;
    private String strReceiverName = null;
    private String strTransferAddress = null;
    private String strClientCorrelator = null;
    private String strServerCorrelator = null;
    private String strStatus = null;
    private String transferType = null;
    /**
     * These five flags all start false and change only through their setters; no method in this
     * class reads or combines them.
     */
    private boolean isHoldInactive = false;
    private boolean isUserEventHold = false;
    private boolean isUserEventUnHold = false;
    private boolean isAttendedTransferUnHold = false;
    private boolean isAttendedTransferWaitingForResume = false;
    private String strRecord = null;
    private String TransferCallObjectRef = null;
    private String instanceID= null;
    private String ReasonHeader = null;
    /**
     * ResponseCode and CSeq start at 0 and are stored exactly as given; no method here increments
     * CSeq or checks the code's range.
     */
    private int ResponseCode = 0;
    private long CSeq = 0;
    private boolean isIncomingCall = false;
    /**
     * Created by the two-party and parcel constructors and null for objects built by the
     * conference constructor; there is no setter, so it stays fixed for the object's life.
     */
    private StateContext context = null;
    /**
     * Both public constructors start this at OFFER, and the SDP setters advance it; the parcel
     * constructor leaves it null.
     */
    private OfferAnswer offerAnswer = null;

    //For conference call
    private ConfStateContext confContext = null;
    private String callIDtoExtend = null;
    private ArrayList<String> confParticipantURIs = null;
    /**
     * Has no initializer, so it is null unless the conference constructor or
     * setCallSessionsToMerge assigns it.
     */
    private ArrayList<String> callSessionsToMerge;
    /**
     * Starts null and becomes an empty list only in the conference constructor.
     */
    private ArrayList<ConfParticipant> confParticipants = null;
    private String participantID = null;
    private String callingPartyNumber = null;
    private String calledPartyNumber = null;
    private String nativeLine = null;
    private String latitude = null;
    private String longitude = null;
    private String radius = null;
    private String civicAddress = null;
    private String location =null;
    private String imrnNumber = null;

    private char dtmfDigit = 0;
    private String dtmfDigitsSequence = null;
    private String ussdCode = null;
    private String ussdBlob = null;
    private String xmlPidflo = null;

    public MavVideo getMavVideo() {
        return mavVideo;
    }

    public void setMavVideo(MavVideo mavVideo) {
        this.mavVideo = mavVideo;
    }

    private MavVideo mavVideo = null;

    /**
     * Returns the stored list itself, so a caller's additions or removals change this object's
     * participants directly.
     */
    public ArrayList<ConfParticipant> getConfParticipants() {
        return confParticipants;
    }

    public void setConfParticipants(ArrayList<ConfParticipant> confParticipants) {
        this.confParticipants = confParticipants;
    }

    public String getParticipantID() {
        return participantID;
    }

    public void setParticipantID(String participantID) {
        this.participantID = participantID;
    }

    /**
     * Both views are stored as given and start null until the caller sets them.
     */
    private LinearLayout fullScreenRenderer = null;
    private LinearLayout pipRenderer = null;

    public LinearLayout getFullScreenRenderer() {
        return fullScreenRenderer;
    }

    public void setFullScreenRenderer(LinearLayout fullScreenRenderer) {
        this.fullScreenRenderer = fullScreenRenderer;
    }

    public LinearLayout getPipRenderer() {
        return pipRenderer;
    }

    public void setPipRenderer(LinearLayout pipRenderer) {
        this.pipRenderer = pipRenderer;
    }

    public long getCSeq() {
        return CSeq;
    }

    public void setCSeq(long CSeq) {
        this.CSeq = CSeq;
    }

    public String getDisplayName() {
        return strDisplayName;
    }

    public void setDisplayName(String strDisplayName) {
        this.strDisplayName = strDisplayName;
    }
    private boolean cameraOpen = false; // by default camera will be in off state

    /**
     * @return the cameraOpen
     */
    public boolean isCameraOpen() {
        return cameraOpen;
    }

    /**
     * @param cameraOpen
     *            the cameraOpen to set
     */
    public void setCameraOpen(boolean cameraOpen) {
        this.cameraOpen = cameraOpen;
    }

    /**
     * @return the allowVideoUpgrade
     */
    public boolean isAllowVideoUpgrade() {
        return allowVideoUpgrade;
    }

    /**
     * @param allowVideoUpgrade
     *            the allowVideoUpgrade to set
     */
    public void setAllowVideoUpgrade(boolean allowVideoUpgrade) {
        this.allowVideoUpgrade = allowVideoUpgrade;
    }

    /**
     * Defaults to false; like cameraOpen, it is only stored and returned and never consulted
     * inside this class.
     */
    private boolean allowVideoUpgrade = false;

    /**
     * Two-party constructor. It creates a fresh StateContext and starts the exchange at OFFER. The
     * conference context and the merge and participant lists stay null. The media session ID,
     * correlators and other fields keep their null or zero defaults until set.
     */
    public CallObject(String strReceiverAddress, String strOriginatorAddress, String strCallID, ICall.CallType callType, String strDisplayName) {
        this.context = new StateContext();
        this.strOriginatorAddress = strOriginatorAddress;
        this.strDisplayName = strDisplayName;
        this.strReceiverAddress = strReceiverAddress;
        this.strCallID = strCallID;
        this.callType = callType;
        this.offerAnswer = CallObject.OfferAnswer.OFFER;
    }

    /**
     * Conference constructor. It creates a ConfStateContext and fresh empty lists for merge
     * sessions and participants, and starts at OFFER. It keeps the caller's URI list by reference.
     * The two-party StateContext and the display name are left null. For example, getContext() on
     * an object built here returns null.
     */
    public CallObject(ArrayList<String> confParticipantURIs, String strOriginatorAddress, String strCallID, String  conCallIdToExtend, ICall.CallType callType ) {
        this.confContext = new ConfStateContext();
        this.callSessionsToMerge =  new ArrayList<String>();
        this.strOriginatorAddress = strOriginatorAddress;
        this.confParticipantURIs = confParticipantURIs;
        this.strCallID = strCallID;
        this.callIDtoExtend = conCallIdToExtend;

        this.callType = callType;
        this.offerAnswer = CallObject.OfferAnswer.OFFER;
        confParticipants = new ArrayList<>();
    }

    public ConfStateContext getConfContext() {
        return confContext;
    }

    /**
     * Returns the same list reference passed to the conference constructor or setter, not a copy.
     */
    public ArrayList<String> getConfParticipantURIs() {
        return confParticipantURIs;
    }

    public void setConfParticipantURIs(ArrayList<String> confParticipantURIs) {
        this.confParticipantURIs = confParticipantURIs;
    }

    public String getCallIDtoExtend() {
        return callIDtoExtend;
    }

    public void setCallIDtoExtend(String callIDtoExtend) {
        this.callIDtoExtend = callIDtoExtend;
    }

    public String getNativeLine() {
        return nativeLine;
    }

    public void setNativeLine(String nativeLine) {
        this.nativeLine = nativeLine;
    }

    public char getDtmfDigit() {
        return dtmfDigit;
    }
    public void setDtmfDigit(char dtmfDigit) {this.dtmfDigit = dtmfDigit;}

    public String getDtmfDigitsSequence() {
        return dtmfDigitsSequence;
    }
    public void setDtmfDigitsSequence(String dtmfDigitsSequence){this.dtmfDigitsSequence = dtmfDigitsSequence;}

    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

    public String getImrnNumber() {
        return imrnNumber;
    }

    public void setImrnNumber(String imrnNumber) {
        this.imrnNumber = imrnNumber;
    }

    public String getUssdCode() {
        return ussdCode;
    }
    public void setUssdCode(String ussdCode) {this.ussdCode = ussdCode;}

    public String getXmlPidflo() {
        return xmlPidflo;
    }
    public void setXmlPidflo(String xmlPidflo) {this.xmlPidflo = xmlPidflo;}

    public String getUssdBlob() {
        return ussdBlob;
    }
    public void setUssdBlob(String ussdBlob) {this.ussdBlob = ussdBlob;}

    /**
     * Null for two-party objects unless set; empty but non-null right after the conference
     * constructor.
     */
    public ArrayList<String> getCallSessionsToMerge() {
        return callSessionsToMerge;
    }

    public void setCallSessionsToMerge(ArrayList<String> callSessionsToMerge) {
        this.callSessionsToMerge = callSessionsToMerge;
    }

    /**
     * Stage of the SDP exchange. OFFER is the starting value, setOfferSDP moves to ANSWER, and
     * setAnswerSDP moves to OFFER_ANSWER_DONE.
     */
    public enum OfferAnswer {
        OFFER,
        ANSWER,
        OFFER_ANSWER_DONE
    }

    public StateContext getContext() {
        return context;
    }

    public OfferAnswer getOfferAnswer() {
        return offerAnswer;
    }

    public void setOfferAnswer(OfferAnswer offerAnswer) {
        this.offerAnswer = offerAnswer;
    }

    public String getCallId() {
        return strCallID;
    }

    public void setCallId(String strCallID) {
        this.strCallID = strCallID;
    }

    public String getResourceURL() {
        return strResourceURL;
    }

    public void setResourceURL(String strResourceURL) {
        this.strResourceURL = strResourceURL;
    }

    public String getOfferSDP() {
        return strOfferSDP;
    }

    /**
     * Storing an offer always sets the stage to ANSWER, whatever it was before and even when the
     * SDP is null. For example, calling setAnswerSDP then setOfferSDP leaves the stage at ANSWER,
     * because each setter overwrites it unconditionally.
     */
    public void setOfferSDP(String strOfferSDP) {
        this.strOfferSDP = strOfferSDP;
        setOfferAnswer(CallObject.OfferAnswer.ANSWER);
    }

    public String getAnswerSDP() {
        return strAnswerSDP;
    }

    /**
     * Storing an answer always sets the stage to OFFER_ANSWER_DONE, with no check that an offer
     * was stored first.
     */
    public void setAnswerSDP(String strAnswerSDP) {
        this.strAnswerSDP = strAnswerSDP;
        setOfferAnswer(CallObject.OfferAnswer.OFFER_ANSWER_DONE);
    }

    public String getOriginatorAddress() {
        return strOriginatorAddress;
    }

    public void setOriginatorAddress(String strOriginatorAddress) {
        this.strOriginatorAddress = strOriginatorAddress;
    }

    public String getOriginatorName() {
        return strOriginatorName;
    }

    public void setOriginatorName(String strOriginatorName) {
        this.strOriginatorName = strOriginatorName;
    }

    public String getReceiverAddress() {
        return strReceiverAddress;
    }

    public void setReceiverAddress(String strReceiverAddress) {
        this.strReceiverAddress = strReceiverAddress;
    }

    public String getReceiverName() {
        return strReceiverName;
    }

    public void setReceiverName(String strReceiverName) {
        this.strReceiverName = strReceiverName;
    }

    public String getClientCorrelator() {
        return strClientCorrelator;
    }

    public void setClientCorrelator(String strClientCorrelator) {
        this.strClientCorrelator = strClientCorrelator;
    }

    public String getServerCorrelator() {
        return strServerCorrelator;
    }

    public void setServerCorrelator(String strServerCorrelator) {
        this.strServerCorrelator = strServerCorrelator;
    }

    public String getStatus() {
        return strStatus;
    }

    public void setStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getRecord() {
        return strRecord;
    }

    public void setRecord(String strRecord) {
        this.strRecord = strRecord;
    }

    /**
     * Reads must follow writeToParcel's order exactly, because Parcel values are positional;
     * reading one out of place shifts every later field. Fields not read here keep their declared
     * defaults, so offerAnswer and confContext come back null and postCallEndRequest comes back
     * true.
     */
    protected CallObject(Parcel in) {
        strCallID = in.readString();
        strResourceURL = in.readString();
        strOfferSDP = in.readString();
        strAnswerSDP = in.readString();
        strOriginatorAddress = in.readString();
        strOriginatorName = in.readString();
        strReceiverAddress = in.readString();
        strReceiverName = in.readString();
        strClientCorrelator = in.readString();
        // Enum.valueOf turns the name written by writeToParcel back into the constant; it throws
        // if the string is null or names no constant.
        callType = ICall.CallType.valueOf(in.readString());
        strDisplayName = in.readString();
        // The state context is not parcelled: the call starts with a fresh one.
        context = new StateContext();
    }

    /**
     * Lets Android rebuild objects from a Parcel by delegating to the protected parcel
     * constructor.
     */
    public static final Creator<CallObject> CREATOR = new Creator<CallObject>() {
        @Override
        public CallObject createFromParcel(Parcel in) {
            return new CallObject(in);
        }

        @Override
        public CallObject[] newArray(int size) {
            return new CallObject[size];
        }
    };

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values in a fixed order that the parcel constructor mirrors; adding a field
     * means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strCallID);
        dest.writeString(strResourceURL);
        dest.writeString(strOfferSDP);
        dest.writeString(strAnswerSDP);
        dest.writeString(strOriginatorAddress);
        dest.writeString(strOriginatorName);
        dest.writeString(strReceiverAddress);
        dest.writeString(strReceiverName);
        dest.writeString(strClientCorrelator);
        // callType must be non-null here, because name() is called on it directly.
        dest.writeString(callType.name());
        dest.writeString(strDisplayName);
    }

    public String getMediaSessionID() {
        return strMediaSessionID;
    }

    public void setMediaSessionID(String strMediaSessionID) {
        this.strMediaSessionID = strMediaSessionID;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }

    public String getTransferAddress() {
        return strTransferAddress;
    }

    public void setTransferAddress(String strTransferAddress) {
        this.strTransferAddress = strTransferAddress;
    }

    public String getTransferCallObjectRef() {
        return TransferCallObjectRef;
    }

    public void setTransferCallObjectRef(String transferCallObjectRef) {
        TransferCallObjectRef = transferCallObjectRef;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public boolean isHoldInactive() {
        return isHoldInactive;
    }

    public void setHoldInactive(boolean holdInactive) {
        this.isHoldInactive = holdInactive;
    }

    public boolean isUserEventHold() {
        return isUserEventHold;
    }

    public void setUserEventHold(boolean hold) {
        this.isUserEventHold = hold;
    }

    public boolean isUserEventUnHold() {
        return isUserEventUnHold;
    }

    public void setUserEventUnHold(boolean userEventUnHold) {
        this.isUserEventUnHold = userEventUnHold;
    }

    public boolean isAttendedTransferUnHold() {
        return isAttendedTransferUnHold;
    }

    public void setAttendedTransferUnHold(boolean attendedTransferUnHold) {
        this.isAttendedTransferUnHold = attendedTransferUnHold;
    }

    public boolean isAttendedTransferWaitingForResume() {
        return isAttendedTransferWaitingForResume;
    }

    public void setAttendedTransferWaitingForResume(boolean attendedTransferWaitingForResume) {
        this.isAttendedTransferWaitingForResume = attendedTransferWaitingForResume;
    }

    private ICall.CallType callType;

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getReasonHeader() {
        return ReasonHeader;
    }

    public void setReasonHeader(String reasonHeader) {
        ReasonHeader = reasonHeader;
    }

    public ICall.CallType getCallType() {
        return callType;
    }

    public void setCallType(ICall.CallType callType) {
        this.callType = callType;
    }

    public boolean isIncomingCall() {
        return isIncomingCall;
    }

    public void setIncomingCall(boolean incomingCall) {
        isIncomingCall = incomingCall;
    }

    /**
     * Defaults to false; set and read only through the accessors below.
     */
    private boolean isCallMarkForDowngrade = false;



    public String getCallingPartyNumber() {
        return callingPartyNumber;
    }

    public void setCallingPartyNumber(String callingPartyNumber) {
        this.callingPartyNumber = callingPartyNumber;
    }

    public String getCalledPartyNumber() {
        return calledPartyNumber;
    }

    public void setCalledPartyNumber(String calledPartyNumber) {
        this.calledPartyNumber = calledPartyNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String logitude) {
        this.longitude = logitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getCivicAddress() {
        return civicAddress;
    }

    public void setCivicAddress(String civicAddress) {
        this.civicAddress = civicAddress;
    }


    public void setCallMarkForDowngrade(boolean isCallMarkForDowngrade) {
        this.isCallMarkForDowngrade = isCallMarkForDowngrade;
    }

    public boolean isCallMarkForDowngrade() {
        return isCallMarkForDowngrade;
    }

    private String verificationStatus = null;

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    /**
     * Starts at 0 and is stored as given; nothing here derives it from the offer SDP.
     */
    private long offerSdpSessionVersion = 0;

    public long getOfferSdpSessionVersion() {
        return offerSdpSessionVersion;
    }

    public void setOfferSdpSessionVersion(long offerSdpSessionVersion) {
        this.offerSdpSessionVersion = offerSdpSessionVersion;
    }

    /**
     * The only flag in this class that defaults to true, so a new object reports true until
     * setPostCallEndRequest(false) is called.
     */
    private boolean postCallEndRequest = true;
    public boolean isPostCallEndRequest() {
        return postCallEndRequest;
    }

    public void setPostCallEndRequest(boolean postCallEndRequest) {
        this.postCallEndRequest = postCallEndRequest;
    }

    /**
     * Defaults to false and is changed only by setReadyForAccept.
     */
    private boolean isReadyForAccept = false;
    public boolean isReadyForAccept() {
        return isReadyForAccept;
    }

    public void setReadyForAccept(boolean readyForAccept) {
        isReadyForAccept = readyForAccept;
    }
}
