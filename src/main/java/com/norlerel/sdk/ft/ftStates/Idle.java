/*
 * Starting state of a file transfer's state machine, which StateContext creates first. Each
 * overridden event hands the work to FTUtils, through either the account's instance or static
 * methods. Only when that call returns true does it replace the context's state with the state for
 * the started operation and return true; on false the context stays Idle and the caller gets
 * false. Events not overridden here, such as the HTTP success and error callbacks, fall to
 * FTStates, which logs an invalid event and returns false.
 */
package com.norlerel.sdk.ft.ftStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.logger.Log;

/**
 * Idle state of FT
 */
public class Idle extends FTStates {

    private final String TAG =  Idle.class.getSimpleName();
    /**
     * Idle state of FT constructor
     */
    public Idle() {

        // Logs each time an Idle instance is created, for example when a StateContext is built.
        Log.i(TAG, "is the current ft State");
    }

    /********************************
     ** API's for FT state machine **
     ********************************/

    @Override
    public boolean sendFile(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftEntry, final FTObject ftObject) {

        // The move to Sending happens only after sendFile reports success, so a failed start
        // leaves this machine in Idle and a retry goes through this same method.
        if(account.getFTUtils().sendFile(account, ftEntry, ftObject, listener)) {
            context.setState(new Sending());
            return true;
        }
        return  false;
    }

    @Override
    public boolean sendFileUrl(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftUrlEntry, final FTObject ftObject) {

        if(account.getFTUtils().sendFileUrl(account, ftUrlEntry, ftObject, listener)){
            context.setState(new Sending());
            return true;
        }
        return  false;
    }

    @Override
    public boolean sendFTInReplyTo(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftReplyToEntry, final FTObject ftObject) {

        if(account.getFTUtils().sendFTInReplyTo(account, ftReplyToEntry, ftObject, listener)){
            context.setState(new Sending());
            return true;
        }

        return  false;
    }

    @Override
    public boolean fileTransferSessionInvitationNotification(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {

        // An accepted invitation moves to AcceptSessionStarted; the two download paths below reuse
        // that same state.
        if(account.getFTUtils().acceptFileTransferSession(account, ftObject, listener)){
            context.setState(new AcceptSessionStarted());
            return true;
        }
        return  false;
    }

    @Override
    public boolean LMMNotification(final Account account, final StateContext context, final HttpConnListener listener, FTObject ftObject, String fileUrl, String fileName) {

        // Uses the static FTUtils method rather than the account's instance, so the account is
        // passed only as an argument.
        if(FTUtils.downloadFileUrl(account, ftObject, listener, fileUrl, fileName)){
            context.setState(new AcceptSessionStarted());
            return true;
        }
        return  false;
    }

    @Override
    public boolean downloadFile(final Account account, final StateContext context, final HttpConnListener listener, FTObject ftObject, String contentUrl) {

        if(FTUtils.downloadFileContent(account, ftObject, listener, contentUrl)){
            context.setState(new AcceptSessionStarted());
            return true;
        }
        return  false;
    }

    @Override
    public boolean uploadFileToMStore(final Account account, final StateContext context, final HttpConnListener listener, FTObject ftObject, String fileName, String fileType, String fileUrl) {

        // Configuration.SSO_LOGIN picks the upload route: when set, the full upload runs and the
        // state becomes UploadInProgress; otherwise an empty file is uploaded and the state
        // becomes UploadStarted. Either way a false result leaves the state unchanged.
        if (Configuration.SSO_LOGIN) {
            if (account.getFTUtils().uploadFileToMStore(account, ftObject, listener, fileName, fileType, fileUrl)) {
                context.setState(new UploadInProgress());
                return true;
            }
        } else {
            if (account.getFTUtils().uploadEmptyFileToMStore(account, ftObject, listener, fileName, fileType, fileUrl)) {
                context.setState(new UploadStarted());
                return true;
            }

        }
        return  false;
    }

    /**
     * Function to sends an email with a large mode file
     *
     * @param context       state context
     * @param account       account
     * @param listener      http event connection listener
     * @param ftObject
     * @return true on success false on failure.
     */
    @Override
    public boolean sendFileToEmail(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {

        // Email and large mode sends share the Sending state with the other outgoing paths.
        if(account.getFTUtils().sendFileToEmail(account, ftObject, listener)){
            context.setState(new Sending());
            return true;
        }

        return  false;
    }

    @Override
    public boolean sendLargeModeFile(final Account account, final StateContext context, final HttpConnListener listener, final FTObject ftObject) {

        if(account.getFTUtils().sendLargeModeFile(account, ftObject, listener)){
            context.setState(new Sending());
            return true;
        }

        return  false;
    }
}
