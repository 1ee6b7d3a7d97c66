/*
 * Shared file-transfer logic for the SDK, built as an abstract base whose subclasses supply
 * flavour flags, a media directory and endpoint URLs. The methods here build JSON and multipart
 * bodies, queue them as VolleyJsonObjectRequest calls on MessageVolleyController's FT queue, and
 * parse the replies into FTObject fields. Each send returns true once its request is queued, and
 * the outcome arrives later through the HttpConnListener passed in. Received content is written to
 * a temporary file by saveMultipart and turned by processCPIMMessageContent into JSON whose
 * cpimresponseobj list is the key saveToFile reads. Static helpers that need the active flavour
 * reach it through Configuration.account.getFTUtils(), so an account must be configured before
 * they run.
 */
package com.norlerel.sdk.ft;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.android.volley.Request.Method;
import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.msg.MessageJsonParser;
import com.norlerel.sdk.msg.MessageVolleyController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Abstract base for the per-flavour helpers: a subclass answers the flag methods and builds the
 * endpoint URLs, and inherits the body builders, queueing, saving and parsing below.
 */
public abstract class FTUtils {

    private static final String TAG = FTUtils.class.getSimpleName();
    protected static final String APP_DIRECTORY = "MAVSDK";
    /**
     * How many numbered variants getPartFileName tries, (1) through (9), before it falls back to a
     * name with a timestamp.
     */
    private static final int MAX_FILE_WITH_SAME_NAME = 10;
    private static String mFilename = null;
    /**
     * Retrofit instance cached by getUploadRequestClient; once it is set, that method returns it
     * on every later call.
     */
    private static Retrofit retrofitUpload = null;

    /**
     * Combined with isConsumer, this is ORed into the last VolleyJsonObjectRequest argument by
     * every instance send, accept and upload method here.
     */
    public abstract boolean isUccas();

    public abstract boolean isConsumer();

    public abstract boolean isMultiId();

    /**
     * Read by getMediaDir through Configuration.account's FTUtils, so it decides where getAppDir
     * creates its folder and where saveToFile and the consumer branch of saveMultipart write.
     */
    protected abstract String getMediaDirectory();

    public abstract boolean uploadFileToMStore(Account account, FTObject ftObject,
                                               HttpConnListener httpConnListener, String thumb_ftTransferId, String thumb_mstoreId, String thumb_urlToMstore);

    /**
     * The base version sends nothing and reports success, so it has an effect only where a
     * subclass overrides it.
     */
    public boolean sendFTInReplyTo(Account account, FTObject ftObject, FTObject replyTo,
                                   HttpConnListener httpConnListener) {
        return true;
    }

    /**
     * Gives the PUT target that acceptFileTransferSession uses.
     */
    public abstract String buildAcceptFileTransferSessionURL(Account account, FTObject ftObject);

    /**
     * Used by sendFile; sendFileUrl builds its URL with buildSendFileURLBase instead.
     */
    public abstract String buildSendSessionFileURL(Account account, FTObject ftObject,
                                                   FTObject replyToObj);

    /**
     * uploadEmptyFileToMStore passes its mstoreId in as the third argument.
     */
    public abstract String buildUploadFileToMStoreURL(Account account, FTObject ftObject, String replyToMstoreId);

    /**
     * Gives the POST target for sendFileToEmail.
     */
    public abstract String buildSendFileToEmailURL(Account acc);

    /**
     * Gives the POST target for sendLargeModeFile, which passes the originator as abonent.
     */
    public abstract String buildSendLargeModeFile(Account acc, String abonent);

    /**
     * Returns the stored FTObject for the key, or null when nothing is mapped. The three hash
     * helpers are synchronized on the FTUtils class, so a lookup here cannot interleave with the
     * check-then-put or check-then-remove of the other two.
     */
    public static synchronized FTObject getFTObjFromHash(String ftObjKey) {
        FTObject ftObjValue = null;
        if (FTHandler.getFTObjectHash().get(ftObjKey) == null) return null;
        else ftObjValue = (FTObject) FTHandler.getFTObjectHash().get(ftObjKey);
        return ftObjValue;
    }

    /**
     * Stores only when the key is free. It returns true after inserting, or false when the key is
     * already mapped, and then it leaves the existing entry in place. Putting two objects under
     * "k1" returns true and then false, and the first object stays.
     */
    public static synchronized boolean putFTObjIntoHash(FTObject ftData, String replyToFtObjKey) {
        if (FTHandler.getFTObjectHash().get(replyToFtObjKey) == null) {
            FTHandler.getFTObjectHash().put(replyToFtObjKey, ftData);
            return true;
        } else return false;
    }

    /**
     * Returns false when nothing is stored under the key, and true after removing the entry.
     */
    public static synchronized boolean removeFTObjFromHash(String ftObjKey) {
        if (FTHandler.getFTObjectHash().get(ftObjKey) == null) return false;
        else {
            FTHandler.getFTObjectHash().remove(ftObjKey);
            return true;
        }
    }

    /**
     * Keeps the text before the first ';' of the response as the FT cookie. For example, "id=abc;
     * Path=/" sets the cookie to "id=abc". A response with no ';' leaves the cookie unchanged, and
     * an empty response returns at once.
     */
    public static void parseEmptyUploadRequest(String jsonString, FTObject ftData) {
        Log.i(TAG, "parseEmptyUploadRequest ==>> response " + jsonString);
        if (TextUtils.isEmpty(jsonString)) return;

        int last_slash_index = jsonString.indexOf(";");
        if (last_slash_index != -1) {
            ftData.setCookie(jsonString.substring(0, last_slash_index));
        }
    }

