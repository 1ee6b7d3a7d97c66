/*
 * Keeps a table of SyncObjects keyed by log ID, stored in SyncHandler, and frames multipart upload
 * bodies. It also declares the per-operation contract that subclasses implement: initialise
 * modules, send each log request, build its URL or body, and parse responses. Callers register an
 * object with putSyncObjIntoHash, look it up with getSyncObjFromHash and drop it with
 * removeSyncObjFromHash. These three are static synchronized, so they lock on the SyncUtils class
 * and run one at a time against each other. frameMultipart is a standalone static helper that
 * returns the whole request body as one string.
 */
package com.norlerel.sdk.sync;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.listener.HttpConnListener;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import org.json.JSONException;

/**
 * Holds no instance state; the shared table lives in SyncHandler, and subclasses provide every
 * send, build and parse method.
 */
public abstract class SyncUtils {
    private final static String TAG = SyncUtils.class.getSimpleName();

    /**
     * Never overwrites: if the key already maps to an object it returns false and leaves the old
     * one, so the first object registered under a log ID wins. The key is the argument, not
     * syncObject.logID, so the two may differ.
     */
    public static synchronized boolean putSyncObjIntoHash(SyncObject syncObject, String logIdToAddInHash) {
        SyncObject object = SyncHandler.getSyncObjectHash().get(logIdToAddInHash);
        if (object != null) {
            return false;
        }
        // This log line reads fields of syncObject, so a null syncObject throws
        // NullPointerException here, before anything is stored.
        Log.d(TAG, "putSyncObjIntoHash :: syncID ==>> " + syncObject.reqRespKeyMatch + " folderID:" + syncObject.folderID + " logID:" + syncObject.logID);
        SyncHandler.getSyncObjectHash().put(logIdToAddInHash, syncObject);
        return true;
    }

    /**
     * Returns null when nothing is registered under the ID. The lock keeps this read from
     * interleaving with the put and remove helpers.
     */
    public static synchronized SyncObject getSyncObjFromHash(String logIdToRetrieve) {
        SyncObject object = SyncHandler.getSyncObjectHash().get(logIdToRetrieve);
        return object;
    }

    /**
     * Returns the removed object, or null if the ID was absent; the logged size is taken before
     * the removal.
     */
    public static synchronized SyncObject removeSyncObjFromHash(String logIdToRemove) {
        Log.d(TAG, "removeSyncObjFromHash :: syncID ==>> " + logIdToRemove + " : size=" + SyncHandler.getSyncObjectHash().size());
        return SyncHandler.getSyncObjectHash().remove(logIdToRemove);
    }

    public abstract void initialiseSyncModules(String xSyncURL, String accountID, String host, int protocol);

