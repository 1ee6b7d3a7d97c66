/*
 * Supplies the consumer variant of the FTUtils file-transfer operations: it builds gateway URLs,
 * composes JSON session bodies and dispatches requests. An outgoing file takes one of three paths.
 * uploadFileToMStore sends a multipart upload (temp id, optional thumbnail, file) through a
 * Retrofit client whose base is the session key. sendFile posts one multipart body that holds the
 * JSON session info and the Base64 file content, through the shared Volley FT queue. sendFileUrl
 * posts only JSON describing a file already hosted at a URL, or hands bot targets to BotUtils.
 * Outcomes reach the HttpConnListener asynchronously, so a true return means only that a request
 * was queued.
 */
package com.norlerel.sdk.ft.ftUtils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.chatbot.BotUtils;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.HTTPFTFileUploadReqApi;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.ft.req.MultipartFTRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class represents the ConsumerUtils which extends FTUtils which contains all FT Feature Api's.
 */
public class ConsumerUtils extends FTUtils {
    /**
     * Folder path appended to the app's external files directory by getMediaDirectory.
     */
    private static final String APP_DIRECTORY = "DIGITS/.Media";
    private static final String TAG = ConsumerUtils.class.getSimpleName();

    /**
     * Session-creation endpoint keyed by the account session id; the FT objects are ignored. With
     * gateway "G", session id "S1" and client id "C1" it yields
     * "G/filetransfer/v1/S1/sessions?clientId=C1". The client id is appended as is, without URL
     * encoding.
     */
    @Override
    public String buildSendSessionFileURL(Account account, FTObject mOutgoingFTObject, FTObject ftObjectThumbNail) {
        StringBuffer buf = new StringBuffer();
        buf.append(account.getGatewayUrl());
        buf.append("/filetransfer/v1"); //File Transfer Path
        buf.append("/");
        buf.append(account.getSessionId());
        buf.append("/sessions");
        buf.append("?").append("clientId");
        buf.append("=").append(account.getClientId());
        return buf.toString();
    }

    /**
     * Same shape as buildSendSessionFileURL, but the path segment is the FT object's originator
     * rather than the account session id; sendFileUrl uses this form.
     */
    private String buildSendFileURL(Account account, FTObject mOutgoingFTObject, FTObject ftObjectThumbNail) {
        StringBuffer buf = new StringBuffer();
        buf.append(account.getGatewayUrl());
        buf.append("/filetransfer/v1"); //File Transfer Path
        buf.append("/");
        buf.append(mOutgoingFTObject.getOriginator());
        buf.append("/sessions");
        buf.append("?").append("clientId");
        buf.append("=").append(account.getClientId());
        return buf.toString();
    }

    /**
     * Status endpoint for a received session,
     * "G/filetransfer/v1/S1/sessions/F1/status?clientId=C1" for file session id "F1". If the
     * received object has no file session id, StringBuffer appends the text "null" in its place.
     */
    @Override
    public String buildAcceptFileTransferSessionURL(Account account, FTObject mFTObjectRcvd) {
        StringBuffer buf = new StringBuffer();
        buf.append(account.getGatewayUrl());
        buf.append("/filetransfer/v1"); //File Transfer Path
        buf.append("/");
        buf.append(account.getSessionId());
        buf.append("/sessions/");
        buf.append(mFTObjectRcvd.getFileSessionId());
        buf.append("/status");
        buf.append("?").append("clientId");
        buf.append("=").append(account.getClientId());
        return buf.toString();
    }

    /**
     * The session key itself is the base URL: key "K" gives "K/restclient/V1/FCS/Upload/". The
     * account and FT object are not used.
     */
    @Override
    public String buildUploadFileToMStoreURL(Account account, FTObject mOutgoingFTObject, String fileTransferSessionKey) {
        StringBuffer buf = new StringBuffer();
        buf.append(fileTransferSessionKey);
        buf.append("/restclient/V1/FCS/Upload/");
        return buf.toString();
    }