    /**
     * Start new session - with local file reference
     */
    public boolean sendFile(final Account acc, FTObject ftData, FTObject replyToObj,
                            HttpConnListener mHttpConnListener) {
        // Sends a local file in one multipart request: JSON session info that carries the file's
        // SHA-1, then the whole file as Base64 in the attachment part. It returns false only when
        // the JSON can't be built, for example when the file can't be hashed or the participant
        // list is empty. True means the request was queued, and the outcome reaches
        // mHttpConnListener under HTTP_SEND_FILE.
        Log.i(TAG, "sendFile : START");

        // The boundary is "-----" followed by the current millisecond count. The same string goes
        // into the body and to getSendFileRequest, so the two must use this one value.
        String boundary = "-----" + System.currentTimeMillis();

        String url = this.buildSendSessionFileURL(acc, ftData, replyToObj);

        // The SHA-1 is computed inside this call, before the file is read for the body, so a
        // missing or unreadable file makes sendFile return false here.
        JSONObject pJson = getSendFileUrlJSONBodyBase(ftData, replyToObj, true);

        if (pJson == null) return false;

        // The whole file is read into memory and Base64-encoded without line breaks. The raw bytes
        // and a string about 4/3 their size exist at the same time.
        String fileContent = convertToBase64String(ftData.getUrl());
        String bodyContent = getBodyContentForFT(pJson.toString(), ftData.getName(), fileContent, boundary);

        // method 1 = POST
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.POST, url, null,
                VolleyJsonObjectRequest.Request.HTTP_SEND_FILE, mHttpConnListener, acc, ftData, isUccas() || isConsumer());
        // Queued with the application context; sendFile returns before the request runs.
        MessageVolleyController.getInstance().addToFTRequestQueue(fileRequester.getSendFileRequest(bodyContent, boundary),
                SDKManager.getAppContext());
        return true;
    }

    /**
     * Start new session - with a file URL
     * <p>
     * URL structure:  .../filetransfer/v1/{originator}/sessions?clientId={clientId}
     */
    public boolean sendFileUrl(Account acc, FTObject ftData, FTObject replyToObj,
                               HttpConnListener mHttpConnListener) {
        // Starts a session for a file that already has a URL. The body is JSON only, carrying
        // fileURL and a fileIcon built from replyToObj, with no hash. It returns false when the
        // JSON can't be built, for example with an empty participant list, and true once the
        // request is queued under HTTP_SEND_FILE_URL.
        Log.i(TAG, "sendFileUrl : START");

        String url = buildSendFileURLBase(acc, ftData, replyToObj);
        JSONObject pJson = getSendFileUrlJSONBodyBase(ftData, replyToObj, false);
        if (pJson == null) return false;

        // method 1 = POST
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.POST, url, getSendFileUrlJSONBodyBase(ftData, replyToObj, false),
                VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_URL, mHttpConnListener, acc, ftData, isUccas() || isConsumer());
        MessageVolleyController.getInstance().addToFTRequestQueue(fileRequester.getSendFileUrlRequest(),
                SDKManager.getAppContext());
        return true;
    }


    /**
     * Values are appended without URL encoding, so an originator such as "tel:+1" appears
     * literally in the path. The gateway URL must not end in a slash, or the result holds a double
     * slash.
     */
    private String buildSendFileURLBase(Account acc, FTObject ftData, FTObject replyToObj) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(acc.getGatewayUrl());
        urlBuffer.append("/filetransfer/v1");

        urlBuffer.append("/");
        urlBuffer.append(ftData.getOriginator());
        urlBuffer.append("/sessions");
        urlBuffer.append("?clientId=");
        urlBuffer.append(acc.getClientId());

        return urlBuffer.toString();
    }

    public boolean sendFileToEmail(Account richcallAcc, FTObject ftData,
                                   HttpConnListener mHttpConnListener) {
        // Posts the file as an outbound message. The JSON addresses only the first participant,
        // and the file is read through base64Image, so JPEG and PNG files are re-encoded before
        // sending. It returns false when the file can't be read, and true once the request is
        // queued under HTTP_SEND_FILE_TO_EMAIL.
        Log.i(TAG, "sendFileToEmail : START");

        String boundary = "-----" + System.currentTimeMillis();

        String url = buildSendFileToEmailURL(richcallAcc);

        // The participant list must hold at least one entry, because get(0) throws on an empty
        // list. The account must also have web socket info, since its callback URL becomes the
        // notifyURL.
        String jsonArrString = getJsonDataForMessageToEmail(ftData.getOriginator(),
                ftData.getParticipantList().get(0), "",
                richcallAcc.getWebSocketInfo().getCallbackURL());

        String fileNamePath = ftData.getUrl();
        String base64String = base64Image(fileNamePath);
        if (base64String == null) return false;
        String fileContent = frameMultipartFormDataForUploadFileToEmail(jsonArrString,
                ftData.getName(), boundary, base64String);
        // method 1 = POST
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.POST, url, null,
                VolleyJsonObjectRequest.Request.HTTP_SEND_FILE_TO_EMAIL, mHttpConnListener, richcallAcc, ftData, isUccas() || isConsumer());
        MessageVolleyController.getInstance().addToFTRequestQueue(
                fileRequester.getSendFileToEmailRequest(fileContent, boundary),
                SDKManager.getAppContext());
        return true;
    }

    public boolean sendLargeModeFile(Account richcallAcc, FTObject ftData,
                                     HttpConnListener mHttpConnListener) {
        // Same flow as sendFileToEmail, with two differences: the URL comes from
        // buildSendLargeModeFile with the originator, and the JSON prefixes both addresses with
        // "tel:+". Results are reported under HTTP_SEND_LARGE_MODE_FILE.
        Log.i(TAG, "sendLargeModeFile : START");

        String boundary = "-----" + System.currentTimeMillis();

        String url = buildSendLargeModeFile(richcallAcc, ftData.getOriginator());

        String jsonArrString = getJsonDataForLargeModeFile(ftData.getOriginator(),
                ftData.getParticipantList().get(0), "",
                richcallAcc.getWebSocketInfo().getCallbackURL());

        String fileNamePath = ftData.getUrl();
        String base64String = base64Image(fileNamePath);
        if (base64String == null) return false;
        String fileContent = frameMultipartFormDataForSendLargeModeFile(jsonArrString,
                ftData.getName(), boundary, base64String);
        // method 1 = POST
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.POST, url, null,
                VolleyJsonObjectRequest.Request.HTTP_SEND_LARGE_MODE_FILE, mHttpConnListener, richcallAcc, ftData, isUccas() || isConsumer());
        MessageVolleyController.getInstance().addToFTRequestQueue(
                fileRequester.getSendLargeModeFileRequest(fileContent, boundary),
                SDKManager.getAppContext());
        return true;
    }

    /**
     * Writes the outbound-message JSON by string concatenation, and both addresses get "tel:+".
     * For example, receiver "123" becomes "tel:+123". The subject and notifyURL are quoted exactly
     * as given, and the receiptRequest carries a fixed callbackData.
     */
    private static String getJsonDataForLargeModeFile(String senderAddress, String receiverAddress,
                                                      String subText, String notifyUrl) {
        StringBuilder jsonBuffer = new StringBuilder();
        jsonBuffer.append("{");
        jsonBuffer.append("\"outboundMessageRequest\":");
        jsonBuffer.append("{");
        jsonBuffer.append("\"address\":");
        jsonBuffer.append("[");
        jsonBuffer.append("\"tel:+" + receiverAddress + "\"");
        jsonBuffer.append("]");
        jsonBuffer.append(",");
        jsonBuffer.append("\"clientCorrelator\":\"" + "sbs3iv" + "\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"outboundMMSMessage\":");
        jsonBuffer.append("{");
        jsonBuffer.append("\"priority\":");
        jsonBuffer.append("\"High\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"subject\":");
        jsonBuffer.append("\"" + subText + "\"");
        jsonBuffer.append("}"); // subject field
        jsonBuffer.append(",");
        jsonBuffer.append("\"receiptRequest\":");
        jsonBuffer.append("{");
        jsonBuffer.append("\"callbackData\":");
        jsonBuffer.append("\"12345\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"notifyURL\":");
        jsonBuffer.append("\"" + notifyUrl + "\"");
        jsonBuffer.append("}");// receipt request
        jsonBuffer.append(",");
        jsonBuffer.append("\"senderAddress\":");
        jsonBuffer.append("\"tel:+" + senderAddress + "\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"senderName\":");
        jsonBuffer.append("\"\"");
        jsonBuffer.append("}"); // parent
        jsonBuffer.append("}"); // parent

        return jsonBuffer.toString();
    }

    /**
     * Wraps the JSON and the Base64 file in nested parts. The outer "root-fields" section declares
     * a Content-Length equal to the JSON length plus the length of the whole attachment string.
     * That string opens its own "attachments" part, which holds a multipart/mixed body with a
     * second boundary.
     */
    private String frameMultipartFormDataForSendLargeModeFile(String subHeader, String fileName,
                                                              String boundary, String fileString) {
        StringBuilder formData = new StringBuilder();

        String contentType = getMimeType(fileName);
        String fileType = contentType;
        String fileExt = getFileExt(fileName);

        // When MimeTypeMap has no type for the name, the type becomes audio plus the lower-cased
        // extension. For example, "clip.AMR" with no mapping gives "audio/amr", and a name without
        // an extension gives "audio/".
        if (TextUtils.isEmpty(contentType)) {
            fileType = "audio" + "/" + fileExt.toLowerCase();
        }

        // The nested boundary is the outer boundary's hash followed by a random fraction, with the
        // first two characters dropped. Hash 987654 and 0.5 give "9876540.5", which is trimmed to
        // "76540.5". Hash -12 and 0.5 give "-120.5", trimmed to "20.5".
        String attachBoundry = boundary.hashCode() + "" + Math.random();
        attachBoundry = attachBoundry.substring(2);
        // The attachment's Content-Length is the String.length() of the Base64 text. Base64 is
        // pure ASCII, so this equals its byte count.
        String contentLength = String.valueOf(fileString.length());
        String attachment = "--" + boundary
                + "\r\n"
                + "Content-Disposition: form-data; name=attachments"
                + "\r\n"
                + "Content-Type: multipart/mixed; boundary=\"" + attachBoundry
                + "\"\r\n\r\n"                       // End multipart header

                + "--" + attachBoundry + "\r\n"

                + "Content-Disposition: attachment;"
                + " filename=\"" + fileName + "\"\r\n"

                + "Content-Type: " + fileType + "; name=\"" + fileName + "\"\r\n"

                + "Content-Transfer-Encoding: base64" + "\r\n"

                + "Content-Length: " + contentLength + "\r\n\r\n" // End attach header

                + fileString + "\r\n\r\n" // End attach data

                + "--" + attachBoundry + "--" // End multipart data
                + "\r\n--" + boundary + "--" // End boundary

        ;

        formData.append("--")
                .append(boundary)
                .append("\r\n")

                .append("Content-Disposition: form-data; name=root-fields")
                .append("\r\n")

                .append("Content-Type: application/json")
                .append("\r\n")

                .append("Content-Length: " + (subHeader.length() + attachment.length()))
                .append("\r\n\r\n")

                .append(subHeader)
                .append("\r\n\r\n")

                .append(attachment);

        return formData.toString();
    }

    /**
     * Same JSON as getJsonDataForLargeModeFile except for the addresses: the receiver is written
     * exactly as given (for example an email address), and the sender gets "tel:" without "+".
     */
    private static String getJsonDataForMessageToEmail(String senderAddress,
                                                       String receiverAddress, String subText, String notifyUrl) {
        StringBuilder jsonBuffer = new StringBuilder();
        jsonBuffer.append("{");
        jsonBuffer.append("\"outboundMessageRequest\":");
        jsonBuffer.append("{");
        jsonBuffer.append("\"address\":");
        jsonBuffer.append("[");
        jsonBuffer.append("\"" + receiverAddress + "\"");
        jsonBuffer.append("]");
        jsonBuffer.append(",");
        jsonBuffer.append("\"clientCorrelator\":\"" + "sbs3iv" + "\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"outboundMMSMessage\":");
        jsonBuffer.append("{");
        jsonBuffer.append("\"priority\":");
        jsonBuffer.append("\"High\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"subject\":");
        jsonBuffer.append("\"" + subText + "\"");
        jsonBuffer.append("}"); // subject field
        jsonBuffer.append(",");
        jsonBuffer.append("\"receiptRequest\":");
        jsonBuffer.append("{");
        jsonBuffer.append("\"callbackData\":");
        jsonBuffer.append("\"12345\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"notifyURL\":");
        jsonBuffer.append("\"" + notifyUrl + "\"");
        jsonBuffer.append("}");// receipt request
        jsonBuffer.append(",");
        jsonBuffer.append("\"senderAddress\":");
        jsonBuffer.append("\"tel:" + senderAddress + "\"");
        jsonBuffer.append(",");
        jsonBuffer.append("\"senderName\":");
        jsonBuffer.append("\"\"");
        jsonBuffer.append("}"); // parent
        jsonBuffer.append("}"); // parent

        String jsonData = jsonBuffer.toString();
        return jsonData;
    }

    /**
     * Same layout as frameMultipartFormDataForSendLargeModeFile, including the audio fallback
     * type, the nested boundary and the combined root-fields Content-Length.
     */
    private String frameMultipartFormDataForUploadFileToEmail(String subHeader,
                                                              String fileName, String boundary, String fileString) {
        StringBuilder formData = new StringBuilder();

        String contentType = getMimeType(fileName);
        String fileType = contentType;
        String fileExt = getFileExt(fileName);

        if (TextUtils.isEmpty(contentType)) {
            fileType = "audio" + "/" + fileExt.toLowerCase();
        }

        String attachBoundry = boundary.hashCode() + "" + Math.random();

        attachBoundry = attachBoundry.substring(2);
        String contentLength = String.valueOf(fileString.length());
        String attachment = "--" + boundary
                + "\r\n"
                + "Content-Disposition: form-data; name=attachments"
                + "\r\n"
                + "Content-Type: multipart/mixed; boundary=\"" + attachBoundry
                + "\"\r\n\r\n"                       // End multipart header

                + "--" + attachBoundry + "\r\n"

                + "Content-Disposition: attachment;"
                + " filename=\"" + fileName + "\"\r\n"

                + "Content-Type: " + fileType + "; name=\"" + fileName + "\"\r\n"

                + "Content-Transfer-Encoding: base64" + "\r\n"

                + "Content-Length: " + contentLength + "\r\n\r\n" // End attach header

                + fileString + "\r\n\r\n" // End attach data

                + "--" + attachBoundry + "--" // End multipart data
                + "\r\n--" + boundary + "--" // End boundary

        ;

        formData.append("--")
                .append(boundary)
                .append("\r\n")

                .append("Content-Disposition: form-data; name=root-fields")
                .append("\r\n")

                .append("Content-Type: application/json")
                .append("\r\n")

                .append("Content-Length: " + (subHeader.length() + attachment.length()))
                .append("\r\n\r\n")

                .append(subHeader)
                .append("\r\n\r\n")

                .append(attachment);

        return formData.toString();
    }

    /**
     * The parse method for the response upon a sendFileUrl request
     *
     * @param jsonString
     * @param ftData
     * @throws JSONException
     */
    public static void parseSendFileUrlRequestContent(String jsonString, FTObject ftData)
            throws JSONException {
    }

    /**
     * Reads outboundMessageRequest.resourceURL into the resource URL, and the IMDN id is taken
     * from that URL by MessageJsonParser.getSessionId. A missing object or key throws
     * JSONException to the caller.
     */
    public void parseSendFileToEmailContent(String jsonString, FTObject ftData)
            throws JSONException {
        JSONObject mainObj = new JSONObject(jsonString);
        JSONObject sessionObj = mainObj.getJSONObject("outboundMessageRequest");
        String resourceUrl = sessionObj.getString("resourceURL");
        ftData.setResourceUrl(resourceUrl);
        ftData.setImdnId(MessageJsonParser.getSessionId(resourceUrl));
    }

    /**
     * Parses the reply exactly as parseSendFileToEmailContent does, setting the resource URL and
     * the IMDN id derived from it.
     */
    public void parseSendLargeModeFileContent(String jsonString, FTObject ftData)
            throws JSONException {
        JSONObject mainObj = new JSONObject(jsonString);
        JSONObject sessionObj = mainObj.getJSONObject("outboundMessageRequest");
        String resourceUrl = sessionObj.getString("resourceURL");
        ftData.setResourceUrl(resourceUrl);
        ftData.setImdnId(MessageJsonParser.getSessionId(resourceUrl));
    }

    /**
     * Builds the fileTransferSessionInformation request body. For a local file (isSendFile) the
     * SHA-1 hash of the file is added to the file selector; otherwise the file URL and the
     * optional file icon of replyToObj are set.
     *
     * @return the request body, or null if hashing or building fails
     */
    private JSONObject getSendFileUrlJSONBodyBase(final FTObject ftData, final FTObject replyToObj,
                                                  final boolean isSendFile) {
        JSONObject parent = new JSONObject();
        JSONObject child = null;
        JSONObject fileSelector = null;
        JSONObject dateChild = null;
        String fileIcon = "";
        try {

            child = new JSONObject();
            fileSelector = new JSONObject();
            // The name, size and type are copied from the FTObject as they are returned.
            fileSelector.put("name", ftData.getName());
            fileSelector.put("size", ftData.getSize());
            fileSelector.put("type", ftData.getType());

            dateChild = new JSONObject();
            // The fileDate object always carries an empty vDate; only the URL variant below
            // includes it.
            dateChild.put("vDate", "");

            // For a local file the SHA-1 is computed over the whole file. Any hashing failure
            // returns null at once, which makes sendFile return false. An empty hash string leaves
            // the "hash" key out of fileSelector.
            if (isSendFile) {
                try {
                    File sFile = new File(ftData.getUrl());
                    String sha1 = hashFile(sFile, "SHA-1");
                    if (!TextUtils.isEmpty(sha1)) {
                        JSONObject hashObj = new JSONObject();
                        hashObj.put("algorithm", "sha-1");
                        hashObj.put("value", sha1);
                        fileSelector.put("hash", hashObj);
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            JSONObject fileInfo = new JSONObject();
            if (isSendFile) {
                fileInfo.put("fileDescription", "Local file");
                fileInfo.put("fileDisposition", "Attachment");
                fileInfo.put("fileSelector", fileSelector);
            } else {
                // For the URL variant, the FTObject's URL goes through SdkUtils.replaceBSFSWithFS
                // before it becomes fileURL.
                String contentUrl = SdkUtils.replaceBSFSWithFS(ftData.getUrl());

                // The icon descriptor is built only when replyToObj has a URL. For example, URL
                // "u" and size "42" give "u;name=,type=image/jpeg,size=42,vdate=". Without such a
                // reply object, fileIcon stays the empty string.
                if (replyToObj != null && replyToObj.getUrl() != null) {
                    String size = "0";

                    size = replyToObj.getSize();
                    fileIcon = replyToObj.getUrl() + ";name=" + ",type=" + "image/jpeg" + ",size=" +
                            size + ",vdate=";
                }
                fileInfo.put("fileDescription", "External file");
                fileInfo.put("fileDisposition", "URL");
                fileInfo.put("fileSelector", fileSelector);
                fileInfo.put("fileURL", contentUrl);
                fileInfo.put("fileDate", dateChild);
                fileInfo.put("fileIcon", fileIcon);
            }

            // Each call puts a fresh random UUID in clientCorrelator, so two bodies built for the
            // same file differ in that field.
            child.put("clientCorrelator", UUID.randomUUID().toString());
            child.put("fileInformation", fileInfo);
            child.put("originatorAddress", ftData.getOriginator());
            // More than one participant marks a group send: associatedGroupChat gets the
            // FTObject's resource URL, and the receivers are joined with commas, so ["a","b"]
            // gives "a,b". An empty list throws on get(0), and the outer catch turns that into
            // null.
            if (ftData.getParticipantList().size() > 1) {
                child.put("associatedGroupChat", ftData.getResourceUrl());

                child.put("receiverAddress", SdkUtils.joinToString(ftData.getParticipantList(), ","));
            } else {
                child.put("receiverAddress", ftData.getParticipantList().get(0));
            }
            parent.put("fileTransferSessionInformation", child);
        } catch (Exception e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());

            return null;
        }

        return parent;
    }

    /**
     * Streams the file through MessageDigest in 1024-byte reads and returns lowercase hex. SHA-1
     * gives 20 bytes, so the result has 40 characters. A missing file or an unknown algorithm name
     * becomes a plain Exception with a fixed message.
     */
    protected static String hashFile(File file, String algorithm) throws Exception {

        try (FileInputStream fis = new FileInputStream(file)) {

            MessageDigest md = MessageDigest.getInstance(algorithm);

            byte[] dataBytes = new byte[1024];

            int nread = 0;

            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }

            byte[] mdbytes = md.digest();

            return convertByteArrayToHexString(mdbytes);
        } catch (NoSuchAlgorithmException | IOException ex) {

            Log.i(TAG, "Not able to hash the file");
            throw new Exception("Not able to hash the file");
        }

    }

    /**
     * Adding 0x100 forces three hex digits, and substring(1) drops the leading "1", which keeps a
     * leading zero. Byte 0x0a gives 266, which is "10a" and becomes "0a". Byte 0xff gives 511,
     * which is "1ff" and becomes "ff".
     */
    private static String convertByteArrayToHexString(byte[] arrayBytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arrayBytes.length; i++) {
            stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return stringBuffer.toString();
    }

    /**
     * Reads the whole file at the given path.
     *
     * @param filePath
     * @return the file content, or null if the path is null, the file is empty or reading fails
     */
    public static byte[] readFileFromPath(String filePath) {

        // Returns null for a null path, an empty file or a read failure; otherwise it returns one
        // array sized to the file's length.
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        if (filePath == null) {
            Log.d(TAG, "==>> readFileFromPath filePath " + filePath);
            return null;
        }
        // File.length() reports 0 for a file that does not exist, so a missing file takes the same
        // null return as an empty one.
        File file = new File(filePath);
        Log.d(TAG, "==>> readFileFromPath file " + file + " file length " + file.length());
        if (file.length() == 0) {
            Log.e(TAG, "file length is zero");
            return null;
        }
        byte[] dataBytes = new byte[(int) file.length()];
        int nread = 0;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            while ((nread = fis.read(dataBytes)) != -1) {
                bos.write(dataBytes, 0, nread);
            }
            return dataBytes;
        } catch (IOException ioe) {
            Log.v(TAG, "e.printStackTrace(): " + ioe.toString());

            return null;
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (IOException ioe2) {
                Log.v(TAG, "e.printStackTrace(): " + ioe2.toString());

            }
            if (bos != null) try {
                bos.close();
            } catch (IOException ioe3) {
                Log.v(TAG, "e.printStackTrace(): " + ioe3.toString());

            }

        }
    }

    /**
     * Method to convert file to a Base64 string
     *
     * @param filePath
     * @return Base64 String of the file, or an empty string if it can't be read
     */
    public static String convertToBase64String(String filePath) {
        // On a null path, an empty file or an unreadable file the result is the empty string, not
        // null, so a caller tests for emptiness rather than for null.
        String base64String = "";
        byte[] fileByteArray = readFileFromPath(filePath);
        if (fileByteArray != null) {

            base64String = Base64.encodeToString(fileByteArray, Base64.NO_WRAP);
            return base64String;
        }
        return base64String;
    }

    /**
     * Method to convert file to byte array in the form of Base64
     *
     * @param path file absolute path
     * @return Base64 byte array of the file
     */
    private static byte[] convertToBase64(String path) {

        // Base64.DEFAULT keeps line terminators in the output, unlike the NO_WRAP encoding used
        // elsewhere here. Null is returned when the file can't be read.
        byte[] base64Type = null;
        byte[] fileByteArray = readFileFromPath(path);

        if (fileByteArray != null) {

            base64Type = Base64.encode(fileByteArray, Base64.DEFAULT);
        }

        return base64Type;
    }

    /**
     * Encodes the string's bytes in the platform default charset as single-line Base64; for
     * example, "hi" gives "aGk=". A null text throws NullPointerException.
     */
    public static String convertStringToBase64(String text) {
        String base64String = "";
        byte[] fileByteArray = text.getBytes();
        if (fileByteArray != null) {
            base64String = Base64.encodeToString(fileByteArray, Base64.NO_WRAP);
            return base64String;
        }
        return base64String;
    }

    /**
     * Returns the file as single-line Base64, or null when the file is missing, empty or fails to
     * read. The FileInputStream is opened before the checks, so a missing file throws
     * FileNotFoundException into the catch and yields null.
     */
    public static String base64Image(String imagePath) {
        File initialFile = new File(imagePath);
        String encodedImg = null;
        try (FileInputStream imageInFile = new FileInputStream(initialFile)) {
            // Reading a Image file from file system
            if (initialFile.exists() && initialFile.length() > 0) {
                byte[] imageData = null;
                // The format is chosen by a substring match on the lower-cased path, so ".jpg",
                // ".jpeg" or ".png" anywhere in the path selects the bitmap branch.
                if (imagePath.toLowerCase().contains(".jpg") ||
                        imagePath.toLowerCase().contains(".jpeg") ||
                        imagePath.toLowerCase().contains(".png")) {
                    // The image is decoded and recompressed at quality 100, so the bytes sent are
                    // a re-encoding, not the file's own bytes. A file BitmapFactory can't decode
                    // gives a null bitmap, compress then throws, and the catch returns null.
                    Bitmap bm = BitmapFactory.decodeFile(imagePath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (imagePath.toLowerCase().contains(".jpg") ||
                            imagePath.toLowerCase().contains(".jpeg")) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                    } else if (imagePath.toLowerCase().contains(".png")) {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
                    }
                    imageData = baos.toByteArray();
                    encodedImg = new String(SdkUtils.base64Encode(imageData, false));
                } else {
                    // For other files the buffer is sized by available() and filled by a single
                    // read. A read that returns no bytes leaves the result null.
                    byte imageByteArray[] = new byte[imageInFile.available()];
                    int len = imageInFile.read(imageByteArray);

                    // Converting Image byte array into Base64 String
                    if (len > 0) {
                        encodedImg = new String(SdkUtils.base64Encode(imageByteArray, false));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "base64Image Exception:" + e.getMessage());
        }
        return encodedImg;
    }

    /**
     * Returns the text after the last dot, keeping its case, or "" when there is none. For
     * example, "a.JPG" gives "JPG". A leading-dot name such as ".rc" and a name ending in a dot
     * both give "". The ++ runs only when the dot is past position 0.
     */
    public static String getFileExt(String fileName) {
        String fileExt = "";
        if (!TextUtils.isEmpty(fileName)) {
            int fileEx = fileName.lastIndexOf(".");
            if (fileEx > 0 && ++fileEx < fileName.length()) fileExt = fileName.substring(fileEx,
                    fileName.length());
        }
        return fileExt;
    }

    /**
     * Same nested multipart layout as the email framers, but the attachment's Content-Type is
     * getMimeType's result as it is, which is empty for unknown types instead of an audio guess.
     * The boundary argument must be the one later given to the request.
     */
    protected static String getBodyContentForFT(String jsonBody, String fileName, String fileString,
                                                final String boundary) {
        StringBuilder formData = new StringBuilder();

        String contentType = getMimeType(fileName);
        Log.v(TAG, "getBodyContentForFT mimetype ==>> " + contentType + " :: filename == " + fileName);
        String attachBoundry = boundary.hashCode() + "" + Math.random();

        attachBoundry = attachBoundry.substring(2);

        String contentLength = String.valueOf(fileString.length());
        String attachment = "--" + boundary
                + "\r\n"
                + "Content-Disposition: form-data; name=attachments"
                + "\r\n"
                + "Content-Type: multipart/mixed; boundary=\"" + attachBoundry
                + "\"\r\n\r\n"                       // End multipart header

                + "--" + attachBoundry + "\r\n"

                + "Content-Disposition: attachment;"
                + " filename=\"" + fileName + "\"\r\n"

                + "Content-Type: " + contentType + "; name=\"" + fileName + "\"\r\n"

                + "Content-Transfer-Encoding: base64" + "\r\n"

                + "Content-Length: " + contentLength + "\r\n\r\n" // End attach header

                + fileString + "\r\n\r\n" // End attach data

                + "--" + attachBoundry + "--" // End multipart data
                + "\r\n--" + boundary + "--" // End boundary

        ;

        formData.append("--")
                .append(boundary)
                .append("\r\n")

                .append("Content-Disposition: form-data; name=root-fields")
                .append("\r\n")

                .append("Content-Type: application/json")
                .append("\r\n")

                .append("Content-Length: " + (jsonBody.length() + attachment.length()))
                .append("\r\n\r\n")

                .append(jsonBody)
                .append("\r\n\r\n")

                .append(attachment);

        return formData.toString();
    }

    /**
     * Returns a lower-case-derived MIME type, or "" for an empty name or an unknown extension.
     */
    public static String getMimeType(String filePath) {
        String type = "";
        if (!TextUtils.isEmpty(filePath)) {
            filePath = filePath.toLowerCase();
            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            // When MimeTypeMap.getFileExtensionFromUrl returns nothing for the name, the plain
            // last-dot rule of getFileExtension is used instead.
            extension = TextUtils.isEmpty(extension) ? getFileExtension(filePath) : extension;


            if (!TextUtils.isEmpty(extension)) {
                // The mp3 and m4a extensions are mapped here directly to "audio/mp3" and
                // "audio/m4a" rather than taken from MimeTypeMap.
                if(extension.equals("mp3")){
                    type = "audio/mp3";
                } else if (extension.equals("m4a")){
                    type = "audio/m4a";
                } else {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }

            // MimeTypeMap returns null for an extension it doesn't know; this turns that into "".
            if(type == null) {
                type = "";
            }
        }
        return type;
    }

    private static String getFileExtension(String path) {
        String fileExt = "";
        if (!TextUtils.isEmpty(path)) {
            int fileEx = path.lastIndexOf(".");
            if (fileEx > 0 && ++fileEx < path.length()) fileExt = path.substring(fileEx,
                    path.length());
        }
        return fileExt;
    }


    /**
     * Handles two reply shapes. A fileTransferSessionInformation reply gives the file session id
     * from its resourceURL and, when present, the imdn-message-id. An
     * outgoingMultimediaChatMessage reply gives the chat session and message ids from path
     * segments of its resourceURL. Any other shape leaves ftData unchanged.
     */
    public void parseSendFileRequestContent(String jsonString, FTObject ftData) throws JSONException {
        JSONObject mainObj = new JSONObject(jsonString);
        if (mainObj.has("fileTransferSessionInformation")) {
            JSONObject sessionObj = mainObj.getJSONObject("fileTransferSessionInformation");
            String resourceUrl = sessionObj.getString("resourceURL");
            ftData.setFileSessionId(MessageJsonParser.getSessionId(resourceUrl));
            JSONObject fileInfo = sessionObj.getJSONObject("fileInformation");
            if (fileInfo.has("imdn-message-id")) {
                ftData.setImdnId(fileInfo.getString("imdn-message-id"));
            }
        } else if (mainObj.has("outgoingMultimediaChatMessage")) {
            JSONObject sessionObj = mainObj.getJSONObject("outgoingMultimediaChatMessage");
            String resUrl = sessionObj.getString("resourceURL");
            // The session is the third segment from the end and the message id is the last. For
            // example, ".../S1/messages/M9" sets the chat session to "S1" and the IMDN id to "M9".
            // A URL with fewer than three segments throws ArrayIndexOutOfBoundsException.
            String[] args = resUrl.split("/");
            String session = args[args.length - 3];
            String messageId = args[args.length - 1];
            ftData.setChatSessionId(session);
            ftData.setImdnId(messageId);
        }
    }

    public boolean acceptFileTransferSession(Account acc, FTObject ftData,
                                             HttpConnListener mHttpConnListener) {
        // Accepts an incoming file transfer with a PUT whose body sets
        // receiverSessionStatus.status to "Connected". The result is reported under
        // HTTP_FILE_ACCEPT.
        Log.i(TAG, "acceptFileTransferSession : START");
        String url = buildAcceptFileTransferSessionURL(acc, ftData);
        String msgBody = "{" +
                "\"receiverSessionStatus\":" +
                "{" +
                "\"status\":" +
                "\"Connected\"" +
                "}" +
                "}";
        // method 2 = PUT
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.PUT,
                url,
                null,
                VolleyJsonObjectRequest.Request.HTTP_FILE_ACCEPT,
                mHttpConnListener,
                acc, ftData, isUccas() || isConsumer());

        MessageVolleyController.getInstance().addToFTRequestQueue(fileRequester.getAcceptFileRequest(msgBody),
                SDKManager.getAppContext());
        return true;
    }


    /**
     * GETs an explicit URL and hands fileName and ftData's type to the download request. Being
     * static, it passes false as the last constructor flag instead of the flavour flags. The
     * result is reported under HTTP_FILE_URL_DOWNLOAD.
     */
    public static boolean downloadFileUrl(Account acc, FTObject ftData,
                                          HttpConnListener mHttpConnListener, String url, String fileName) {
        // method 0 = GET
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.GET, url, null,
                VolleyJsonObjectRequest.Request.HTTP_FILE_URL_DOWNLOAD, mHttpConnListener, acc, ftData, false);
        MessageVolleyController.getInstance().addToFTRequestQueue(
                fileRequester.getDownloadFileRequest(fileName, ftData.getType()),
                SDKManager.getAppContext());
        return true;
    }

    public static boolean downloadFileContent(Account acc, FTObject ftData,
                                              HttpConnListener mHttpConnListener, String fileName) {
        // Same as downloadFileUrl, but it GETs ftData.getUrl() and reports under
        // HTTP_FILE_DOWNLOAD.
        Log.i(TAG, "downloadFileContent : START");

        // method 0 = GET
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.GET, ftData.getUrl(), null,
                VolleyJsonObjectRequest.Request.HTTP_FILE_DOWNLOAD, mHttpConnListener, acc, ftData, false);
        MessageVolleyController.getInstance().addToFTRequestQueue(
                fileRequester.getDownloadFileRequest(fileName, ftData.getType()),
                SDKManager.getAppContext());

        return true;
    }

    /**
     * Upload an empty file to the MStore Server.
     *
     * @param acc
     * @param ftData
     * @param mHttpConnListener
     * @param ftTransferId
     * @param mstoreId
     * @return
     */
    public boolean uploadEmptyFileToMStore(Account acc, FTObject ftData,
                                           HttpConnListener mHttpConnListener, String ftTransferId, String mstoreId, String urlToMstore) {
        // POSTs an upload request whose body is built by getUploadFileEmptyRequest from
        // ftTransferId alone, with no file data. It returns true once the request is queued under
        // HTTP_EMPTY_FILE_UPLOAD.
        Log.i(TAG, "uploadEmptyFileToMStore : START");
        String url = buildUploadFileToMStoreURL(acc, ftData, mstoreId);

        // method 1 = POST
        VolleyJsonObjectRequest fileRequester = new VolleyJsonObjectRequest(Method.POST, url, null,
                VolleyJsonObjectRequest.Request.HTTP_EMPTY_FILE_UPLOAD, mHttpConnListener, acc, ftData, isUccas() || isConsumer());
        MessageVolleyController.getInstance().addToFTRequestQueue(
                fileRequester.getUploadFileEmptyRequest(ftTransferId),
                SDKManager.getAppContext());
        return true;
    }

    /**
     * Builds the multipart form body (tid, optional thumbnail, file) for Retrofit.
     *
     * @param ftData
     * @param content thumbnail file path, or null
     * @return
     */
    public static RequestBody buildMultipartRequestBody(FTObject ftData, String content, String thumb_filename) {
        // The transfer id part is plain text holding ftData's temp id, with no filename.
        RequestBody tidBody = RequestBody.create(MediaType.parse("text/plain"), ftData.getTempId());
        MultipartBody.Part thumbnailPart = null;
        MultipartBody.Part tidPart = createFormData("tid", null, tidBody, false);

        // The thumbnail is sent as raw bytes (b64encode false) under the name "th_" plus the file
        // name, so "pic.jpg" becomes "th_pic.jpg" before createFormData Base64-encodes it.
        if (content != null) {
            File thumbnailFile = new File(content);
            String fileName = thumbnailFile.getName();
            RequestBody thumbnailBody = RequestBody.create(MediaType.parse("image/jpeg"), createEncodedThumbnailData(thumbnailFile, false));
            thumbnailPart = createFormData("Thumbnail", "th_" + fileName, thumbnailBody, false);
        }

        File file = new File(ftData.getUrl());
        String fileName = file.getName();
        // HTTPFileUploadRequest is given the Base64 length in advance, so the file is read once
        // completely by calculateEncodedFileLength before the upload streams it.
        long encodedLength = calculateEncodedFileLength(file);
        HTTPFileUploadRequest fileBody = new HTTPFileUploadRequest(file, encodedLength, false);
        MultipartBody.Part filePart = createFormData("File", fileName, fileBody, false);

        // Part order is fixed: tid, then the thumbnail when one was given, then the file.
        return (thumbnailPart == null) ?
                new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(tidPart)
                        .addPart(filePart)
                        .build()

                :
                new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(tidPart)
                        .addPart(thumbnailPart)
                        .addPart(filePart)
                        .build();
    }

    /**
     * Builds a part whose Content-Disposition carries a quoted name and, when one is given, a
     * filename. A null name throws NullPointerException before anything is built.
     */
    public static MultipartBody.Part createFormData(String name, String fileName, RequestBody value, boolean encodedContent) {
        if (name == null) throw new NullPointerException("name == null");
        StringBuilder disposition = new StringBuilder("form-data; name=");
        appendQuotedString(disposition, name);

        if (fileName != null) {
            Log.v(TAG, " ==>> filename " + fileName);
            // The filename is Base64-encoded from the platform-default bytes of the name; for
            // example, "a.jpg" becomes filename="YS5qcGc=".
            String encodedfileName = Base64.encodeToString(fileName.getBytes(), Base64.NO_WRAP);
            disposition.append("; filename=");
            appendQuotedString(disposition, encodedfileName);
        }
        Log.v(TAG, " ==>> disposition.toString() " + disposition.toString());
        // True adds a Content-Transfer-Encoding: base64 header; every caller in this class passes
        // false.
        if (encodedContent) {
            return MultipartBody.Part.create(Headers.of("Content-Disposition", disposition.toString(),
                    "Content-Transfer-Encoding", "base64"), value);
        } else {
            return MultipartBody.Part.create(Headers.of("Content-Disposition", disposition.toString()), value);
        }

    }

    /**
     * Wraps the key in double quotes, replacing line feeds, carriage returns and quote marks with
     * percent escapes. For example, a"b becomes "a%22b". The same builder is returned for
     * chaining.
     */
    static StringBuilder appendQuotedString(StringBuilder target, String key) {
        target.append('"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '"':
                    target.append("%22");
                    break;

                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('"');
        return target;
    }

    /**
     * Reads the file with a single read into an array sized to its length. It returns those bytes,
     * or their Base64 form when b64encode is set. Null is returned for an empty file, a file that
     * yields no bytes, or an IOException.
     */
    public static byte[] createEncodedThumbnailData(File fileObj, boolean b64encode) {
        byte[] dataBytes = new byte[(int) fileObj.length()];
        FileInputStream fis = null;
        byte[] byarr = null;

        try {
            fis = new FileInputStream(fileObj);
            int nread = fis.read(dataBytes);
            if (nread > 0) {
                // The Base64 form uses DEFAULT flags, so it contains line terminators, and it is
                // copied into a new array before being returned.
                if (b64encode) {
                    dataBytes = Base64.encode(dataBytes, Base64.DEFAULT);
                    byarr = new byte[dataBytes.length];
                    System.arraycopy(dataBytes, 0, byarr, 0, dataBytes.length);
                    return byarr;
                } else {
                    return dataBytes;
                }
            }
        } catch (IOException e) {
            // a read failure yields null
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                }
            }
        }
        return byarr;
    }

    /**
     * Builds as one string the same tid, thumbnail and file layout as buildMultipartRequestBody,
     * but here both the thumbnail and the file bodies are Base64 text with plain filenames. The
     * whole file is held in memory twice over: once for its length and once for its content.
     */
    public String buildMultipartData(FTObject ftData, String content, String BOUNDARY) {

        StringBuilder multipartvalue = new StringBuilder();
        String thumbnailName = "";
        String thumbnailContentLength = "0";
        long encodedContentLength = 0;
        if (content != null) {
            File file = new File(content);
            thumbnailName = file.getName();
            encodedContentLength = calculateEncodedFileLength(file);
            thumbnailContentLength = String.valueOf(encodedContentLength);
        }


        File fileObj = new File(ftData.getUrl());

        // The tid part's Content-Length is the character count of the temp id; a null temp id
        // throws NullPointerException.
        String tidBody =
                "--" + BOUNDARY +
                        "\r\n" +
                        "Content-Disposition: form-data; name=\"tid\"" +
                        "\r\n" +
                        "Content-Type: text/plain" +
                        "\r\n" +
                        "Content-Length: " + ftData.getTempId().length() +
                        "\r\n" + // Start data
                        "\r\n" +
                        ftData.getTempId() +
                        "\r\n" +
                        "\r\n"
        ;
        String thumbnailBody = null;
        if (content != null) {
            // The thumbnail part's Content-Length is calculateEncodedFileLength's count, while its
            // body is convertToBase64String's output.
            thumbnailBody =
                    "--" + BOUNDARY +
                            "\r\n" +
                            "Content-Disposition: form-data; name=\"Thumbnail\"; filename=\"" + "th_" + thumbnailName + "\"" +
                            "\r\n" +
                            "Content-Type: " + "image/jpeg" +
                            "\r\n" +
                            "Content-Length: " + thumbnailContentLength +
                            "\r\n" +
                            "Content-Transfer-Encoding: base64" +
                            "\r\n" + // Start data
                            "\r\n" +
                            convertToBase64String(content) +
                            "\r\n" +
                            "\r\n";
        }
        // The file part closes the whole body with "--BOUNDARY--", so it must stay the last
        // section appended.
        String fileBody =
                "--" + BOUNDARY +
                        "\r\n" +
                        "Content-Disposition: form-data; name=\"File\"; filename=\"" + fileObj.getName() + "\"" +
                        "\r\n" +
                        "Content-Type: " + getMimeType(ftData.getUrl()) +
                        "\r\n" +
                        "Content-Length: " + String.valueOf(calculateEncodedFileLength(fileObj)) +
                        "\r\n" +
                        "Content-Transfer-Encoding: base64" +
                        "\r\n" + // Start data
                        "\r\n" +
                        convertToBase64String(ftData.getUrl()) +
                        "\r\n" +
                        "\r\n" +
                        "--" + BOUNDARY + "--" + "\r\n"  // End multipart data
        ;

        multipartvalue.append(tidBody);

        if (content != null)
            multipartvalue.append(thumbnailBody);

        multipartvalue.append(fileBody);

        Log.v(TAG, "buildMultipartData mimetype==>>" + getMimeType(ftData.getUrl()) + "FileName==>>" + ftData.getUrl());


        return multipartvalue.toString();
    }

    /**
     * Calculate the length of the encoded file.
     *
     * @param file
     * @return
     */
    public static long calculateEncodedFileLength(File file) {
        // Returns the number of Base64 characters the file encodes to, reading it in chunks. A
        // missing or unreadable file is only logged and returns the count reached so far, which is
        // 0 if nothing was read.
        long length = 0;
        // 11400 is a multiple of 3, so every full chunk encodes with no partial group and the
        // per-chunk lengths add up to the whole-file length. NO_PADDING leaves the '=' off the
        // final partial group, so a 5-byte file counts 7 data characters rather than 8.
        byte[] buffer = new byte[11400];
        try (FileInputStream fis = new FileInputStream(file)) {
            int nread;
            while ((nread = fis.read(buffer)) != -1) {
                byte[] encodedBuffer = Base64.encode(buffer, 0, nread, Base64.NO_PADDING);
                length += encodedBuffer.length;
            }
        } catch (FileNotFoundException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            Log.e(TAG, "calculateEncodedFileLength :" + e.getMessage());
        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
            Log.e(TAG, "calculateEncodedFileLength :" + e.getMessage());
        }
        return length;
    }


    /**
     * Turns downloaded content into a list of FTObjects. For Message/CPIM the content is JSON
     * describing parts that are already saved. For any other type the content itself is written to
     * a new file and ftData is updated to point at it.
     */
    public static ArrayList<FTObject> saveToFile(String content, FTObject ftData) {
        FTObject part;
        ArrayList<FTObject> ftArray = new ArrayList<FTObject>();
        // The part file name is generated before the type check, but only the non-CPIM branch uses
        // it.
        String fileName = getPartFileName(getAppDir(), ftData.getType());
        File file = new File(getAppDir(), fileName);
        Log.v(TAG, "savetoFile response ==>> " + content +
                " :: filename == " + fileName +
                " :: contentType == " + ftData.getType());
        String name = "";
        String encoding = "";

        // Each cpimresponseobj entry becomes a new FTObject built from its filepath, fileName and
        // contenttype with an empty encoding. Originator, IMDN id and participants are copied from
        // ftData. A JSON error is logged and returns the parts added so far.
        if (ftData.getType().equalsIgnoreCase("Message/CPIM")) {
            Log.v(TAG, "savetoFile type ==>> Message/CPIM  :: response == " + content);
            JSONObject cpomJSONobj = null;
            try {
                cpomJSONobj = new JSONObject(content);
                JSONArray multiArray = cpomJSONobj.getJSONArray("cpimresponseobj");
                for (int count = 0; count < multiArray.length(); count++) {
                    JSONObject partJSON = multiArray.getJSONObject(count);
                    name = partJSON.getString("fileName");
                    String filepath = partJSON.getString("filepath");
                    String contenttype = partJSON.getString("contenttype");
                    part = new FTObject(filepath, name, contenttype, encoding);
                    part.setOriginator(ftData.getOriginator());
                    part.setImdnId(ftData.getImdnId());
                    part.setParticipantList(ftData.getParticipantList());
                    ftArray.add(part);
                }
            } catch (JSONException ex) {
                Log.v(TAG, "e.printStackTrace(): " + ex.toString());

            }

        } else {
            // The content is decoded as Base64 when ftData's encoding says so, or written as plain
            // bytes otherwise. ftData is then given the new file's path and name and returned as
            // the only element.
            copyToFile(file, content, ftData.getEncoding());
            Log.v(TAG, "savetoFile After writing to file :: fileLength ==>> " + file.length());

            ftData.setUrl(file.getAbsolutePath());
            ftData.setName(fileName);
            ftArray.add(ftData);
        }
        return ftArray;
    }

    public static String saveMultipart(InputStream bodyStream, String filename, String contenttype,
                                       String encoding) {

        File contentFile = null;
        try {
            Log.d(TAG, "saveMultipart ==>> filename: " + filename);
            if (filename != null) {
                // Consumer accounts save under the subclass's media directory and other flavours
                // under external storage. Either way the directory string ends with a separator,
                // which isInsideDir needs.
                String contentDir = (Configuration.account.getFTUtils().isConsumer() ? getMediaDir() : Environment.getExternalStorageDirectory()) + File.separator;
                String contentPath = contentDir + filename;
                Log.d(TAG, "saveMultipart ==>> content filename: " + contentPath);
                contentFile = new File(contentPath);
                Log.d(TAG, "saveMultipart ==>> content filename: " + contentFile.getAbsolutePath());
                // Rejects any filename that resolves outside the chosen directory, and closes the
                // body stream before returning null. A null filename also closes the stream and
                // returns null.
                if (!isInsideDir(contentDir, contentFile)) {
                    Log.e(TAG, "saveMultipart ==>> filename outside content folder: " + filename);
                    if (bodyStream != null) bodyStream.close();
                    return null;
                }
            } else {
                if (bodyStream != null) bodyStream.close();
                return null;
            }
            // Copies the body to the file in 10 KB reads, logging the running byte count after
            // each write.
            try (OutputStream outStream = new FileOutputStream(contentFile)) {
                byte buf[] = new byte[1024 * 10]; // 10k
                int len;
                long savedBytes = 0;
                while ((len = bodyStream.read(buf)) != -1) {
                    outStream.write(buf, 0, len);
                    savedBytes += len;
                    Log.d(TAG, "saveMultipart ==>> file download: " + savedBytes);
                }
                outStream.flush();
                String resultStr = "";
                // The saved file is then parsed as a CPIM message, and the returned JSON string is
                // the method's result.
                if (contentFile != null) resultStr = FTUtils.processCPIMMessageContent(
                        contentFile.getAbsolutePath(),
                        contenttype,
                        encoding);
                return resultStr;
            } catch (IOException e) {
                Log.e(TAG, "saveMultipart ==>> exception: " + e.getMessage());
                return null;
            } finally {
                if (bodyStream != null) bodyStream.close();
                // The finally block deletes the temporary file on both success and failure, so
                // only what processCPIMMessageContent saved elsewhere remains.
                if (contentFile != null && contentFile.exists()) contentFile.delete();
            }
        } catch (IOException e) {
            Log.e(TAG, "saveMultipart ==>> exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Compares canonical paths, with a trailing separator added to the directory. With dir "/a/b",
     * a file name "../c" resolves to "/a/c" and is rejected. The separator also stops "/a/bc" from
     * matching "/a/b".
     */
    private static boolean isInsideDir(String dirPath, File file) throws IOException {
        String dir = new File(dirPath).getCanonicalPath();
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Parses a saved CPIM file into JSON holding the subject and a cpimresponseobj array of saved
     * parts. A single text/plain part is decoded and saved through saveCPIMDataToFile, and several
     * parts are handed to MultipartCPIMMessageParser.parse. A single part of another type, or any
     * exception, gives whatever was built, which may be "{}".
     */
    public static String processCPIMMessageContent(String fileName, String httptype, String httpencoding) {
        String content = "";
        JSONObject cpomJSONobj = new JSONObject();

        Log.v(TAG, "==>> processCPIMMessageContent fileName" + fileName);

        try {
            try (FileInputStream stream = new FileInputStream(fileName)) {
                content = CPIMParser.convertStreamToString(fileName);
                Context appCntxt = SDKManager.getAppContext();

                Log.d(TAG, " processCPIMMessageContent Content ==>> " + content);

                // The parser gets the whole file as text plus the application context, and gives
                // both the MIME parts and the CPIM header carrying the subject.
                CPIMParser parser = new CPIMParser(content, appCntxt);
                List<CPIMParser.MultipartData> cpimParts = parser.getMIMEParts();
                String subjectHeader = parser.getCPIMHeader().getSubject();
                Log.v(TAG, "==>> Size" + cpimParts.size());
                if (cpimParts != null && cpimParts.size() == 1) {

                    String type = cpimParts.get(0).getContentTypeString();
                    Log.v(TAG, " ==>> Content-type :" + type);
                    cpimParts.get(0).getContentDispositionString();
                    String data = cpimParts.get(0).getContentData();

                    String encoding = cpimParts.get(0).getContentEncoding();

                    Log.v(TAG, "==>> encoding  : " + encoding);


                    if (type.trim().toLowerCase().contains("text/plain")) {
                        try {
                            // Base64 text is decoded to a string; a decoding failure is logged and
                            // leaves the data undecoded. Quoted-printable data is left as
                            // received.
                            if (encoding != null && encoding.trim().equalsIgnoreCase("base64")) {
                                Log.v(TAG, "==>> processCPIMMessageContent before : " + data);
                                byte dif[] = Base64.decode(data, 0);
                                data = new String(dif);
                                Log.v(TAG, "==>> processCPIMMessageContent after : " + data);
                            } else if ("quoted-printable".equals(encoding)) {
                                Log.v(TAG, "==>> Encoding is Quoted printable");
                            } else {
                                // Only one leading and one trailing CRLF are removed, so
                                // "\r\nhi\r\n" becomes "hi" and "\r\n\r\nhi" becomes "\r\nhi".
                                if (data.startsWith("\r\n")) {
                                    data = data.substring(2, data.length());
                                }
                                if (data.endsWith("\r\n")) {
                                    data = data.substring(0, data.length() - 2);
                                }
                                Log.v(TAG, "==>> processCPIMMessageContent" + data);
                            }
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "==>> exception contentData :  " + data, e);
                        }
                        // The text is saved as a part file, in the same form as a multipart's parts.
                        MultipartCPIMMessageParser mPartParser = new MultipartCPIMMessageParser();
                        mPartParser.jsonArray = new JSONArray();
                        mPartParser.saveCPIMDataToFile(data, type.trim(), null);
                        cpomJSONobj.put("subject", subjectHeader);
                        cpomJSONobj.put("cpimresponseobj", mPartParser.jsonArray);
                    }
                } else if (cpimParts != null && cpimParts.size() > 1) {

                    Log.v(TAG, "==>> Message is Multipart size..." + cpimParts.size()
                            + "--httpContentType--" + httptype + "--httpEncodigType-->" + httpencoding);
                    MultipartCPIMMessageParser mPartParser = new MultipartCPIMMessageParser();
                    // convertStreamToString was given the file name rather than this stream, so
                    // the stream is still at the start of the file when the multipart parser reads
                    // it.
                    mPartParser.parse(stream, httptype, httpencoding);
                    cpomJSONobj.put("subject", subjectHeader);
                    cpomJSONobj.put("cpimresponseobj", mPartParser.jsonArray);
                    Log.v(TAG, "respose from parse inside processCPIMMessageContent object-->" + cpomJSONobj.toString());
                }
                return cpomJSONobj.toString();

            }
        } catch (Exception e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());

        }
        return cpomJSONobj.toString();
    }


    /**
     * Writes the content to the file and returns whether it was written. Base64 content is first
     * decoded with NO_WRAP; if that throws, content that matches isBase64 is decoded again with
     * whitespace removed, and anything else fails. Plain content is written as its default-charset
     * bytes.
     */
    private static boolean copyToFile(File f, String content, String encoding) {
        boolean result = false;
        try {
            try (FileOutputStream outStream = new FileOutputStream(f)) {
                if (encoding != null && encoding.equalsIgnoreCase("base64")) {
                    try {
                        byte[] data = Base64.decode(content, Base64.NO_WRAP);
                        Log.v(TAG, "Before copyToFile-->" + data.length);
                        outStream.write(data);
                        result = true;
                    } catch (IllegalArgumentException e) {
                        Log.w("==>>", "Base64.DEFAULT decode failed ! -> " + e.toString());
                        if (isBase64(content)) {
                            outStream.write(Base64.decode(content.replaceAll("\\s+", ""), 0));
                            result = true;
                        }
                        // Not valid Base64: report failure
                        else {
                            Log.e("==>>", "SaveToFile() => Invalid Base64 encoded content!");
                            outStream.close();
                            result = false;
                        }
                    }
                } else {
                    // Transfer plain "text" to the file
                    outStream.write(content.getBytes());
                    result = true;
                }
                outStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception: SaveToFile =>" + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Matches only whole padded Base64 with a length that is a multiple of 4. "TWFu" and "TWE="
     * match, while "TWE", any whitespace and the empty string do not.
     */
    private static boolean isBase64(String str) {
        String base64Pattern = "([A-Za-z0-9+/]{4})*" + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)";

        boolean isBase64 = Pattern.compile(base64Pattern).matcher(str).matches();
        if (isBase64) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the media directory, creating it and any parent folders when missing; a failed
     * mkdirs is not reported.
     */
    public static File getAppDir() {
        File destDir = new File(getMediaDir());
        if (!destDir.exists()) if (destDir.mkdirs()) Log.d(TAG, "getAppDir(): Folder created");
        Log.v(TAG, "File absoultePath-->" + destDir.getAbsolutePath());
        return destDir;
    }

    /**
     * Requires Configuration.account to be set, because the directory comes from that account's
     * FTUtils subclass.
     */
    private static String getMediaDir() {
        return Configuration.account.getFTUtils().getMediaDirectory();
    }

    /**
     * Builds "File_<millis>_123.<ext>" in contentDir. If that file exists it tries "(1)" through
     * "(9)" before the dot, then falls back to "(10)_<millis>". For example, with "File_5_123.jpg"
     * and "File_5_123(1).jpg" both taken, it returns "File_5_123(2).jpg".
     */
    public static String getPartFileName(File contentDir, String contentType) {
        Log.v(TAG, "==>> getPartFileName Mime type " + contentType + " Folder " + contentDir);
        String extension = getFileExtensionFromContentTypeString(contentType);
        Log.v("==>>", "extension " + extension);
        if (extension == null) return null;
        String fileName = "File_" +
                System.currentTimeMillis() + "_" + "123" + "." + extension;

        Log.v("==>>", "File name :" + fileName);

        if (!new File(contentDir, fileName).exists()) return fileName;

        int lastDot = fileName.lastIndexOf(".");
        if (lastDot != -1) {
            String baseFileName = fileName.substring(0, lastDot);
            String baseExt = fileName.substring(lastDot + 1);

            int count;
            for (count = 1; count < MAX_FILE_WITH_SAME_NAME; count++) {
                if (!new File(contentDir, baseFileName + "(" + count + ")" + "." + baseExt).exists())
                    return baseFileName + "(" + count + ")" + "." + baseExt;
            }
            if (count == MAX_FILE_WITH_SAME_NAME) // create filname using current time
                return baseFileName + "(" + count + ")" + "_" + System.currentTimeMillis() + "." +
                        baseExt;
        }
        return fileName;
    }

    private static String getFileExtensionFromContentTypeString(String contentType) {
        String extension = "tmp";
        if (contentType == null || contentType.endsWith("*")) return extension;
        int indexOf = contentType.lastIndexOf("/");
        if (contentType.startsWith("image") || contentType.startsWith("audio") ||
                contentType.startsWith("video")) {
            // Extract the extensions directly from the mime-type
            extension = contentType.substring(indexOf + 1, contentType.length());
        } else if (contentType.startsWith("application/pdf")) {
            extension = "pdf";
        } else if (contentType.startsWith("application/zip")) {
            extension = "zip";
        } else if (contentType.startsWith("text")) {
            // Checking for vCard file
            if (contentType.endsWith("plain")) extension = "txt"; else if (contentType.endsWith("vcard")) {
                extension = "vcf";
            } else if (contentType.endsWith("vcalendar") || contentType.endsWith("calendar")) {
                extension = "vcs";
            }
        }
        return extension;
    }

    /**
     * Sends a multipart POST synchronously on the calling thread, so on Android it must not run on
     * the main thread. The status code and body are only logged, and an IOException is only
     * logged.
     */
    private static void httpRequest(String requestUrl, final Account acc, final FTObject ftObj,
                                    final RequestBody formBody, String boundary) {
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // set your desired log level
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            final OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrl);
            requestBuilder.method("POST", formBody);
            requestBuilder.addHeader("User-Agent", acc.getUserAgent() + " SIT");
            requestBuilder.addHeader("Accept", "*/*");
            // The boundary in this header must be the one used inside formBody, because the caller
            // passes the two separately.
            requestBuilder.addHeader("Content-type", String.format("multipart/form-data; boundary=\"%s\"", boundary));
            requestBuilder.addHeader("Authorization", "SIT " + ftObj.getSitToken());
            // The OkHttp3 instrumentation hook is called on the builder before build.
            OkHttp3.Request.Builder.build.Enter(requestBuilder);
            Request request = requestBuilder.build();

            // The call runs through FirebasePerfOkHttpClient.execute rather than directly on the
            // Call, so the performance library observes it.
            Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
            final String s = response.body().string();
            Log.i(TAG, " ok http  Response code==>>  " + response.code());
            Log.i(TAG, " ok http  Response ==>>  " + s);
        } catch (IOException ex) {
            Log.v(TAG, "e.printStackTrace(): " + ex.toString());

        }
    }


    /**
     * Uploads a JSON log description and a zip file as one multipart request, asynchronously. True
     * means the call was enqueued, and the result arrives through mHttpConnListener under
     * HTTP_LOG_UPLOAD with feedback_id merged in. An exception while building the call reports an
     * error at once and returns false.
     */
    public static boolean uploadLogAPI(String feedbackId,final Account acc,
                                       final HttpConnListener mHttpConnListener, String profileInfo,
                                       final String token, String logString, String zipName) {
        Log.i(TAG, " ==>> uploadLogAPI : START");
        try {
            String requestCorrelator = UUID.randomUUID().toString();
            final long mRequestStartTime = SystemClock.elapsedRealtime();
            OkHttpClient client = getUnsafeOkHttpClient();
            Gson gson = new Gson();
            // The log string is parsed into UploadLogData and serialized again, so fields that
            // class doesn't declare are dropped from what Gson sends.
            UploadLogData logDetail = gson.fromJson(logString, UploadLogData.class);
            String sendLogString = gson.toJson(logDetail);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://log-upload.example")
                    .client(client)
                    .build();
            HTTPFTFileUploadReqApi api = retrofit.create(HTTPFTFileUploadReqApi.class);
            RequestBody requestLog = RequestBody.create(sendLogString,
                    MediaType.parse("application/json; charset=utf-8"));

            File fileObj = new File(zipName);
            RequestBody zipFile = RequestBody.create(fileObj, MediaType.parse("application/zip"));
            // The zip is attached as part "file" under its own name; the token and profileInfo go
            // to the parameters of HTTPFTFileUploadReqApi.uploadLogAPI.
            Call<ResponseBody> call = api.uploadLogAPI(token, profileInfo, requestLog, MultipartBody.Part.createFormData("file", fileObj.getName(), zipFile));

            Log.i("Retrofit", "HTTP Request ==>> " +
                    VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD.toString() +
                    " :: requestCorrelator == " + requestCorrelator +
                    " :: requestURL == " + call.request().method() + " " + call.request().url() + "\n" +
                    "requestHeaders == " + call.request().headers().toMultimap() + "\n" +
                    "requestBody == " + call.request().body());

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // A successful status whose body can't be read or parsed as JSON falls
                            // through to the error report below with the same response code.
                            String responseString = new String(response.body().bytes());
                            JSONObject json = new JSONObject(responseString);

                            Log.i("Retrofit", "HTTP Response ==>> " +
                                    VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD.toString() +
                                    " :: responseCode == " + response.code() +
                                    " :: requestCorrelator == " + requestCorrelator +
                                    " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000f + " secs\n" +
                                    "responseHeaders == " + response.headers().toMultimap() + "\n" +
                                    "responseBody == " + json.toString(2));

                            mHttpConnListener.onHttpQuerySuccess(
                                    VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD,
                                    response.code(),
                                    addFeedbackId(responseString,feedbackId),
                                    acc, null
                            );
                            return;
                        }catch (Exception e){
                            Log.e(TAG, "uploadLogAPI response.isSuccessful() but threw exception ==>> ", e);
                        }

                    }

                    Log.e("Retrofit", "HTTP Response ==>> " +
                            VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD.toString() +
                            " :: responseCode == " + response.code() +
                            " :: requestCorrelator == " + requestCorrelator +
                            " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000f + " secs\n" +
                            "responseHeaders == " + response.headers().toMultimap() + "\n" +
                            "responseBody == {}\n" +
                            "error == " + response.message());

                    // A non-success response reports response.message() as the content. It is not
                    // JSON, so addFeedbackId replaces it with a "Fail" result.
                    mHttpConnListener.onHttpQueryError(
                            VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD,
                            response.code(),
                            addFeedbackId(response.message(),feedbackId),
                            acc, null, ""
                    );
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("Retrofit", "HTTP Response ==>> " +
                            VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD.toString() +
                            " :: responseCode == " + 0 +
                            " :: requestCorrelator == " + requestCorrelator +
                            " :: RTT == " + (double) (SystemClock.elapsedRealtime() - mRequestStartTime) / 1000f + " secs\n" +
                            "responseHeaders == {}\n" +
                            "responseBody == {}\n" +
                            "error == " + t.getMessage());

                    // A transport failure reports code 0 with a "Fail" result carrying only the
                    // feedback id.
                    mHttpConnListener.onHttpQueryError(
                            VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD,
                            0,
                            addFeedbackId("",feedbackId),
                            acc, null, ""
                    );
                }
            });
        }catch(Exception e){
            Log.e(TAG, "Something went wrong in uploadLogAPI ==>> " + e);
            mHttpConnListener.onHttpQueryError(VolleyJsonObjectRequest.Request.HTTP_LOG_UPLOAD, 0,
                    addFeedbackId("", feedbackId), acc, null, "");
            return false;
        }
        return true;
    }

    /**
     * Adds feedback_id to the JSON text. An empty input gives {"feedback_id":id,"result":"Fail"}.
     * Text that isn't JSON, such as "Not Found", is replaced by {"result":"Fail"} plus the id.
     * Valid JSON such as {"a":1} just gains the id. A JSON error while adding returns the input
     * unchanged.
     */
    private static String addFeedbackId(String jsonString, String feedbackId) {
        JSONObject json = null;
        try{
            if (TextUtils.isEmpty(jsonString)) {
                json = new JSONObject();
                json.put("feedback_id", feedbackId);
                json.put("result", "Fail");
            } else {
                try {
                    json = new JSONObject(jsonString);
                } catch (JSONException e) {
                    json = new JSONObject();
                    json.put("result", "Fail");
                }
                json.put("feedback_id", feedbackId);
            }

            jsonString = json.toString();
        }catch (JSONException e){}

        return jsonString;
    }


    /**
     * A new OkHttp client is built on every call, but it is used only the first time; after that
     * the cached Retrofit and its base URL are returned whatever baseUrl is passed.
     */
    public static Retrofit getUploadRequestClient(String baseUrl) {
        OkHttpClient client = getUnsafeOkHttpClient();
        if (retrofitUpload == null) {
            retrofitUpload = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .build();
        }

        return retrofitUpload;
    }

    /**
     * Builds an OkHttpClient with 60-second read, connect and write timeouts, connection-failure
     * retry, and certificate pinning unless SSL_SECURITY_LEVEL is 0. It also builds a TLS
     * SSLContext around the custom trust manager defined here. Any setup exception is rethrown as
     * RuntimeException.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            // Both check methods require an active account and throw SDKException
                            // without one.
                            if(Configuration.account == null){
                                throw new SDKException("account is NULL !!! ");
                            }

                            // At level 0 the check returns without looking at the chain.
                            if(Configuration.SSL_SECURITY_LEVEL == 0){
                                return;
                            }

                            if (chain == null || chain.length <= 0) {
                                throw new IllegalArgumentException("checkClientTrusted: X509Certificate is empty");
                            }
                            Log.v(TAG, "checkClientTrusted chain.length: " + chain.length);

                            // For UCCAS or consumer accounts every trust manager of the platform's
                            // default store must accept the chain, and any failure is rethrown as
                            // CertificateException. Other account types return after the
                            // empty-chain test.
                            if(Configuration.account.getConfigUtils().isUccas() ||
                                    Configuration.account.getConfigUtils().isConsumer()){
                                try{
                                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                                    trustManagerFactory.init((KeyStore) null);
                                    for (TrustManager trustManager : trustManagerFactory.getTrustManagers()){
                                        X509TrustManager x509TrustManager_tmp = (X509TrustManager)trustManager;
                                        x509TrustManager_tmp.checkClientTrusted(chain, authType);
                                    }

                                }catch(Exception e){
                                    throw new CertificateException(e.toString());
                                }
                            }
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            if(Configuration.account == null){
                                throw new SDKException("account is NULL !!! ");
                            }

                            if(Configuration.SSL_SECURITY_LEVEL == 0){
                                return;
                            }

                            if (chain == null || chain.length <= 0) {
                                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                            }
                            Log.v(TAG, "checkServerTrusted chain.length: " + chain.length);

                            if(Configuration.account.getConfigUtils().isUccas() ||
                                    Configuration.account.getConfigUtils().isConsumer()){
                                try{
                                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                                    trustManagerFactory.init((KeyStore) null);
                                    for (TrustManager trustManager : trustManagerFactory.getTrustManagers()){
                                        X509TrustManager x509TrustManager_tmp = (X509TrustManager)trustManager;
                                        x509TrustManager_tmp.checkServerTrusted(chain, authType);
                                    }

                                }catch(Exception e){
                                    throw new CertificateException(e.toString());
                                }
                            }
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            // No accepted issuers are advertised.
                            return new java.security.cert.X509Certificate[]{};
                        }
                    }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, trustAllCerts, new SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.writeTimeout(60L, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            // Level 0 only leaves out the pinning: the platform's default trust and host check stay.
            if(Configuration.SSL_SECURITY_LEVEL != 0){
                // OkHttp's "*." pattern covers exactly one label below HOSTNAME, so with HOSTNAME
                // "host.test" it pins "api.host.test" but not "host.test" or "a.b.host.test". A
                // chain passes when any certificate matches any of the three pins.
                CertificatePinner certificatePinner = new CertificatePinner.Builder()
                        .add("*." + Configuration.HOSTNAME, "sha256/aItaqMZ4H4c7c8JaJaMk5DtFx4HZWw2zinaXGG2EbvU=")
                        .add("*." + Configuration.HOSTNAME, "sha256//JyjhgNNjMUk4XeoasArsJcaVlytnIyukN8fkiam43k=")
                        .add("*." + Configuration.HOSTNAME, "sha256/5kJvNEMw0KjrCAu7eXY5HZdvyCS13BbA0VJG1RSP91w=")
                        .build();

                builder.certificatePinner(certificatePinner);
            }

            OkHttpClient okHttpClient = builder.build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses OkHttp's own createFormData, so the part has a plain name and no filename, unlike the
     * Base64-filename helper above.
     */
    public static MultipartBody.Part getTidPart(String tid) {
        return MultipartBody.Part.createFormData("tid", null, RequestBody.create(MediaType.parse("text/plain"), tid));
    }

    /**
     * Returns the thumbnail as raw bytes in a "Thumbnail" part named "th_" plus the file name, or
     * null when the file is empty or unreadable.
     */
    public static MultipartBody.Part getThumbnailPart(String thumbnail) {
        File thumbnailFile = new File(thumbnail);
        byte[] byteArr = createEncodedThumbnailData(thumbnailFile, false);
        if(byteArr != null) {
            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), byteArr);
            return createFormData("Thumbnail", "th_" + thumbnailFile.getName(), body, false);
        } else {
            return null;
        }
    }

    /**
     * Builds the "File" part from a streaming HTTPFileUploadRequest whose Base64 length is
     * computed first; the filename is Base64-encoded by createFormData.
     */
    public static MultipartBody.Part getFilePart(File file){
        long encodedLength = calculateEncodedFileLength(file);
        HTTPFileUploadRequest uploadFile = new HTTPFileUploadRequest(file, encodedLength, false);
        MultipartBody.Part filePart = createFormData("File", file.getName(), uploadFile, false);
        return filePart;
    }

}
