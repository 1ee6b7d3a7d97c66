package com.norlerel.sdk.ft.ftStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;

/**
 * State machine context class for Fts
 */
public class StateContext {

    /**Defining the FT states for transition.*/
    private FTStates state;

    /** FT context Tag*/
    private final String TAG = StateContext.class.getSimpleName();

    /** StateContext class constructor.
     *
     * This API is responsible for creating the Idle object
     */
    public StateContext() {
        // Every context starts Idle, so only the events Idle overrides are accepted at first and
        // every other call returns false.
        setState(new Idle());

    }

    /** Sets the current state of the FTStates object.
     *
     * @param  state reference for the states
     */
    void setState(FTStates state) {
        // Package-private, so only the state classes in this package move the machine, by calling
        // back through the context passed to them. No exit or entry step runs beyond the new
        // state's constructor.
        this.state = state;

    }

    /** Sends a file to the UAS server.
     * @param  account          account
     * @param  listener         The event listener for collecting the events from UAS Server.
     * @param  ftEntry          Object containing FT details
     */
    public boolean sendFile(final Account account, final HttpConnListener listener, final FTObject ftEntry, final FTObject ftObject) {

        // Passes this so the current state can replace itself with the next one. The result is the
        // state's answer, false when the event is not valid now.
        return state.sendFile(account, this, listener, ftEntry, ftObject);
    }

    /** Sends a file to the UAS server.
     * @param  ftUrlEntry   Object containing FTUrl details
     * @param  listener     The event listener for collecting the events from UAS Server.
     * @param  account      account
     */
    public boolean sendFileUrl(final Account account, final HttpConnListener listener, final FTObject ftUrlEntry, final FTObject ftObject) {

        return state.sendFileUrl(account, this, listener, ftUrlEntry, ftObject);
    }

    /** Sends a file to the UAS server.
     * @param  ftReplyToEntry   Object containing FTReplyTo details
     * @param  listener         The event listener for collecting the events from UAS Server.
     * @param  account          account
     */
    public boolean sendFTInReplyTo(final Account account, final HttpConnListener listener, final FTObject ftReplyToEntry, final FTObject ftObject) {

        return state.sendFTInReplyTo(account, this, listener, ftReplyToEntry, ftObject);
    }

    /**
     * Function to sends an email with a large mode file
     *
     * @param  account          account
     * @param  listener         The event listener for collecting the events from UAS Server.
     * @param  ftObject
     * @return true on success false on failure.
     * */
    public boolean sendFileToEmail(final Account account, final HttpConnListener listener, final FTObject ftObject) {

        return state.sendFileToEmail(account, this, listener, ftObject);
    }

    /**
     * Function to send a large mode file
     *
     * @param  account          account
     * @param  listener         The event listener for collecting the events from UAS Server.
     * @param  ftObject
     * @return true on success false on failure.
     * */
    public boolean sendLargeModeFile(final Account account, final HttpConnListener listener, final FTObject ftObject) {

        return state.sendLargeModeFile(account, this, listener, ftObject);
    }

    /**
     * Function to indicate that http query is successful. Passing the account info.
     * @param reqid Request Key info.
     * @return True on success else false.
     */
    public boolean onHttpQuerySuccess(Account account, final VolleyJsonObjectRequest.Request reqid, final HttpConnListener listener, final FTObject ftObject) {

        // Forwarded to whichever state is current. A context still in Idle answers false, because
        // Idle keeps the base handler.
        return state.onHttpQuerySuccess(account, reqid, this, listener, ftObject);
    }

    /**
     * Function to indicate that http query has failed. Passing the account info.
     * @param reqid Request Key info.
     * @return True on success else false.
     */
    public boolean onHttpQueryError(Account account, final VolleyJsonObjectRequest.Request reqid, final HttpConnListener listener, final FTObject ftObject) {

        // Same as onHttpQuerySuccess: the current state decides, and a state without an override
        // returns false without moving.
        return state.onHttpQueryError(account, reqid, this, listener, ftObject);
    }

    /** Invited to a file transfer session */
    public boolean fileTransferSessionInvitationNotification(final Account account, final HttpConnListener listener, final FTObject ftObject) {

        return state.fileTransferSessionInvitationNotification(account, this, listener, ftObject);
    }

    /** Send for LMM notification FT*/
    public boolean LMMNotification(final Account account, final HttpConnListener listener, final FTObject ftObject, final String fileUrl, final String fileName) {

        // fileUrl and fileName are forwarded in this order, and states receive them by position.
        return state.LMMNotification(account, this, listener, ftObject, fileUrl, fileName);
    }

    /** Download the file content */
    public boolean downloadFile(final Account account, final HttpConnListener listener, final FTObject ftObject, final String fileUrl) {

        return state.downloadFile(account, this, listener, ftObject, fileUrl);
    }
    
    /** Upload LMM file to MStore */
    public boolean uploadFileToMStore(final Account account, final HttpConnListener listener, final FTObject ftObject, final String fileName, final String fileType, final String fileUrl) {

        // Which upload starts depends on the state and, in Idle, on the SSO login setting.
        return state.uploadFileToMStore(account, this, listener, ftObject, fileName, fileType, fileUrl);
    }
}