    /**
     * Always returns true once the call is enqueued. The listener later gets success only for HTTP
     * 200 with a readable body, an error with the response code otherwise, and code 0 if no
     * response arrived.
     */
    @Override
    public boolean uploadFileToMStore(Account mAccount, FTObject mOutgoingFTObject,
                                      HttpConnListener mHttpConnListener, String sipSessionId, String fileTransferSessionKey, String thumbFilePath) {

        Log.i(TAG, "uploadFileToMStore : START");

        final HTTPFTFileUploadReqApi apiService = getUploadRequestClient(fileTransferSessionKey).create(HTTPFTFileUploadReqApi.class);

        MultipartBody.Part tidPart = getTidPart(mOutgoingFTObject.getTempId());
        // With no thumbnail path the thumbnail part is null, so the request is sent without it.
        MultipartBody.Part thumbnailPart = thumbFilePath != null ? getThumbnailPart(thumbFilePath) : null;
        final File file = new File(mOutgoingFTObject.getUrl());

        MultipartBody.Part bodyPart = getFilePart(file);
        // The object's name is overwritten with the on-disk file name before the upload, so the
        // listener sees that name.
        mOutgoingFTObject.setName(file.getName());

        // The session id is passed with a fixed "SIT " prefix in front of it.
        Call<ResponseBody> call = apiService.uploadCdigitsImage(("SIT ") + sipSessionId, mAccount.getUserAgent(), tidPart, thumbnailPart, bodyPart);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "==>> callbackDataUploadRequest onResponse:" + response.code());
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // takes the error path.
                if (response.code() == 200) {
                    try {

                        // Reading the body can throw IOException; that case is reported below as
                        // an error that still carries code 200.
                        String responseBody = new String(response.body().bytes());

                        mHttpConnListener.onHttpFTQuerySuccess(MultipartFTRequest.Request.HTTP_FILE_UPLOAD,
                                response.code(), responseBody, mAccount, mOutgoingFTObject);

                    } catch (IOException e) {
                        Log.e(TAG, "==>> callbackDataUploadRequest ioexception:" + response.code(), e);
                        mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(),
                                "error", mAccount, mOutgoingFTObject);
                    }
                } else {
                    mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(),
                            "error", mAccount, mOutgoingFTObject);
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "==>> callbackDataUploadRequest onFailure:" + t.getMessage());
                // Code 0 tells the listener that no HTTP response was received at all.
                mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, 0,
                        "error", mAccount, mOutgoingFTObject);
            }
        });

        return true;
    }


    /**
     * Creates a file session in a single POST that carries the session JSON and the file content
     * together. Returns false only when the JSON body cannot be built, for example when hashing
     * fails; otherwise it queues the request and returns true.
     */
    @Override
    public boolean sendFile(Account mAccount, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail, HttpConnListener mHttpConnListener) {
        Log.i(TAG, "sendFile : START");
        // The multipart boundary is five dashes followed by the current epoch milliseconds.
        String boundary = "-----" + System.currentTimeMillis();
        String sendFileURL = buildSendSessionFileURL(mAccount, mOutgoingFTObject, ftObjectThumbnail);
        JSONObject jsonSendRequestBody = getSendFileUrlJSONBody(mOutgoingFTObject, ftObjectThumbnail, true);
        if (jsonSendRequestBody == null) {
            return false;
        }
        // The whole file is read and Base64-encoded into a String in memory before the request is
        // built.
        String fileSelectorString = convertToBase64String(mOutgoingFTObject.getUrl());
        String content = getBodyContentForFT(jsonSendRequestBody.toString(), mOutgoingFTObject.getName(), fileSelectorString, boundary);
        // The JSON argument is null because the payload is supplied as the prebuilt content string
        // through getSendFileRequest.
        VolleyJsonObjectRequest mHttpJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.POST,
                sendFileURL, null, VolleyJsonObjectRequest.Request.HTTP_SEND_FILE, mHttpConnListener, mAccount, mOutgoingFTObject, true);

        MessageVolleyController mVolleyController = MessageVolleyController.getInstance();
        mVolleyController.addToFTRequestQueue(mHttpJsonObjectRequest.getSendFileRequest(content, boundary),
                SDKManager.getAppContext());
        return true;
    }

    @Override
    public boolean sendFileUrl(Account mAccount, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail, HttpConnListener mHttpConnListener) {
        Log.i(TAG, "sendFileUrl : START");

        // A target counts as a bot when the object is flagged as a bot message, or when it has
        // exactly one participant containing "@botplatform". Such sends go to BotUtils, whose
        // result is returned.
        if (mOutgoingFTObject != null && (mOutgoingFTObject.isBotMessage() || (mOutgoingFTObject.getParticipantList().size() == 1
                && mOutgoingFTObject.getParticipantList().get(0).contains("@botplatform")))) {
            return BotUtils.getInstance().sendBotFileUrl(mAccount, mOutgoingFTObject, ftObjectThumbnail, mHttpConnListener);

        } else {
            String sendFileURL = buildSendFileURL(mAccount, mOutgoingFTObject, ftObjectThumbnail);
            // isFileAttachment false selects the URL disposition, so no file hashing is done; a
            // null result makes the method return false.
            JSONObject jsonSendRequestBody = getSendFileUrlJSONBody(mOutgoingFTObject, ftObjectThumbnail, false);
            if (jsonSendRequestBody == null)
                return false;
            // The body is built again here, and it gets its own random clientCorrelator.
            VolleyJsonObjectRequest mHttpJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.POST,
                    sendFileURL, getSendFileUrlJSONBody(mOutgoingFTObject, ftObjectThumbnail, false),
                    VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_URL, mHttpConnListener, mAccount, mOutgoingFTObject, true);
            MessageVolleyController mVolleyController = MessageVolleyController.getInstance();
            mVolleyController.addToFTRequestQueue(mHttpJsonObjectRequest.getSendFileUrlRequest(),
                    SDKManager.getAppContext());
        }

        return true;
    }

    /**
     * Builds {"fileTransferSessionInformation": {...}} with the file's name, size and type, plus
     * addressing and correlation fields. Attachment mode adds a SHA-1 hash and the "Attachment"
     * disposition; URL mode adds the "URL" disposition, fileURL, fileDate and fileIcon. Returns
     * null on a hashing exception or on any other exception, such as an empty participant list.
     */
    private JSONObject getSendFileUrlJSONBody(FTObject mOutgoingFTObject, FTObject ftObjectThumbnail, boolean isFileAttachment) {
        String fileURL;
        String attachment;

        JSONObject fileSelector = new JSONObject();
        JSONObject fileInformation = new JSONObject();
        JSONObject shareInformation = null;
        JSONObject sendFTSharedUrlRequestBody = new JSONObject();

        try {
            fileSelector.put("name", mOutgoingFTObject.getName());
            fileSelector.put("size", mOutgoingFTObject.getSize());
            fileSelector.put("type", mOutgoingFTObject.getType());

            if (isFileAttachment) {
                // A failure while hashing the file aborts the request body
                try {
                    String hashVal = hashFile(new File(mOutgoingFTObject.getUrl()), "SHA-1");

                    // The hash object is added only when hashing returns a non-empty value.
                    if (!TextUtils.isEmpty(hashVal)) {
                        JSONObject hash = new JSONObject();
                        hash.put("algorithm", "sha-1");
                        hash.put("value", hashVal);
                        fileSelector.put("hash", hash);
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            if (isFileAttachment) {
                fileInformation.put("fileDescription", "Local file");
                fileInformation.put("fileDisposition", "Attachment");
                fileInformation.put("fileSelector", fileSelector);
            } else {

                // The file URL is passed through SdkUtils.replaceBSFSWithFS before it is placed in
                // fileURL.
                fileURL = SdkUtils.replaceBSFSWithFS(mOutgoingFTObject.getUrl());

                JSONObject fileDate = new JSONObject();
                // A missing validity becomes an empty vDate instead of being omitted.
                fileDate.put("vDate", TextUtils.isEmpty(mOutgoingFTObject.getValidity()) ? "" : mOutgoingFTObject.getValidity());

                // fileIcon holds the string ";name=,type=,size=,vdate=" when no thumbnail is available.
                attachment = (ftObjectThumbnail != null && !TextUtils.isEmpty(ftObjectThumbnail.getUrl())) ?
                        (ftObjectThumbnail.getUrl() + ";name=" +
                                (TextUtils.isEmpty(ftObjectThumbnail.getName()) ? "" : ftObjectThumbnail.getName()) + ",type=" +
                                (TextUtils.isEmpty(ftObjectThumbnail.getType()) ? "image/jpeg" : ftObjectThumbnail.getType()) + ",size=" +
                                (TextUtils.isEmpty(ftObjectThumbnail.getSize()) ? "" : ftObjectThumbnail.getSize()) + ",vdate=" +
                                (TextUtils.isEmpty(ftObjectThumbnail.getValidity()) ? "" : ftObjectThumbnail.getValidity())) : ";name=,type=,size=,vdate=";

                fileInformation.put("fileDescription", "External file");
                fileInformation.put("fileDisposition", "URL");
                fileInformation.put("fileSelector", fileSelector);
                fileInformation.put("fileURL", fileURL);
                fileInformation.put("fileDate", fileDate);
                // Example: a thumbnail with URL "U", name "t.jpg", no type, size "12" and no
                // validity gives "U;name=t.jpg,type=image/jpeg,size=12,vdate=".
                fileInformation.put("fileIcon", attachment);
            }

            shareInformation = new JSONObject();
            shareInformation.put("associatedGroupChat", mOutgoingFTObject.getResourceUrl());
            // Every call draws a new random UUID, so no two built bodies share a correlator.
            shareInformation.put("clientCorrelator", UUID.randomUUID().toString());
            shareInformation.put("fileInformation", fileInformation);
            shareInformation.put("originatorAddress", mOutgoingFTObject.getOriginator());

            // Join the participants in List to String with comma(,) as delimiter
            if (mOutgoingFTObject.getParticipantList().size() > 1) {
                // Several participants are joined with commas, so ["a","b"] becomes "a,b". A
                // single participant is used as is. An empty list throws on get(0), and the catch
                // below turns that into null.
                shareInformation.put("receiverAddress", SdkUtils.joinToString(mOutgoingFTObject.getParticipantList(), ","));
            } else {
                shareInformation.put("receiverAddress", mOutgoingFTObject.getParticipantList().get(0));
            }

            sendFTSharedUrlRequestBody.put("fileTransferSessionInformation", shareInformation);
            return sendFTSharedUrlRequestBody;
        } catch (Exception e) {
            // Exceptions are only logged at verbose level; the caller sees null.
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return null;
    }

    /**
     * Outbound messaging endpoint keyed by the account session id:
     * "G/messaging/v1/outbound/S1/requests".
     */
    @Override
    public String buildSendFileToEmailURL(Account mAccount) {
        StringBuffer buf = new StringBuffer();
        buf.append(mAccount.getGatewayUrl());
        buf.append("/messaging/v1/outbound/"); //File Transfer Email
        buf.append(mAccount.getSessionId());
        buf.append("/requests");
        return buf.toString();
    }

    /**
     * Builds the large mode file transfer URL.
     *
     * @return url
     */
    @Override
    public String buildSendLargeModeFile(Account mAccount, String sipSessionId) {
        // The SIP session id is written as a tel address: "123" gives
        // "G/messaging/v1/outbound/tel:+123/requests".
        StringBuffer buf = new StringBuffer();
        buf.append(mAccount.getGatewayUrl());
        buf.append("/messaging/v1/outbound/");
        buf.append("tel:+" + sipSessionId);
        buf.append("/requests");
        return buf.toString();
    }

    @Override
    public String getMediaDirectory() {
        // Resolves to the app-specific external files directory followed by "/DIGITS/.Media".
        return SDKManager.getAppContext().getExternalFilesDir(null) + File.separator + APP_DIRECTORY;
    }

    /**
     * The three flags mark this as the consumer variant: isConsumer is true, isMultiId and isUccas
     * are false.
     */
    @Override
    public boolean isConsumer() {
        return true;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    @Override
    public boolean isUccas() {
        return false;
    }

}
