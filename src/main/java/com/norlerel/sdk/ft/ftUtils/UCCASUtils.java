/*
 * Supplies the FTUtils behaviour for one account type. It reports itself as UCCAS, not consumer
 * and not multi-ID, and builds gateway URLs for file-transfer sessions, session acceptance, chat
 * messages and the mStore upload path. uploadFileToMStore sends the file as a Retrofit multipart
 * upload. sendFileUrl posts a chat message linking to the file, and an optional thumbnail, through
 * the shared Volley FT queue. Both return before the network answers, and results reach the
 * caller's HttpConnListener. parseSendFileRequestContent copies the chat session id and IMDN id
 * out of the server's resourceURL into the FTObject.
 */
package com.norlerel.sdk.ft.ftUtils;

import android.os.Environment;

import com.android.volley.Request;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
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

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UCCASUtils extends FTUtils {

    public UCCASUtils() {
    }
    private static final String TAG = UCCASUtils.class.getSimpleName();

    /**
     * These three flags identify this utility to shared code; for example,
     * HttpJsonObjectRequest.getUploadFileRequest checks isConsumer to choose Basic rather than SIT
     * authorization.
     */
    @Override
    public boolean isUccas() {
        return true;
    }

    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return false;
    }

    @Override
    public String buildSendSessionFileURL(Account account, FTObject ftObject, FTObject thumbObject) {
        // Produces <gateway>/filetransfer/v1/<tenantId>/sessions?clientId=<clientId>; the FT
        // objects do not affect the result.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl())
                .append("/filetransfer/v1")
                .append("/")
                .append(account.getProfileInfo().getTenantId())
                .append("/sessions")
                .append("?clientId=").append(account.getClientId());

        return urlBuffer.toString();
    }

    @Override
    public boolean sendFileUrl(Account account, FTObject ftObject, FTObject thumbObject, HttpConnListener volleyListener) {
        Log.i(TAG, "sendFileUrl : START");
        // Only a body that cannot be built gives false; otherwise true is returned once the
        // request is queued, before any reply.
        boolean ret = true;
        String postUrlAccountUrl = buildSendFileURL(account, ftObject, thumbObject);
        JSONObject jsonObject = getSendFileUrlJSONBody(ftObject, thumbObject, false);
        if (jsonObject == null) {
            ret = false;
            return ret;
        }
        // method 1 is POST
        VolleyJsonObjectRequest sendFileUrlRequest = new VolleyJsonObjectRequest(Request.Method.POST, postUrlAccountUrl,
                getSendFileUrlJSONBody(ftObject, thumbObject, false), VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_URL, volleyListener, account, ftObject, true);
        // The request goes onto the app-wide FT request queue with the application context, and
        // its outcome is delivered asynchronously to volleyListener.
        MessageVolleyController.getInstance().addToFTRequestQueue(sendFileUrlRequest.getSendFileUrlRequest(), SDKManager.getAppContext());
        return ret;
    }

    /**
     * Builds {"outgoingMultimediaChatMessage":{"reportRequest":"Displayed","attachment":{...}}},
     * where the attachment holds type, size, name and a rel "attachment" link. Any exception while
     * filling it returns null, which sendFileUrl treats as failure.
     */
    private JSONObject getSendFileUrlJSONBody(FTObject ftObject, FTObject thumbObject, boolean isEmail) {

        JSONObject rootObject = new JSONObject();
        try {
            // The file URL is passed through SdkUtils.replaceBSFSWithFS before it becomes the
            // attachment link's href.
            String attachmentUrl = SdkUtils.replaceBSFSWithFS(ftObject.getUrl());
            JSONObject thumbNail = new JSONObject();
            if (thumbObject != null) {
                JSONObject thumbNailLink = new JSONObject();
                thumbNailLink.put("rel", "thumbnail");
                thumbNailLink.put("href", thumbObject.getUrl());
                thumbNail.put("contentType", "image/jpeg");
                thumbNail.put("size", thumbObject.getSize());
                thumbNail.put("link", thumbNailLink);
            }
            JSONObject attachmentLink = new JSONObject();
            attachmentLink.put("rel", "attachment");
            attachmentLink.put("href", attachmentUrl);
            JSONObject attachment = new JSONObject();
            // The thumbnail entry, typed image/jpeg and linked with rel "thumbnail", is attached
            // only when a thumbnail object was given.
            if (thumbObject != null) {
                attachment.put("thumbnail", thumbNail);
            }
            attachment.put("contentType", ftObject.getType());
            attachment.put("size", ftObject.getSize());
            attachment.put("name", ftObject.getName());
            attachment.put("link", attachmentLink);
            JSONObject messageObject = new JSONObject();
            messageObject.put("reportRequest", "Displayed");
            messageObject.put("attachment", attachment);
            rootObject.put("outgoingMultimediaChatMessage", messageObject);
        } catch (Exception ex) {
            Log.v(TAG, "e.printStackTrace(): " + ex.toString());
            return null;
        }

        return rootObject;
    }

    /**
     * Yields <gateway>/chat/chat/v1/<originator>/group/<chatSessionId>/messages when there is more
     * than one participant, else
     * <gateway>/chat/chat/v1/<originator>/oneToOne/<firstParticipant>/<chatSessionId>/messages.
     * The one-to-one branch needs at least one participant in the list.
     */
    private String buildSendFileURL(Account account, FTObject ftObject, FTObject thumbObject) {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl()).append("/chat/chat/v1").append("/").append(ftObject.getOriginator());

        if (ftObject != null) {
            if (ftObject.getParticipantList().size() > 1) {
                urlBuffer.append("/group");
            } else {
                urlBuffer.append("/oneToOne/").append(ftObject.getParticipantList().get(0));
            }
        }
        urlBuffer.append("/").append(ftObject.getChatSessionId())
                .append("/messages");

        return urlBuffer.toString();
    }

    @Override
    public String buildSendFileToEmailURL(Account account) {
        return null;
    }

    /**
     * Reads outgoingMultimediaChatMessage.resourceURL and splits it on "/": for "a/b/S/x/M" count
     * is 5, so list[2]="S" becomes the chat session id and list[4]="M" the IMDN id. A missing key
     * throws JSONException, and fewer than three segments throws an index exception.
     */
    @Override
    public void parseSendFileRequestContent(String requestContent, FTObject ftObject) throws JSONException {
        JSONObject jsonObject = new JSONObject(requestContent);
        JSONObject outgoingMultimediaChatMessage = jsonObject.getJSONObject("outgoingMultimediaChatMessage");
        String resourceUrl = outgoingMultimediaChatMessage.getString("resourceURL");
        String[] list = resourceUrl.split("/");
        int count = list.length;
        ftObject.setChatSessionId(list[count - 3]);
        ftObject.setImdnId(list[count - 1]);
    }

    @Override
    public String buildAcceptFileTransferSessionURL(Account account, FTObject ftObject) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(account.getGatewayUrl())
                .append("/filetransfer/v1")
                .append("/")
                .append(account.getProfileInfo().getTenantId())
                .append("/sessions/")
                .append(ftObject.getFileSessionId())
                .append("/status")
                .append("?clientId=").append(account.getClientId());

        return urlBuffer.toString();
    }

    @Override
    public String buildUploadFileToMStoreURL(Account account, FTObject ftObject, String serviceBaseUrl) {

        // Depends only on serviceBaseUrl: serviceBaseUrl + "/mStoreRoot/V1/FCS/ftCsUploadPath/",
        // trailing slash included.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(serviceBaseUrl)
                .append("/mStoreRoot")
                .append("/V1")
                .append("/FCS")
                .append("/ftCsUploadPath/");
        return urlBuffer.toString();
    }

    /**
     * Always returns true right after enqueueing; success or failure arrives later through
     * volleyListener on the Retrofit callback.
     */
    @Override
    public boolean uploadFileToMStore(final Account account, final FTObject ftObject, final HttpConnListener volleyListener,String connectTo, String uploadRequestBaseUrl,String objectUrl) {
        Log.i(TAG, "uploadFileToMStore : START");
        boolean ret = true;

        // A Retrofit client is created per call from uploadRequestBaseUrl.
        HTTPFTFileUploadReqApi uploadApiReqClient = getUploadRequestClient(uploadRequestBaseUrl).create(HTTPFTFileUploadReqApi.class);

        // The multipart body has a tid part from the object's temp id, a thumbnail part only when
        // objectUrl is non-null, and the file part.
        MultipartBody.Part tidRequestBody  = getTidPart(ftObject.getTempId());

        MultipartBody.Part thumbnailRequestBody = (objectUrl != null) ? getThumbnailPart(objectUrl) : null;

        File file = new File(ftObject.getUrl());
        MultipartBody.Part fileRequestBody = getFilePart(file);
        // ftObject's URL is treated as a local path, and its name is overwritten with the file's
        // name before the upload result is known.
        ftObject.setName(file.getName());

        Call<ResponseBody> call = null;

        // Authorization is Basic over the Base64 of the tenant id joined with a fixed password
        // string, the same scheme HttpJsonObjectRequest.getUploadFileRequest uses for non-consumer
        // accounts.
        String authString = account.getProfileInfo().getTenantId() + ":UPLOAD_PASSWORD_PLACEHOLDER";
        call = uploadApiReqClient
                .uploadImage("Basic " + FTUtils.convertStringToBase64(authString), "", tidRequestBody, thumbnailRequestBody, fileRequestBody);

        call.enqueue(new Callback<ResponseBody>() {

               @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.i(TAG, "==>> callbackDataUploadRequest onResponse:" + response.code());
                    // Only HTTP 200 counts as success and hands the body text to the listener;
                    // every other code, such as 201, is reported as an error with that code.
                    if (response.code() == 200) {
                        try {
                            String responseBack = new String(response.body().bytes());
                            volleyListener.onHttpFTQuerySuccess(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(), responseBack, account, ftObject);
                        } catch (IOException e) {
                            // A failure to read the body is still reported with code 200, but
                            // through the error callback.
                            Log.e(TAG, "==>> callbackDataUploadRequest ioexception:" + response.code(), e);

                            volleyListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(), "error", account, ftObject);
                        }
                    } else {
                        volleyListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, response.code(), "error", account, ftObject);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "==>> callbackDataUploadRequest onFailure:" + t.getMessage());
                    // Transport failures carry response code 0, which separates them from HTTP
                    // error codes.
                    volleyListener.onHttpFTQueryError(MultipartFTRequest.Request.HTTP_FILE_UPLOAD, 0, "error", account, ftObject);
                }
            });
        return ret;
    }

    @Override
    public String buildSendLargeModeFile(Account account, String destination) {
        return null;
    }

    @Override
    public String getMediaDirectory() {
        // Media goes to a "MAVSDK" folder under the external storage root.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MAVSDK";
    }

}
