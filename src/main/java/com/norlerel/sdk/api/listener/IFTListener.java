package com.norlerel.sdk.api.listener;

import android.os.Parcelable;

import com.norlerel.sdk.ft.ftObjects.FileObject;

import java.util.ArrayList;

/**
 * Confirmation callbacks for file transfer requests, to be implemented by the application.
 * <p>
 * API shall be implemented to receive confirmations for various file transfer requests, such as, sending and downloading file,
 * uploading File URL, etc., for SDC only.
 * </p>
 */
public interface IFTListener extends Parcelable {

    /**
     * Generates http event response fail.
     *
     * @param response it contain http code received from API
     */
    void onFTRequestFailedHttpEventDetails(String httpEventJson);

    /**
     * Called with the result of a send file request.
     */
    void onSendFileNotification(String id, String status, String to, ArrayList<String> participants, String imdnId, String fileSessionId, String tempId, int responseCode);

    /**
     * Called with the result of a send MSRP file request.
     *
     * @param id         File transfer id
     * @param from       Sender user id
     * @param to         To
     * @param cc         cc
     * @param filename   File Name
     * @param status     Status
     * @param statuscode Status code
     * @param size       File size
     */
    void onSendMSRPFileNotification(String id, String status, String to, ArrayList<String> participants, String imdnId, String fileSessionId, String tempId, int responseCode);

    /**
     * Called when the file upload request succeeds or fails.
     *
     * @param ftid       File transfer id
     * @param status     Status
     * @param statuscode Status code
     * @param filename   File Name
     * @param mimeType   MIME Type
     * @param url        File URL
     */
    void onUploadFileNotification(String sessionId, String status, String transactionId, FileObject fileObject, FileObject thumbFileObject, String originator);

    /**
     * Called when a file transfer event is received from the recipient.
     */
    void onReceiveFileTransferEventNotification(String sessionId, String transactionId, String errorResponse, String status);

    /**
     * Called when the download file succeeds or fails.
     *
     * @param filename   File Name
     * @param ftID       File transfer ID
     * @param status     Status
     * @param statusCode Status code
     */
    void onDownloadFileNotification(ArrayList<FileObject> fileObject, String fileSessionId, String imdnId, String originator);

    /**
     * Called when a file is received.
     *
     * @param thumnailList ThumbnailList
     */
    void onReceiveFileNotification(ArrayList<FileObject> fileObject, String id, String imdnId, ArrayList<String> participantList, String originator, String associatedSessionId);

    /**
     * Called when the file URL is received.
     */
    void onReceiveFileUrlNotification(String FileName, String originator, ArrayList<String> participantList, FileObject FileType, String thumbUrl, String imdnId, String associatedSessionId, String msisdn, String lineInfo);

    /**
     * Called when a file is received in Large Message Mode.
     *
     * @param filename   Filename string contains filename
     * @param id         File transfer ID
     * @param from       ID of the originator to receive of the file
     */
    void onReceiveLMMMessageNotification(String id, ArrayList<String> participants, String messageId, String originator, String content);

    /**
     * Called when a file is received in Large File Mode.
     *
     * @param id       File transfer ID
     * @param filename Filename string contains filename
     * @param from     ID of the originator to receive of the file
     * @param status   it indicates a status of file
     */
    void onReceiveLMMFileNotification(String id, ArrayList<String> participants, String imdnId, String originator);

    /**
     * Called with the status of a file sent to email.
     *
     * @param id        File transfer ID
     * @param email     String contains email
     * @param filename  String contains filename
     * @param status    it indicates a status of file
     */
    void onSendFileToEmailStatus(String id, ArrayList<String> recipients, String messageId, String imdnMessageId, String status, String originator, String lineInfo, int errorCode);

    /**This interface will provide the File Transfer Details.
     * @param ID File transfer ID
     * @param status status of fileTransferDetails
     * @param expiry expiry of FileTransferDetails.
     */
    void onGetObjectURLResponse(String ID, ArrayList<String> objectUrls, String status, String lineInfo);

    /**
     * Called when a File Transfer is complete
     */
    void onSendLargeModeFile(String sessionId, ArrayList<String> recipients, String ftId, String imdnMessageId, String status, String to, String lineInfo, int errorCode);

    /**
     * Sends an Upload Log API response.
     *
     * @param response it contain http code received from API
     */
    void onUploadLogAPIResponse(String response, int responseCode);

    /**
     * Message is used to report the failures from File Transfer APIs to Operator Proxy Server..
     */
    void onReportFTAPIErrorDetails(String errorDetailsJson);
}
