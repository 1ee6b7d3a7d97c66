/*
 * Declares file transfer operations: uploading to a store, sending a file by object, URL, large
 * mode or email, replying with a file, downloading, and uploading logs. Most methods take the
 * account first and identify the exchange by session id, participant list, originator and message
 * or request ids.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FileObject;

import java.util.ArrayList;

public interface IFile
{
    void uploadFileToMStore(Account account, String storeUrl, String tempId, String fileUrl, String thumbnailUrl, String originator, ArrayList<String> participants, String sit, String contentType);

    /**
     * Same as sendFileUrl below minus its isUpdateNSUrl flag; sendFTInReplyTo keeps that flag,
     * drops messageId and adds replyToMessageId.
     */
    void sendFile(Account account, String sessionId, ArrayList<String> participants, FileObject fileName, FileObject thumbObj, String originator, String requestId, String messageId);

    void sendLargeModeFile(Account account, String sessionId, ArrayList<String> participants, String messageId, String fileUrl, String fileName, String originator);

    void sendFileToEmail(Account account, String sessionId, ArrayList<String> participants, String messageId, String fileUrl, String fileName, String originator);

    void sendFileUrl(Account account, String sessionId, ArrayList<String> participants, FileObject fileObj, FileObject thumbObj, String originator, String requestId, String messageId, boolean isUpdateNSUrl);

    void getObjectURLResponse(Account account, String messageId, ArrayList<String> participants, String originator, String resourceUrl, String objectUrl);

    /**
     * The file size arrives as a String, not a number.
     */
    void downloadFile(Account account, String contentType, String fileSize, String originator, String downloadUrl, String receivedMessageId, String messageId, ArrayList<String> participants);

    /**
     * The only method here whose first parameter is not the Account.
     */
    void uploadLogAPI(String feedbackId, Account account, String xapiKey, String fileJson, String path, String username);

    void sendFTInReplyTo(final Account account, final String sessionId, final ArrayList<String> participants, final FileObject fileName, final FileObject thumbObj, final String originator, final String requestId, final boolean isUpdateNSUrl, final String replyToMessageId);
}
