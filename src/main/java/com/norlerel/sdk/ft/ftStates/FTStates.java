package com.norlerel.sdk.ft.ftStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

/**
 * Abstract class for the states
 */
abstract class FTStates {

    /**
     * Tag
     */
    private static  String TAG = FTStates.class.getSimpleName();

    /**
     * Constructor
     */
    FTStates( ) {

    }

    /********************************
     ** API's for FT state machine **
     ********************************/

    /**
     * Function to send the file to UAS Server
     * @param account to be used account
     * @param context state context
     * @param listener http event connection listener
     * @param ftEntry FT object
     * @return true/false
     */
    public boolean sendFile(final Account account, final StateContext context, final HttpConnListener listener,
                            final FTObject ftEntry, final FTObject ftObject) {

        // Every event defaults to logging and returning false. A state overrides only the events
        // it accepts, so an event that arrives in the wrong state is refused and the state does
        // not change.
        Log.w(TAG, "INVALID EVENT : sendFile");
        return false;
    }

    /**
     * Function to send the file to UAS Server
     * @param account to be used account
     * @param context state context
     * @param listener http event connection listener
     * @param ftUrlEntry FT object
     * @return true/false
     */
    public boolean sendFileUrl(final Account account, final StateContext context, final HttpConnListener listener,
                               final FTObject ftUrlEntry, final FTObject ftObject) {

        Log.w(TAG, "INVALID EVENT : sendFileUrl");
        return false;
    }

    /**
     * Function to send the file to UAS Server
     * @param account to be used account
     * @param context state context
     * @param listener http event connection listener
     * @param ftReplyToEntry FT object
     * @return true/false
     */
    public boolean sendFTInReplyTo(final Account account, final StateContext context, final HttpConnListener listener,
                                   final FTObject ftReplyToEntry, final FTObject ftObject) {

        Log.w(TAG, "INVALID EVENT : sendFTInReplyTo");
        return false;
    }

    /**
     * Function to sends an email with a large mode file
     *
     * @param context       state context
     * @param account       account
     * @param listener      http event connection listener
     * @return true on success false on failure.
     * */
    public boolean sendFileToEmail(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {

        Log.w(TAG, "INVALID EVENT : sendFileToEmail");
        return false;
    }

    public boolean sendLargeModeFile(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        Log.w(TAG, "INVALID EVENT : sendLargeModeFile");
        return false;
    }

    /**
     * HTTP results are refused here unless the current state overrides them. Idle does not
     * override them.
     */
    public boolean onHttpQuerySuccess (final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQuerySuccess");
        return false;
    }

    public boolean onHttpQueryError (final Account account, final VolleyJsonObjectRequest.Request request, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQueryError");
        return false;
    }

    public boolean fileTransferSessionInvitationNotification(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {
        Log.w(TAG, "INVALID EVENT : fileTransferSessionInvitationNotification");
        return false;
    }

    /**
     * The two trailing strings are passed by position. StateContext supplies the file URL first
     * and the file name second.
     */
    public boolean LMMNotification(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject, final String filePath, final String fileUrl) {
        Log.w(TAG, "INVALID EVENT : LMMNotification");
        return false;
    }


    public boolean downloadFile(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject, final String fileUrl) {
        Log.w(TAG, "INVALID EVENT : downloadFile");
        return false;
    }

   public boolean uploadFileToMStore(final Account account, final StateContext context, final HttpConnListener listener, FTObject ftObject, final String groupId, final String fileType, final String fileUrl) {
        Log.w(TAG, "INVALID EVENT : downloadFile");
        return false;
    }

    /**************************
     ** State definition APIs *
     **************************/

    /**
     * State : Idle
     *
     * @return true if in Idle state
     */
    boolean isFTIdle() {
        // State queries default to false, and only the matching state subclass returns true. The
        // warning is logged on every call that reaches this default.
        Log.w(TAG, "This ft is NOT Idle");
        return false;
    }

    /**
     * State : Sending File
     *
     * @return true if in Sending file
     */
    boolean isFTSending() {
        // Same rule as isFTIdle: false unless the current state overrides it.
        Log.w(TAG, "This ft is NOT sending");
        return false;
    }


}