    /**
     * Returns the text after the last slash, e.g. "a/b/c.amr" gives "c.amr". It returns null for a
     * null or empty path or one with no slash, and "" for a path ending in a slash.
     */
    protected static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int indexSlash = path.lastIndexOf("/");
            if (indexSlash != -1) {
                return path.substring(indexSlash + 1);
            }
        }
        return null;
    }

    public abstract String formResourceURL(Account account, String serverUrl, String resource);
    public abstract boolean isConsumer();
    public abstract boolean isUccas();
    public abstract boolean isMultiId();
    public abstract SyncChain getSyncModule(String serviceName);
    public abstract boolean sendDepositLog(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendRetrieveLog(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendUpdateReadStatus(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendBulkUpdateLogs(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendDeleteLog(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendBulkDeleteLogs(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendActivateLog(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendDeactivateLog(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendBulkClearChat(Account account, SyncObject object, HttpConnListener httpConnListener, boolean isSentMessageSyncMode);
    public abstract boolean sendBulkDeleteConversation(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendContactSync(Account account, SyncObject object, HttpConnListener httpConnListener);
    public abstract boolean sendSync(Account account, SyncObject object, HttpConnListener httpConnListener);

    public abstract void parseDepositResponse(String response, Account account, SyncObject syncObject) throws JSONException;
    public abstract void parseSyncResponse(String response, Account account, SyncObject syncObject) throws JSONException;
    public abstract String buildUpdateReadStatusURL(String baseUrl, String cloudSync, String cloudSession);
    public abstract String buildBulkUpdateLogURL(String baseUrl, String cloudSync, String cloudSession);
    public abstract String buildBulkUpdate(Account account, SyncObject object);
    public abstract String buildDepositLogURL(String baseUrl, String cloudSync, String cloudSession);
    public abstract String buildDeleteLogURL(String baseUrl, String cloudSync, String cloudSession, String fileID, String iMDN);
    public abstract String buildBulkDelete(Account account, SyncObject object, String bulkDeleteJson);
    public abstract String buildBulkClearChat(Account account, SyncObject object);
    public abstract String buildBulkClearOrDeleteChatURL(String baseUrl, String cloudSync, String cloudSession, String folderName);
    public abstract String buildBulkDeleteLogURL(String baseUrl, String xSyncURL, String folderName, String syncType);
    public abstract String buildBulkDeleteConversation(Account account, SyncObject object);
    public abstract String buildActivateLogURL(String baseUrl, String cloudSync, String cloudSession, String fileID, String IMDN);
    public abstract String buildContactSyncURL(String baseUrl, String xSyncURL, String syncType);
    public abstract String buildSyncURL(String baseUrl, String cloudSession, String resourceAddress);
    public abstract String buildUploadGreeting(String baseUrl, String cloudSession, int greetingType, String type, String resourceAddress, boolean isThreadPost);

    // Builds a multipart/form-data body: a JSON root-fields part followed by a nested multipart part holding the base64 attachment.
    public static String frameMultipart(String messageIdentifier, String messageType, String boundary, String body) {
        String contentType;
        String attachmentPart;
        // messageType serves as the attachment file name. When SdkUtils finds no MIME type for it,
        // the type becomes "audio/" plus the lowercased result of SdkUtils.getFileExt.
        contentType = SdkUtils.getMimeType(messageType);
        if (TextUtils.isEmpty(contentType)) {
            contentType = SdkUtils.getFileExt(messageType).toLowerCase();
            contentType = "audio/".concat(contentType);
        }
        // The inner boundary is the outer boundary's hash code followed by Math.random(), minus
        // its first two characters, so it changes on every call. E.g. hash 12345 and 0.678 give
        // "123450.678", then "3450.678". A negative hash loses its sign and first digit instead.
        String boundaryCPimAttachments = ("" + boundary.hashCode() + Math.random());
        boundaryCPimAttachments = boundaryCPimAttachments.substring(2);
        String ln = "\r\n";
        String rootPart;
        String rootPartHeader = "--" + boundary + ln +
                "Content-Disposition: form-data; name=root-fields" + ln +
                "Content-Type: application/json" + ln +
                "Content-Length: ";

        String attachmentPartHeader = "--" + boundary + ln +
                "Content-Disposition: form-data; name=attachments" + ln +
                "Content-Type: multipart/mixed; boundary=" + '\"' + boundaryCPimAttachments + '\"' + ln + ln +
                "--" + boundaryCPimAttachments + ln +
                "Content-Disposition: attachment; filename=" + '\"' + messageType + '\"' + ln +
                "Content-Type: " + contentType + "; name=" + '\"' + messageType + '\"' + ln +
                "Content-Transfer-Encoding: base64" + ln +
                "Content-Length: ";
        // Closes the nested multipart with its boundary and then the outer form with its boundary,
        // with no CRLF after the final delimiter.
        String attachmentPartConcatString = body    + ln + ln + "--" + boundaryCPimAttachments + "--" + ln +
                "--" + boundary + "--";
        // Content-Length counts Java chars, not bytes; for base64 text the two are equal. A null
        // body throws NullPointerException here.
        attachmentPart = attachmentPartHeader + body.length() + ln + ln + attachmentPartConcatString;
        // The JSON root-fields part comes before the attachment part. messageIdentifier must be
        // non-null because its length() is read.
        rootPart = rootPartHeader + messageIdentifier.length() + ln + ln + messageIdentifier + ln + ln;
        String concatRooPartAndAttachmentPart = rootPart + attachmentPart;
        return concatRooPartAndAttachmentPart;
    }

}
