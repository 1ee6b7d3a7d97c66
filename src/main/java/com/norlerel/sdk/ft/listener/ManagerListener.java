package com.norlerel.sdk.ft.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;

import java.util.ArrayList;

/**
 * Interface for notifying the client of file transfer events
 */
public interface ManagerListener extends Parcelable {

    /**
     * Because this interface extends Parcelable, every implementation must also supply
     * describeContents and writeToParcel.
     */
    void onSendFileNotification(FTObject ftObject, String contentType, Account account, int requestType);

    void onSendFileInReplyTo(FTObject ftObject, String messageStatus, int requestType);

    void onReceiveFileNotification(ArrayList<FTObject> session, FTObject document, Account account);

    /**
     * The file fields and the content fields arrive as separate, already flattened strings,
     * including sizes and expiry.
     */
    void onReceiveFileUrlNotification(String sessionId, String chatSessionID, ArrayList<String> to, String fileName, String contentType,
                                      String size, String fileUrl, String expiryDate, String contentID, String contentTYpe, String contentSize, String contentUrl);

    void onUploadFileNotification(FTObject ftObject, String status, ArrayList<FTObject> queuedDocuments);

    void onDownloadFileNotification(FTObject ftObject, String status, ArrayList<FTObject> queuedDocuments);

    void onSendMSRPFileNotification(FTObject ftObject, String status, Account account, int requestType);

    void onSendLargeModeFile(FTObject ftObject, int requestType, String status, Account account);

    void onSendFileToEmailStatus(FTObject ftObject, int requestType, String status, Account account);

    /**
     * Unlike HttpConnListener, requestHandle is a String here and the numeric status travels in
     * errorCode.
     */
    void onFTHttpQuerySuccess(final VolleyJsonObjectRequest.Request handle, String requestHandle, int errorCode, final Account account, final FTObject mFTObject);

    /**
     * Same arguments as the success callback, plus the message status text.
     */
    void onFTHttpQueryError(final VolleyJsonObjectRequest.Request handle, String requestHandle, int errorCode, final Account account, final FTObject mFTObject, String messageStatus);

    void onReceiveFileTransferEventNotification(String state, String fileTransferId, String messageId, String messageStatus);

    void onReceiveLMMFileNotification(FTObject ftObject, String messageStatus);

    void onReceiveLMMMessageNotification(FTObject ftObject, String contentType, String messageStatus);

    void onFTRequestFailedHttpEventDetails(String ftHttpDetails);

    void onGetObjectURLResponse(FTObject mFTObject, String messageStatus);

    void onUploadLogAPIResponse(String body, int requestType);
}
