/*
 * Implements FTUtils for the multi-ID variant, in which files are delivered as chat messages
 * rather than through file-transfer sessions. A file is uploaded as a Retrofit multipart to the
 * session-key base, or an empty upload is queued through Volley. sendFileUrl or sendFTInReplyTo
 * then posts an outgoingMultimediaChatMessage that links to the uploaded URL, sent to the
 * originator's one-to-one or group chat endpoint. parseSendFileRequestContent copies the chat
 * session id and IMDN id out of a send response's resourceURL into the FT object. Email and
 * large-mode URLs are null here, and the flags mark this class as the multi-ID variant.
 */
package com.norlerel.sdk.ft.ftUtils;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.chatbot.BotUtils;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.HTTPFTFileUploadReqApi;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.ft.req.MultipartFTRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageVolleyController;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class represents the MULTIIDUtils which extends FTUtils which contains all the api's of FT Feature.
 */
public class MULTIIDUtils extends FTUtils {
    private final static String TAG = MULTIIDUtils.class.getSimpleName();

    @Override
    public String buildSendSessionFileURL(Account mAccount, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail) {
        // Same session URL format as the consumer variant:
        // "G/filetransfer/v1/S1/sessions?clientId=C1".
        StringBuffer buf = new StringBuffer();
        buf.append(mAccount.getGatewayUrl());
        buf.append("/filetransfer/v1"); //File Transfer Path
        buf.append("/");
        buf.append(mAccount.getSessionId());
        buf.append("/sessions");
        buf.append("?").append("clientId");
        buf.append("=").append(mAccount.getClientId());
        return buf.toString();
    }

    @Override
    public String buildAcceptFileTransferSessionURL(Account mAccount, FTObject mOutgoingFTObject) {
        // Produces "G/filetransfer/v1/S1/sessions/F1/status?clientId=C1", where "F1" is the
        // object's file session id.
        StringBuffer buf = new StringBuffer();
        buf.append(mAccount.getGatewayUrl());
        buf.append("/filetransfer/v1"); //File Transfer Path
        buf.append("/");
        buf.append(mAccount.getSessionId());
        buf.append("/sessions/");
        buf.append(mOutgoingFTObject.getFileSessionId());
        buf.append("/status");
        buf.append("?").append("clientId");
        buf.append("=").append(mAccount.getClientId());
        return buf.toString();
    }

    @Override
    public boolean uploadEmptyFileToMStore(Account mAccount, FTObject mOutgoingFTObject, HttpConnListener mHttpConnListener, String msisdnSessionId,
                                           String fileTransferSessionKey, String thumbFilePath) {
        // Queues an empty upload to the mStore URL through Volley, passing the originator to the
        // request builder. msisdnSessionId and thumbFilePath are unused here, and the method
        // always returns true.
        Log.i(TAG, "uploadEmptyFileToMStore : START");
        String uploadfileURL = buildUploadFileToMStoreURL(mAccount, mOutgoingFTObject, fileTransferSessionKey);
        VolleyJsonObjectRequest mHttpJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.POST,
                uploadfileURL, null, VolleyJsonObjectRequest.Request.HTTP_EMPTY_FILE_UPLOAD, mHttpConnListener, mAccount, mOutgoingFTObject, false);

