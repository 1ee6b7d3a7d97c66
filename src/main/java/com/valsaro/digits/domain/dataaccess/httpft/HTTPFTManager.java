package com.valsaro.digits.domain.dataaccess.httpft;

import android.content.Context;

import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.messagelog_parser.ObjectList;
import com.valsaro.digits.util.FileLogUtils;

import java.util.List;

/**
 * This class is the one communicating to the HTTP file transfer via various callbacks (HTTPFTUploadListener,
 * HTTPFTDownloadListener). When the download or upload is in progress or if it is
 * completed, these clients will be invoked via the callbacks.
 */
public class HTTPFTManager {

    public static String TAG = "HTTPFTManager";

    private Context mContext = null;
    /**
     * Created lazily by getInstance. It keeps the context of the first caller only.
     */
    private static HTTPFTManager mHTTPFTManager = null;

    /**
     * This method will return the HTTPFTManager instance. If its already initialized,
     * the same instance will be returned.
     *
     * @param context of the Activity/Service
     * @return the HTTPFTManager instance
     */
    public static HTTPFTManager getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (null == mHTTPFTManager) {
            mHTTPFTManager = new HTTPFTManager(context);
        }
        return mHTTPFTManager;
    }

    /**
     * This method will check if there is any file operation in progress.
     *
     * @param remoteUri The sender or receiver URI
     * @param tid       The transaction id of the chat bubble.
     * @return true or false depending on if file ops is in progress or not.
     */
    public boolean isFileDownloadInProgress(String remoteUri, String tid) {
        // A new session answers each query, because this manager holds no transfer state of its
        // own.
        return new HTTPFTSession().isFileDownloadInProgress(remoteUri, tid);
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private HTTPFTManager(Context context) {
        mContext = context;
    }

    /**
     * This method will send a file to the sender mentioned in @param via CPIM, given a fileuri and
     * thumbnail file uri as input. Its asynchronous, so uses retrofit to execute
     * the call the https call. The listeners are invoked depending on if upload is completed,
     * started or error
     *
     * @param remoteUri           sender uri
     * @param tuid                transationid of the upload
     * @param lineId              line id specified for http file receive
     * @param transactionIdTemp   tid of the chat bubble before new-msg id is created
     * @param fileUri             Actual file uri for upload
     * @param thumbTempUrl        thumbnail file uri if any
     * @param type                Type of the file (IMAGE or FILE_TRANSFER)
     * @param httpftUploadListener callback listener to notify http session completed/error/started
     */
    public void sendFile(String remoteUri, String tuid, String lineId, String transactionIdTemp, String fileUri, String thumbTempUrl,
                         FileType type, HTTPFTUploadListener httpftUploadListener) {
        FileLogUtils.d(TAG, "HTTPFTManager => sendFile : remoteUri:" + remoteUri + " lineId: " + lineId + " : TransactionId: " + transactionIdTemp);
        // Each transfer gets its own session, so concurrent transfers never share a listener.
        HTTPFTSession httpFTSession = new HTTPFTSession();
        // The listener is set before initiating because the transfer starts in the next call and
        // reports through it.
        httpFTSession.setFTUploadListener(httpftUploadListener);
        httpFTSession.initiateFileTransfer(remoteUri, tuid, lineId ,fileUri, thumbTempUrl, transactionIdTemp, type);

    }

    /**
     * This method will download a thumbnailUrl file to the file path @param, which is invoked by
     * the sender.  Its asynchronous, so uses retrofit to execute the Thumnail download http api
     * call. The listeners are invoked depending on if upload is completed, started or error
     *
     * @param remoteUri           sender uri
     * @param tuid                transationid of the upload
     * @param lineId              line id specified for http file receive
     * @param strValidity         validity of download thumbTempUrl path
     * @param filePath            actual file uri
     * @param thumbTempUrl        thumbnail file uri if any
     * @param httpftUploadListener callback listener to notify http session completed/error/started
     */
    public void downloadThumburlFile(String remoteUri, String tuid, String lineId, String strValidity,
                                     String filePath, String thumbTempUrl, HTTPFTDownloadListener httpftUploadListener) {
        // A fresh session with its listener set before the download starts, as in sendFile.
        HTTPFTSession httpFTSession = new HTTPFTSession();
        httpFTSession.setFTDownloadListener(httpftUploadListener);
        httpFTSession.initiateThumbnailFileDownload(remoteUri, tuid, lineId ,strValidity, filePath, thumbTempUrl);
    }

    /**
     * This method will download a thumbnail-file to the file path @param, which is invoked by the sender.
     * Its asynchronous, so uses retrofit to execute the file download http api call.
     * The listeners are invoked depending on if download is completed, started or error
     *
     * @param remoteUri           sender uri
     * @param tuid                transationid of the upload
     * @param lineId              line id specified for http file receive
     * @param transactionIdTemp   tid of the chat bubble before new-msg id is created
     * @param filePath            actual file uri
     * @param mediaType           Type of file (image/file)
     * @param thumbTempUrl        thumbnail file download url
     * @param strValidity         validity of download thumbTempUrl path
     * @param isEncryption        flag to let know if encrypted file.
     * @param httpftUploadListener callback listener to notify http session completed/error/started
     */
    public boolean downloadContentFile(String remoteUri, String tuid, String lineId, String transactionIdTemp, String filePath,
                                       String mediaType, String thumbTempUrl, String strValidity,
                                       String fileName, boolean isEncryption, HTTPFTDownloadListener httpftUploadListener) {

        // The session is created by class name through reflection. The name string must match
        // HTTPFTSession's package and class. After a rename, the lookup fails and the direct
        // construction below is used instead.
        HTTPSession httpFTSession = null;
        try {
            // The cast needs HTTPFTSession to implement HTTPSession. Otherwise a
            // ClassCastException escapes, because it is not caught here.
            httpFTSession = (HTTPSession) Class.forName("com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            httpFTSession = new HTTPFTSession();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            httpFTSession = new HTTPFTSession();
        } catch (InstantiationException e) {
            e.printStackTrace();
            httpFTSession = new HTTPFTSession();
        }

        httpFTSession.setFTDownloadListener(httpftUploadListener);

        // Returns whatever the session reports when it starts the download.
        return httpFTSession.initiateFileDownload(remoteUri, tuid, lineId, transactionIdTemp, filePath, mediaType, thumbTempUrl,
                strValidity, fileName, isEncryption);
    }

    /**
     * This method will download a thumbnail-file to the file path @param, which is invoked by the sender.
     * Its asynchronous, so uses retrofit to execute the file download http api call.
     * The listeners are invoked depending on if download is completed, started or error
     *
     * @param remoteUri           sender uri
     * @param tuid                transationid of the upload
     * @param lineId              line id specified for http file receive
     * @param transactionIdTemp   tid of the chat bubble before new-msg id is created
     * @param parts               Multipart parts to process.
     * @param filePath            actual file uri
     * @param thumbTempUrl        thumbnail file download url
     * @param isEncryption        flag to let know if encrypted file.
     * @param httpftUploadListener callback listener to notify http session completed/error/started
     */
    public boolean downloadContentFile(String remoteUri, String tuid, String lineId, String transactionIdTemp, List<ObjectList.PayloadParts> parts,
                                       String filePath, String thumbTempUrl, boolean isEncryption,
                                       HTTPFTDownloadListener httpftUploadListener) {

        // Same reflective creation and fallback as the single-file overload above.
        HTTPSession httpFTSession = null;
        try {
            httpFTSession = (HTTPSession) Class.forName("com.valsaro.digits.domain.dataaccess.httpft.HTTPFTSession").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            httpFTSession = new HTTPFTSession();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            httpFTSession = new HTTPFTSession();
        } catch (InstantiationException e) {
            e.printStackTrace();
            httpFTSession = new HTTPFTSession();
        }
        httpFTSession.setFTDownloadListener(httpftUploadListener);
        return httpFTSession.initiateFileDownload(remoteUri, tuid, lineId, transactionIdTemp, parts, filePath,
                thumbTempUrl, isEncryption);
    }

    /**
     * This method will download a thumbnail-file to the file path @param, which is invoked by
     * the sender.  Its asynchronous, so uses retrofit to execute the icon download http api
     * call. The listeners are invoked depending on if download is completed, started or error
     *
     * @param remoteUri           sender uri
     * @param tuid                transationid of the upload
     * @param lineId              line id specified for http file receive
     * @param transactionIdTemp   tid of the chat bubble before new-msg id is created
     * @param filePath            actual file uri
     * @param fileName            file name of the local file
     * @param mediaType        type of the file content to differentiate thumbnail file
     * @param fileSize            actual size of the file
     * @param isThumbnail         flag to let know if this download is for thumbnail file
     * @param httpftUploadListener callback listener to notify http session completed/error/started
     */
    public void downloadContentIcon(String remoteUri, String tuid, String lineId, String transactionIdTemp, String filePath,
                                    String fileName, String mediaType, String fileSize, boolean isThumbnail,
                                    HTTPFTDownloadListener httpftUploadListener) {
        // Icon and thumbnail downloads construct the session directly, with no reflection.
        HTTPFTSession httpFTSession = new HTTPFTSession();
        httpFTSession.setFTDownloadListener(httpftUploadListener);
        httpFTSession.initiateIconDownload(remoteUri, tuid, lineId, transactionIdTemp,
                filePath, fileName, mediaType, fileSize, isThumbnail);

    }

    /**
     * This method will continue the http file transfer if stopped earlier using a resume API call,
     * which contains the file upload progress. Asynchronously initiates the retrofit call for resuming file upload
     *  @param remoteUri         sender uri
     * @param tuid              transationid of the upload
     * @param lineId            line id specified for http file receive
     * @param transactionIdTemp tid of the chat bubble before new-msg id is created
     * @param fileUri           actual file uri
     * @param thumbTempUrl      thumbnail file uri if any
     * @param type              Type of the file (IMAGE or FILE_TRANSFER)
     * @param uploadListener     callback listener to notify http session completed/error/started
     */
    public void resumeUploadContentFile(String remoteUri, String tuid, String lineId, String transactionIdTemp, String fileUri, String thumbTempUrl,
                                    FileType type, HTTPFTUploadListener uploadListener) {
        // tuid is only logged here. The upload session identifies the transfer by
        // transactionIdTemp.
        FileLogUtils.d(TAG, "resumeUploadContentFile : remoteUri" + remoteUri + " tuid:" + tuid + " strLineId:" + lineId + " fileUrl:" + fileUri + " thumbUrl:" + thumbTempUrl);
        // Only the resume path needs the stored context, which the upload session uses to look up
        // the line.
        HTTPFTUploadSession httpFTSession = new HTTPFTUploadSession(mContext);
        httpFTSession.setFTUploadListener(uploadListener);
        httpFTSession.resumeUploadContentFile(remoteUri, lineId ,transactionIdTemp, fileUri, thumbTempUrl, type);

    }


}
