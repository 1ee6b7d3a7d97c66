/*
 * Defines the intent actions and extra keys that carry HTTP file transfer requests and results,
 * plus static builders that assemble those intents. Start and stop builders set an action together
 * with the line id and transaction id of a transfer. Response builders add file and thumbnail
 * details and a status string. Senders and receivers must agree on each key and on each extra's
 * type, because extras are looked up by key and read with a typed getter.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import android.content.Intent;

import com.valsaro.digits.messages.data.source.FileType;

public class HTTPServiceIntents {

    /**
     * to start Http service
     */
    public static final String UCC_HTTP_SERVICE_START_REQ = "com.valsaro.digits.android.ActionStartHTTPService";

    /**
     * to start uploading the file
     */
    public static final String UCC_HTTP_FT_START_UPLOAD_REQ = "com.valsaro.digits.android.ActionFTHttpUploadReq";

    /**
     * to send result of FT file upload result i.e, if the file upload is success or failure
     */
    public static final String UCC_HTTP_FT_UPLOAD_RESP = "com.valsaro.digits.android.ActionFTHttpUploadResp";

    /**
     * to send result of FT file upload progress
     */
    public static final String UCC_HTTP_FT_UPLOAD_PROGRESS_RESP = "com.valsaro.digits.android.ActionFTHttpUploadProgess";

    /**
     * to start downloading the file
     */
    public static final String UCC_HTTP_FT_START_DOWNLOAD_REQ = "com.valsaro.digits.android.ActionFTHttpStartDownloadReq";

    /**
     * to send result of FT file download result i.e, if the file download is success or failure <br/>
     * along with the file URI.
     */
    public static final String UCC_HTTP_FT_DOWNLOAD_RESP = "com.valsaro.digits.android.ActionFTHttpDownloadResp";

    /**
     * This is the action for download progress reports. Neither progress builder below sets an
     * action, so whoever sends progress must set it.
     */
    public static final String UCC_HTTP_FT_DOWNLOAD_PROGRESS_RESP = "com.valsaro.digits.android.ActionFTHttpDownloadProgess";

    /**
     * Intent extra keys
     */
    public static final String EXTRA_HTTP_FT_LINEID = "line_id";
    /**
     * The start, stop and response builders all write the line id and transaction id pair. A
     * transfer is identified across its requests and results only through that pair.
     */
    public static final String EXTRA_HTTP_FT_TUID = "user_tuid";
    public static final String EXTRA_HTTP_MSG_ID = "message_id";
    public static final String EXTRA_HTTP_FT_TRANSID = "transaction_id";
    public static final String EXTRA_HTTP_FT_FILENAME = "file_name";
    public static final String EXTRA_HTTP_FT_FILESIZE = "file_size";
    public static final String EXTRA_HTTP_FT_FILEURL = "file_url";
    public static final String EXTRA_HTTP_FT_FILETYPE = "file_type";
    public static final String EXTRA_HTTP_FT_THUMBNAME = "thumb_name";
    public static final String EXTRA_HTTP_FT_THUMBSIZE = "thumb_size";
    public static final String EXTRA_HTTP_FT_THUMBURL = "thumb_url";
    public static final String EXTRA_HTTP_FT_THUMBTYPE = "thumb_type";
    /**
     * Only the download request builder uses this key. It stores the identity URI here instead of
     * under "extra_remote_uri".
     */
    public static final String EXTRA_FT_AUTH_URI = "indentify_uri";
    /**
     * These two keys carry the caller's status string unchanged. The builders do not interpret it.
     */
    public static final String EXTRA_HTTP_FT_UPLOAD_RESP = "upload_resp";
    public static final String EXTRA_HTTP_FT_DOWNLOAD_RESP = "download_resp";

    /**
     * to stop uploading the file
     */
    public static final String UCC_HTTP_FT_STOP_UPLOAD_REQ = "com.valsaro.digits.android.ActionFTHttpStopUploadRq";

    /**
     * to stop downloading the file
     */
    public static final String UCC_HTTP_FT_STOP_DOWNLOAD_REQ = "com.valsaro.digits.android.ActionFTHttpStopDownload";

    /*
    *
    * Methods to build the intents
    *
    * */
    public static Intent getHttpFTStartUploadReqIntent(String remoteUri, String tuid, String lineId, String transId, String fileUrl, String thumbUrl, FileType type) {
        // Builds the request that starts an upload. No file name, size or thumbnail type is set at
        // this stage; only URLs, ids and the file type.
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_START_UPLOAD_REQ);
        // The remote URI key is a literal here and in the upload response, so readers must use the
        // same spelling.
        intent.putExtra("extra_remote_uri", remoteUri);
        intent.putExtra(EXTRA_HTTP_FT_TUID, tuid);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        // The file type is stored as an int via FileType.toInteger, but the upload response stores
        // it as a String. Receivers must use getIntExtra for this intent and getStringExtra for
        // the response.
        intent.putExtra(EXTRA_HTTP_FT_FILETYPE, FileType.toInteger(type));
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, fileUrl);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUrl);
        return intent;
    }

    /**
     * Only line id and transaction id travel with a stop request. Both must equal the values sent
     * when the upload started.
     */
    public static Intent getHttpFTStopUploadReqIntent(String lineId, String transId) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_STOP_UPLOAD_REQ);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        return intent;
    }

    /**
     * Every field, including sizes and types, is passed and stored as a String. The status goes
     * under EXTRA_HTTP_FT_UPLOAD_RESP.
     */
    public static Intent getHttpFTUploadRespIntent(String remoteUri, String lineId, String transId,
                                                   String fileName, String fileSize, String fileUrl, String fileType,
                                                   String thumbName, String thumbSize, String thumbUrl, String thumbType, String uploadStatus) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_UPLOAD_RESP);
        intent.putExtra("extra_remote_uri", remoteUri);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        intent.putExtra(EXTRA_HTTP_FT_FILENAME, fileName);
        intent.putExtra(EXTRA_HTTP_FT_FILESIZE, fileSize);
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, fileUrl);
        intent.putExtra(EXTRA_HTTP_FT_FILETYPE, fileType);
        intent.putExtra(EXTRA_HTTP_FT_THUMBNAME, thumbName);
        intent.putExtra(EXTRA_HTTP_FT_THUMBSIZE, thumbSize);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUrl);
        intent.putExtra(EXTRA_HTTP_FT_THUMBTYPE, thumbType);
        intent.putExtra(EXTRA_HTTP_FT_UPLOAD_RESP, uploadStatus);
        return intent;
    }

    /**
     * Returns an Intent with no action and no extras. The caller must fill in both before sending.
     */
    public static Intent getHTTPFTUploadProgressIntent() {
        Intent intent = new Intent();
        return intent;
    }

    /**
     * Like the upload version, this returns an Intent with no action and no extras.
     */
    public static Intent getHTTPFTDownloadProgressIntent() {
        Intent intent = new Intent();
        return intent;
    }

    /**
     * Unlike the upload request, this carries a message id, and it has no file type.
     */
    public static Intent getHttpFTDownloadReqIntent(String indentifyUri, String lineId, String transId, String messageId, String fileName, String fileUrl, String thumbUrl) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_START_DOWNLOAD_REQ);
        intent.putExtra(EXTRA_FT_AUTH_URI, indentifyUri);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        intent.putExtra(EXTRA_HTTP_MSG_ID, messageId);
        intent.putExtra(EXTRA_HTTP_FT_FILENAME, fileName);
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, fileUrl);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUrl);
        return intent;
    }

    /**
     * Has no identity URI or remote URI. The transfer is identified only by line id, transaction
     * id and message id, and the status goes under EXTRA_HTTP_FT_DOWNLOAD_RESP.
     */
    public static Intent getHTTPFTDownloadRespIntent(String lineId, String transId, String messageId, String fileName, String fileUrl, String thumbUrl, String downloadResp) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_DOWNLOAD_RESP);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        intent.putExtra(EXTRA_HTTP_MSG_ID, messageId);
        intent.putExtra(EXTRA_HTTP_FT_FILENAME, fileName);
        intent.putExtra(EXTRA_HTTP_FT_FILEURL, fileUrl);
        intent.putExtra(EXTRA_HTTP_FT_THUMBURL, thumbUrl);
        intent.putExtra(EXTRA_HTTP_FT_DOWNLOAD_RESP, downloadResp);
        return intent;
    }

    /**
     * Matches the upload stop request except for the action.
     */
    public static Intent getHttpFTStopDownloadReqIntent(String lineId, String transId) {
        Intent intent = new Intent();
        intent.setAction(UCC_HTTP_FT_STOP_DOWNLOAD_REQ);
        intent.putExtra(EXTRA_HTTP_FT_LINEID, lineId);
        intent.putExtra(EXTRA_HTTP_FT_TRANSID, transId);
        return intent;
    }

}
