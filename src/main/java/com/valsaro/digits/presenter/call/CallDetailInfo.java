/*
 * Holds the mutable state of one call: session, line and remote party, start time, type, status,
 * and flags for hold, mute, video, acceptance and verification. The class has almost no logic; the
 * one coupling is that clearing the hold flag also clears the remote-hold flag. Callers read and
 * write it through plain accessors, and nothing here synchronizes access.
 */
package com.valsaro.digits.presenter.call;

public class CallDetailInfo
{
    /**
     * -1 means not yet set; any other value comes only from setStartTime.
     */
    private long startTime = -1;
    /**
     * callType is a plain int with no range check and is 0 until set.
     */
    private int callType;
    private String strSessionId;
    private String strRemotePartyName;
    private String strRemotePartyNumber;
    private String lineId;
    /**
     * This flag is separate from isRemoteHold: setOnHold(false) clears isRemoteHold but leaves
     * this flag as it was.
     */
    private boolean userOrRemoteHold;
    private boolean isOnHold;
    private boolean isOnMute;
    private boolean isVideoPause;
    private boolean isReadyForAccept;
    private boolean isUserAcceptEvent;
    private boolean isVideo;
    /**
     * Besides setRemoteHold, setOnHold(false) also clears this flag.
     */
    private boolean isRemoteHold;
    private boolean isHoldInProgress;
    private boolean isHandOffEnable;
    private boolean isLocalContact;
    private String OriginatorName;
    private boolean isAutoUnHoldRequired;
    /**
     * moOfferSuccess, like the other flags, is false until a setter changes it.
     */
    private boolean moOfferSuccess;

    public boolean isAutoUnHoldRequired() {
        return isAutoUnHoldRequired;
    }

    public void setAutoUnHoldRequired(boolean autoUnHoldRequired) {
        isAutoUnHoldRequired = autoUnHoldRequired;
    }

    public boolean isUserAcceptEvent() {
        return isUserAcceptEvent;
    }

    public void setUserAcceptEvent(boolean userAcceptEvent) {
        isUserAcceptEvent = userAcceptEvent;
    }

    public boolean isReadyForAccept()
    {
        return isReadyForAccept;
    }

    public void setReadyForAccept(boolean readyForAccept)
    {
        isReadyForAccept = readyForAccept;
    }

    public boolean isHandOffEnable() {
        return isHandOffEnable;
    }

    public void setHandOffEnable(boolean handOffEnable) {
        isHandOffEnable = handOffEnable;
    }

    public boolean isLocalContact() {
        return isLocalContact;
    }

    public void setLocalContact(boolean localContact) { isLocalContact = localContact; }

    public String getOriginatorName() {
        return OriginatorName;
    }

    public void setOriginatorName(String originatorName) {
        OriginatorName = originatorName;
    }



    public String getSessionId()
    {
        return strSessionId;
    }

    public void setSessionId(String strSessionId)
    {
        this.strSessionId = strSessionId;
    }

    public String getRemotePartyName()
    {
        return strRemotePartyName;
    }

    public void setRemotePartyName(String strRemotePartyName)
    {
        this.strRemotePartyName = strRemotePartyName;
    }

    public String getRemotePartyNumber()
    {
        return strRemotePartyNumber;
    }

    public void setRemotePartyNumber(String strRemotePartyNumber)
    {
        this.strRemotePartyNumber = strRemotePartyNumber;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public boolean isVideo()
    {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo)
    {
        this.isVideo = isVideo;
    }

    public int getCallType()
    {
        return callType;
    }

    public void setCallType(int callType)
    {
        this.callType = callType;
    }

    public String getLineId()
    {
        return lineId;
    }

    public void setLineId(String lineId)
    {
        this.lineId = lineId;
    }

    /**
     * callStatus is null until setCallStatus is called; the enum has no default value here.
     */
    private CallStatus callStatus;

    /**
     * These are the progress states of a call; this class stores the value but never moves it from
     * one state to another.
     */
    public enum CallStatus
    {
        CONNECTING,
        RINGING,
        CONNECTED,
        FAILED
    }

    public CallStatus getCallStatus()
    {
        return callStatus;
    }

    public void setCallStatus(CallStatus callStatus)
    {
        this.callStatus = callStatus;
    }

    public boolean isOnMute()
    {
        return isOnMute;
    }

    public void setOnMute(boolean onMute)
    {
        isOnMute = onMute;
    }

    public boolean isOnHold()
    {
        return isOnHold;
    }

    public void setOnHold(boolean onHold)
    {
        // Releasing hold also clears remote hold, while putting a call on hold leaves remote hold
        // untouched. For example, with onHold true and remoteHold true, setOnHold(false) leaves
        // both false.
        isOnHold = onHold;
        if (!onHold)
        {
            setRemoteHold(onHold);
        }
    }

    public boolean isVideoPause()
    {
        return isVideoPause;
    }

    public void setVideoPause(boolean videoPause)
    {
        isVideoPause = videoPause;
    }

    /**
     * callVerified is false until setCallVerified is called.
     */
    private boolean callVerified;

    public boolean isCallVerified()
    {
        return callVerified;
    }

    public void setCallVerified(boolean callVerified)
    {
        this.callVerified = callVerified;
    }

    public boolean isUserOrRemoteHold()
    {
        return userOrRemoteHold;
    }

    /**
     * This sets userOrRemoteHold, not isRemoteHold, despite the parameter name.
     */
    public void setUserOrRemoteHold(boolean remoteHold)
    {
        userOrRemoteHold = remoteHold;
    }

    public boolean isRemoteHold()
    {
        return isRemoteHold;
    }

    public void setRemoteHold(boolean remoteHold)
    {
        isRemoteHold = remoteHold;
    }

    public boolean isHoldInProgress()
    {
        return isHoldInProgress;
    }

    public void setHoldInProgress(boolean holdInProgress)
    {
        isHoldInProgress = holdInProgress;
    }

    public boolean isMoOfferSuccess() {
        return moOfferSuccess;
    }

    public void setMoOfferSuccess(boolean moOfferSuccess) {
        this.moOfferSuccess = moOfferSuccess;
    }
}
