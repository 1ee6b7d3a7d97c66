package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FileObject;

import java.util.ArrayList;

/**
 * File transfer operations. Most name the request by clientCorrelator and take recipients as a
 * list of strings.
 */
public interface IFile
{
    /**
     * contentSize is a String, not a number, and so is filesize in downloadFile.
     */
    void uploadFileToMStore(Account account, String clientCorrelator, String contentType, String contentSize, String fileName, String filePath, ArrayList<String> participants, String callId1, String callId2);

    void sendFile(Account account, String clientCorrelator, ArrayList<String> participants, FileObject fileName, FileObject filetoNonRCSUE, String callId1, String callId2, String groupName);

    void sendLargeModeFile(Account account, String clientCorrelator, ArrayList<String> participants, String callId1, String msrpDatab, String callId2, String groupName);

    void sendFileToEmail(Account account, String clientCorrelator, ArrayList<String> emails, String path, String mimeType, String callId1, String callId2);

    void sendFileUrl(Account account, String clientCorrelator, ArrayList<String> participants, FileObject filename, FileObject filetoNonRCSUE, String fileUrl, String mimetype, String callId1, boolean isAdhoc);

    void getObjectURLResponse(Account account, String url, ArrayList<String> participants, String mimeType, String location, String oid);

    void downloadFile(Account account, String path, String clientCorrelator, String filesize, String downloadUrl, String fileServer, String accessToken, ArrayList<String> mediaType);

    /**
     * Unlike the other methods, Account comes second here, after profId.
     */
    void uploadLogAPI(String profId, Account account, String id, String subject, String path, String accessToken);

    /**
     * final on interface parameters does not bind implementing classes, so it sets no rule for
     * them.
     */
    void sendFTInReplyTo(final Account account, final String clientCorrelator, final ArrayList<String> acceptContactArrayList, final FileObject fileName, final FileObject filetoNonRCSUE, final String callId1, final String callId2, final boolean isGroup, final String replyToMessageId);
}