        MessageVolleyController mVolleyController = MessageVolleyController.getInstance();
        mVolleyController.addToFTRequestQueue(mHttpJsonObjectRequest.getMultiIdUploadFileEmptyRequest(mOutgoingFTObject.getOriginator()), SDKManager.getAppContext());
        return true;
    }

    @Override
    public String buildUploadFileToMStoreURL(Account mAccount, FTObject mOutgoingFTObject, String fileTransferSessionKey) {
        // Key "K" gives "K/mStoreRoot/V1/FCS/ftCsUploadPath", with no trailing slash.
        StringBuffer buf = new StringBuffer();
        buf.append(fileTransferSessionKey);
        buf.append("/mStoreRoot/V1/FCS/ftCsUploadPath");
        return buf.toString();
    }

    @Override
    public boolean uploadFileToMStore(Account account, FTObject mOutgoingFTObject,
                                      HttpConnListener mHttpConnListener, String msisdnSessionId, String fileTransferSessionKey, String thumbFilePath) {

        // All setup runs inside the try, so a failure while building the parts or the call is
        // reported at once as an error with code 0. The method still returns true in every case.
        Log.i(TAG, " ==>> uploadFileToMStore : START");
        try {
            // One random correlator tags both the request log entry and the response log entry, so
            // the two can be matched.
            final String requestCorrelator = UUID.randomUUID().toString();
            // elapsedRealtime is monotonic, so the logged round-trip time is unaffected by
            // wall-clock changes; 1500 ms elapsed is logged as "1.5 secs".
            long mRequestStartTime = SystemClock.elapsedRealtime();

            final HTTPFTFileUploadReqApi apiService = getUploadRequestClient(fileTransferSessionKey).create(HTTPFTFileUploadReqApi.class);

            MultipartBody.Part tidPart = getTidPart(mOutgoingFTObject.getTempId());

            MultipartBody.Part thumbnailPart = thumbFilePath != null ? getThumbnailPart(thumbFilePath) : null;
            File file = new File(mOutgoingFTObject.getUrl());
            MultipartBody.Part bodyPart = getFilePart(file);
            mOutgoingFTObject.setName(file.getName());

            // Bearer token with SSO login, basic credentials otherwise
            String authorization;
            // The global Configuration.SSO_LOGIN switch decides which authorization scheme is
            // used.
            if (Configuration.SSO_LOGIN) {
                authorization = "Bearer " + account.getAccessToken();
            } else {
                // Basic credentials are the originator, a colon and a fixed suffix, Base64-encoded
                // as the Basic scheme requires.
                authorization = "Basic " + FTUtils.convertStringToBase64(mOutgoingFTObject.getOriginator() + ":PASSWORD_PLACEHOLDER");
            }

            // The second argument is an empty string, and the originator is also passed as a
            // separate argument.
            Call<ResponseBody> call = apiService.uploadImage(authorization, "", account.getUserAgent(), mOutgoingFTObject.getOriginator(), tidPart, thumbnailPart, bodyPart);
            // The Authorization header is removed from a rebuilt copy of the headers before
            // logging, so the credential never reaches the log.
            Log.i("Retrofit", "HTTP Request ==>> " + MultipartFTRequest.Request.HTTP_FILE_UPLOAD.toString() + " :: requestCorrelator == " + requestCorrelator +
                    " :: requestURL == " + call.request().method() + " " + call.request().url() +
                    "\nrequestHeaders == " + call.request().headers().newBuilder().removeAll("Authorization").build().toMultimap() + "\nrequestBody == " + call.request().body());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Any 2xx counts as success here, whereas the consumer variant accepts only
                    // 200.
                    if (response.isSuccessful()) {
                        try {
                            String responseBody = new String(response.body().bytes());
                            // The body is treated as XML and converted to JSON only for the
                            // pretty-printed log; the listener receives the raw string.
                            XmlToJson xmlToJson = new XmlToJson.Builder(responseBody).build();
                            Log.i("Retrofit", "HTTP Response ==>> " + MultipartFTRequest.Request.HTTP_FILE_UPLOAD.toString() + " :: responseCode == " + response.code() + " :: requestCorrelator == " + requestCorrelator +
                                    " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000 + " secs" +
                                    "\nresponseHeaders == " + response.headers().toMultimap() + "\nresponseBody == " + xmlToJson.toJson().toString(2));
                            mHttpConnListener.onHttpFTQuerySuccess(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(), responseBody, account, mOutgoingFTObject);
                        } catch (Exception e) {
                            Log.e(TAG, "uploadFileToMStore response.isSuccessful() but threw exception ==>> ", e);
                            Log.e("Retrofit", "HTTP Response ==>> " + MultipartFTRequest.Request.HTTP_FILE_UPLOAD.toString() + " :: responseCode == " + response.code() + " :: requestCorrelator == " + requestCorrelator +
                                    " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000 + " secs" +
                                    "\nresponseHeaders == " + response.headers().toMultimap() + "\nresponseBody == {}" + "\nerror == " + response.message());
                            mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(), response.message(), account, mOutgoingFTObject);
                        }
                    } else {
                        Log.e("Retrofit", "HTTP Response ==>> " + MultipartFTRequest.Request.HTTP_FILE_UPLOAD.toString() + " :: responseCode == " + response.code() + " :: requestCorrelator == " + requestCorrelator +
                                " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000 + " secs" +
                                "\nresponseHeaders == " + response.headers().toMultimap() + "\nresponseBody == {}" + "\nerror == " + response.message());
                        mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(), response.message(), account, mOutgoingFTObject);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("Retrofit", "HTTP Response ==>> " + MultipartFTRequest.Request.HTTP_FILE_UPLOAD.toString() + " :: responseCode == 0 :: requestCorrelator == " + requestCorrelator +
                            " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000 + " secs" +
                            "\nresponseHeaders == {}\nresponseBody == {}" + "\nerror == " + t.getMessage());
                    // Code 0 marks a transport failure in which no HTTP response arrived.
                    mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, 0, "error", account, mOutgoingFTObject);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong in uploadFileToMStore ==>> " + e);
            mHttpConnListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, 0, "error", account, mOutgoingFTObject);
        }
        return true;
    }

    @Override
    public boolean sendFileUrl(Account mAccount, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail, HttpConnListener mHttpConnListener) {
        Log.i(TAG, "sendFileUrl : START");
        // Uses the same bot routing rule as the consumer variant: a bot flag, or exactly one
        // participant containing "@botplatform", hands the send to BotUtils.
        if (mOutgoingFTObject != null && (mOutgoingFTObject.isBotMessage() || (mOutgoingFTObject.getParticipantList().size() == 1
                && mOutgoingFTObject.getParticipantList().get(0).contains("@botplatform")))) {
            return BotUtils.getInstance().sendBotFileUrl(mAccount, mOutgoingFTObject, ftObjectThumbnail, mHttpConnListener);

        } else {
            String sendFileURL = buildSendFileURL(mAccount, mOutgoingFTObject, ftObjectThumbnail);
            // isReplyTo false leaves out the InReplyTo link; a null body makes the method return
            // false.
            JSONObject sendFTSharedUrlRequestBody = getSendFileUrlJSONBody(mAccount, mOutgoingFTObject, ftObjectThumbnail, false);
            if (sendFTSharedUrlRequestBody == null) {
                return false;
            }
            // The body is rebuilt for the request rather than reusing the one checked above.
            VolleyJsonObjectRequest mHttpJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.POST,
                    sendFileURL, getSendFileUrlJSONBody(mAccount, mOutgoingFTObject, ftObjectThumbnail, false),
                    VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_URL, mHttpConnListener, mAccount, mOutgoingFTObject, false);

            MessageVolleyController mVolleyController = MessageVolleyController.getInstance();
            mVolleyController.addToFTRequestQueue(mHttpJsonObjectRequest.getSendFileUrlRequest(),
                    SDKManager.getAppContext());
        }
        return true;
    }

    /**
     * Produces {"outgoingMultimediaChatMessage": {optional "link", "reportRequest": "Displayed",
     * "attachment": {optional "thumbnail", contentType, size, name, link}}}. The attachment link
     * points at the uploaded file URL. Returns null when any exception is thrown while building
     * it.
     */
    private JSONObject getSendFileUrlJSONBody(Account account, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail, boolean isReplyTo) {
        String fileURL;
        String attachmentURL;
        JSONObject attachment;
        JSONObject sendFTSharedUrlRequestBody = new JSONObject();
        try {
            fileURL = SdkUtils.replaceBSFSWithFS(mOutgoingFTObject.getUrl());

            JSONObject thumbnail = new JSONObject();
            // Thumbnail data is built and attached only when a thumbnail object is given, and its
            // contentType is always "image/jpeg".
            if (ftObjectThumbnail != null) {
                attachmentURL = ftObjectThumbnail.getUrl();
                JSONObject link = new JSONObject();
                link.put("rel", "thumbnail");
                link.put("href", attachmentURL);

                thumbnail.put("contentType", "image/jpeg");
                thumbnail.put("size", ftObjectThumbnail.getSize());
                thumbnail.put("link", link);
            }

            JSONObject link = new JSONObject();
            link.put("rel", "attachment");
            link.put("href", fileURL);

            attachment = new JSONObject();
            if (ftObjectThumbnail != null) {
                attachment.put("thumbnail", thumbnail);
            }
            attachment.put("contentType", mOutgoingFTObject.getType());
            attachment.put("size", mOutgoingFTObject.getSize());
            // The file name is Base64-encoded with NO_WRAP, so no line breaks are added: "a.jpg"
            // becomes "YS5qcGc=". getBytes uses the platform default charset.
            String fileName = Base64.encodeToString(mOutgoingFTObject.getName().getBytes(), Base64.NO_WRAP);
            Log.i(TAG, "getSendFileUrlJSONBody fileName: " + fileName);
            attachment.put("name", fileName);
            attachment.put("link", link);

            JSONObject messageBody = new JSONObject();

            // Reply mode adds a link with rel "InReplyTo" that points at the quoted message's URL.
            if (isReplyTo) {
                JSONObject replyLink = new JSONObject();
                replyLink.put("rel", "InReplyTo");
                replyLink.put("href", buildInReplyToUrl(account, mOutgoingFTObject));
                messageBody.put("link", replyLink);
            }

            messageBody.put("reportRequest", "Displayed");
            messageBody.put("attachment", attachment);
            sendFTSharedUrlRequestBody.put("outgoingMultimediaChatMessage", messageBody);

            return sendFTSharedUrlRequestBody;
        } catch (Exception e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return null;
    }

    /**
     * Builds the quoted message's URL by adding the quoted message id after the chat messages
     * path. For a group chat this gives "G/chat/v1/O/group/CS/messages/Q"; for one-to-one it gives
     * "G/chat/v1/O/oneToOne/tel:+N/CS/messages/Q".
     */
    private String buildInReplyToUrl(Account account, FTObject messageToReplyWithAttachment) {
        StringBuffer buf = new StringBuffer();
        buf.append(account.getGatewayUrl());
        buf.append("/chat/v1");
        buf.append("/");
        buf.append(messageToReplyWithAttachment.getOriginator());
        if (messageToReplyWithAttachment != null && messageToReplyWithAttachment.isGroup()) {
            buf.append("/group");
        } else {
            buf.append("/oneToOne/");
            // Only the first participant is used; it is passed through
            // SdkUtils.extractEmailFromUri and prefixed with "tel:+".
            buf.append("tel:+" + SdkUtils.extractEmailFromUri(messageToReplyWithAttachment.getParticipantList().get(0)));
        }
        buf.append("/");
        buf.append(messageToReplyWithAttachment.getChatSessionId());
        buf.append("/messages");
        buf.append("/");
        buf.append(messageToReplyWithAttachment.getQuotedMsgId());
        return buf.toString();
    }

    /**
     * Chat messages endpoint for the originator O and chat session CS. For one-to-one with
     * extracted participant "123" it gives "G/chat/v1/O/oneToOne/tel:+123/CS/messages"; for a
     * group it gives "G/chat/v1/O/group/CS/messages".
     */
    private String buildSendFileURL(Account mAccount, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail) {
        StringBuffer buf = new StringBuffer();
        buf.append(mAccount.getGatewayUrl());
        buf.append("/chat/v1");
        buf.append("/");
        buf.append(mOutgoingFTObject.getOriginator());
        if (mOutgoingFTObject != null && mOutgoingFTObject.isGroup()) {
            buf.append("/group");
        } else {
            buf.append("/oneToOne/");
            buf.append("tel:+" + SdkUtils.extractEmailFromUri(mOutgoingFTObject.getParticipantList().get(0)));
        }
        buf.append("/");
        buf.append(mOutgoingFTObject.getChatSessionId());
        buf.append("/messages");
        return buf.toString();
    }

    @Override
    public boolean sendFTInReplyTo(Account account, FTObject mOutgoingFTObject, FTObject ftObjectThumbnail, HttpConnListener mHttpConnListener) {
        // Follows the non-bot sendFileUrl path with the reply link included; it does no bot
        // routing and returns false when the body cannot be built.
        Log.i(TAG, "sendFTInReplyTo : START");
        String sendFileURL = buildSendFileURL(account, mOutgoingFTObject, ftObjectThumbnail);
        JSONObject sendFTInReplyToBody = getSendFileUrlJSONBody(account, mOutgoingFTObject, ftObjectThumbnail, true);
        if (sendFTInReplyToBody == null) {
            return false;
        }
        VolleyJsonObjectRequest mHttpJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.POST,
                sendFileURL, getSendFileUrlJSONBody(account, mOutgoingFTObject, ftObjectThumbnail, true),
                VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_URL_IN_REPLY_TO, mHttpConnListener, account, mOutgoingFTObject, false);

        MessageVolleyController mVolleyController = MessageVolleyController.getInstance();
        mVolleyController.addToFTRequestQueue(mHttpJsonObjectRequest.getSendFileUrlRequest(),
                SDKManager.getAppContext());

        return true;
    }

    @Override
    public void parseSendFileRequestContent(String requestContent, FTObject mOutgoingFTObject) throws JSONException {
        // Missing "outgoingMultimediaChatMessage" or "resourceURL" keys raise JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(requestContent);
        JSONObject outgoingMMChatMessageResponse = jsonObject.getJSONObject("outgoingMultimediaChatMessage");
        String resourcesURL = outgoingMMChatMessageResponse.getString("resourceURL");
        // Example: ".../oneToOne/tel:+1/CS/messages/M1" splits so the third segment from the end
        // is "CS" (chat session id) and the last is "M1" (IMDN id). A URL with fewer than three
        // segments throws ArrayIndexOutOfBoundsException.
        String[] resourceParts = resourcesURL.split("/");
        String chatSessionId = resourceParts[resourceParts.length - 3];
        String imdnId = resourceParts[resourceParts.length - 1];
        mOutgoingFTObject.setChatSessionId(chatSessionId);
        mOutgoingFTObject.setImdnId(imdnId);
    }

    @Override
    public String getMediaDirectory() {
        // Uses the shared external storage root followed by "/MAVSDK", not an app-specific
        // directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MAVSDK";
    }

    @Override
    public String buildSendFileToEmailURL(Account mAccount) {
        // This variant has no email endpoint, so callers receive null.
        return null;
    }

    @Override
    public String buildSendLargeModeFile(Account mAccount, String sipSessionId) {
        // Large-mode URLs are not built in this variant, so callers receive null.
        return null;
    }

    @Override
    public boolean isConsumer() {
        // The three flags mark this as the multi-ID variant: only isMultiId is true.
        return false;
    }

    @Override
    public boolean isMultiId() {
        return true;
    }

    @Override
    public boolean isUccas() {
        return false;
    }
}
