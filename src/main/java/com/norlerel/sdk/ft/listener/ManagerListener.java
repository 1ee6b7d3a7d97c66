/*
 * Callbacks through which the SDK tells the client about file-transfer events: sending, receiving,
 * upload and download progress, large-mode and email sends, LMM messages, raw HTTP successes and
 * errors, object-URL lookups and log uploads. Because it extends Parcelable, an implementation can
 * travel inside an Android Parcel, for example in an Intent or Bundle. Most methods pass the
 * FTObject concerned together with a status or code and, where relevant, the Account.
 */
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

    void onSendFileNotification(FTObject fileobj, String tenaResponse, Account account, int status);

    void onSendFileInReplyTo(FTObject fileobj, String tenaResponse, int status);

    void onReceiveFileNotification(ArrayList<FTObject> ftlist, FTObject lastPayload, Account account);

    /**
     * Every field arrives as a String, sizes included; the first group describes the file, and a
     * second group of content fields follows the expiry date.
     */
    void onReceiveFileUrlNotification(String sessionId, String chatSessionID, ArrayList<String> to, String fileName, String contentType,
                                      String size, String fileUrl, String expiryDate, String contentID, String contentTYpe, String contentSize, String contentUrl);

    void onUploadFileNotification(FTObject payLoad, String status, ArrayList<FTObject> ftlist);

    void onDownloadFileNotification(FTObject payLoad, String url, ArrayList<FTObject> ftlist);

    void onSendMSRPFileNotification(FTObject fileobj, String tenaResponse, Account account, int status);

    void onSendLargeModeFile(FTObject payload, int statusCode, String message, Account account);

    void onSendFileToEmailStatus(FTObject payload, int statusCode, String message, Account account);

    void onFTHttpQuerySuccess(final VolleyJsonObjectRequest.Request handle, String requestHandle, int errorCode, final Account account, final FTObject mFTObject);

    void onFTHttpQueryError(final VolleyJsonObjectRequest.Request handle, String requestHandle, int errorCode, final Account account, final FTObject mFTObject, String messageStatus);

    void onReceiveFileTransferEventNotification(String requestId, String participants, String contentType, String fileUrl);

    void onReceiveLMMFileNotification(FTObject payLoad, String messageStatus);

    void onReceiveLMMMessageNotification(FTObject payLoad, String status, String fileUrlResponse);

    void onFTRequestFailedHttpEventDetails(String status);

    void onGetObjectURLResponse(FTObject payLoad, String fileObjectUrl);

    void onUploadLogAPIResponse(String status, int code);
}
