/*
 * Holds everything needed to send one HTTP request for file transfer: method, URL, body text, a
 * Request category used to match the reply, the listener, the account and the FTObject. After
 * construction, the caller picks one get...Request builder. It fills headerParams for that
 * scenario (send file, send file URL, accept, download, upload or empty upload, plain or multi-ID)
 * and returns this, so it can be chained. Each builder replaces the whole header map, so the last
 * one called decides the headers. The ResponseListener callbacks have empty bodies.
 */
package com.norlerel.sdk.ft.req;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.FTUtils;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.HttpConnListener;
import com.norlerel.sdk.ft.listener.ResponseListener;
import com.norlerel.sdk.msg.MsgUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpJsonObjectRequest implements ResponseListener {

    private int method = 0;
    private String url = null;
    private String jsonData = null;
    private HttpConnListener volleyListener = null;
    /**
     * Stays null until one of the get...Request builders runs.
     */
    private Map<String, String> headerParams;
    private Request requestCategory;
    private FTObject ftObject;
    private Account account;

    /**
     * httpreq constructor to set method url and parameters
     *
     * @param method   specify the http method
     * @param url      specify the url where you want to make the request
     * @param json     specify the request json
     * @param handle   specify the identification of the request for the response
     * @param listener specify the listener to trigger the response
     */
    public HttpJsonObjectRequest(int method, String url, String json, Request handle, HttpConnListener listener, Account account, FTObject ftObject) {
        this.requestCategory = handle;
        this.volleyListener = listener;
        this.method = method;
        this.url = url;
        this.jsonData = json;
        this.account = account;
        this.ftObject = ftObject;
    }

    /**
     * Tags a request so the listener can tell which kind of reply it received.
     */
    public enum Request {
        HTTP_SEND_FILE,
        HTTP_SEND_FILE_URL,
        HTTP_FILE_ACCEPT,
        HTTP_FILE_URL_DOWNLOAD,
        HTTP_FILE_DOWNLOAD,
        HTTP_EMPTY_FILE_UPLOAD,
        HTTP_FILE_UPLOAD
    }

    public HttpJsonObjectRequest getSendFileRequest(String boundary) {

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("X-P-Associated-From", ftObject.getOriginator());
        headerParams.put("X-Session-ID", account.getSessionId());
        headerParams.put("User-Agent", account.getUserAgent());
        headerParams.put("X-Client-ID", account.getClientId());
        // The boundary is quoted inside the content-type, and charset utf-8 is declared only for
        // this send-file variant.
        headerParams.put("content-type", String.format("multipart/form-data; charset=utf-8; boundary=\"%s\"", boundary));
        this.headerParams = headerParams;
        return this;
    }

    public HttpJsonObjectRequest getSendFileUrlRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("X-P-Associated-From", ftObject.getOriginator());
        map.put("X-Session-ID", account.getSessionId());
        map.put("User-Agent", account.getUserAgent());
        map.put("X-Client-ID", account.getClientId());
        map.put("Content-type", "application/json");
        // X-Message-ID carries the object's temp id, and the send-file-URL variant is the only one
        // that sets it.
        map.put("X-Message-ID", ftObject.getTempId());
        this.headerParams = map;
        return this;
    }

    public HttpJsonObjectRequest getAcceptFileRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("Content-type", "application/json");
        // X-P-Associated-From is the number part of the first participant's URI, so the list must
        // not be empty.
        String _assocFrom = MsgUtils.extractOnlyNumberFromUri((String) ftObject.getParticipantList().get(0));
        map.put("X-P-Associated-From", _assocFrom);
        map.put("X-Session-ID", account.getSessionId());
        map.put("User-Agent", account.getUserAgent());
        map.put("X-Client-ID", account.getClientId());
        this.headerParams = map;
        return this;
    }


    public HttpJsonObjectRequest getDownloadFileRequest(final String storeaid, final String contentType) {
        Map<String, String> map = new HashMap<>();
        map.put("X-Session-ID", account.getSessionId());
        map.put("User-Agent", account.getUserAgent());
        map.put("X-Client-ID", account.getClientId());
        // The multipart/mixed Accept header is added only for a Message/CPIM content type,
        // compared case-insensitively.
        if ("Message/CPIM".equalsIgnoreCase(contentType)) {
            map.put("Accept", "multipart/mixed");
        }
        map.put("Authorization", "SIT " + storeaid);
        this.headerParams = map;
        return this;
    }

    public HttpJsonObjectRequest getUploadFileRequest(final String boundary, final String storeaid) {
        Map<String, String> map = new HashMap<>();
        // Consumer accounts authenticate with a SIT token and a " SIT" User-Agent suffix; all
        // others use Basic over the Base64 of the tenant id and a fixed password.
        if (account.getFTUtils().isConsumer()) {
            map.put("User-Agent", account.getUserAgent() + " SIT");
            map.put("Authorization", "SIT " + storeaid);
        } else {
            String authString = account.getProfileInfo().getTenantId() + ":UPLOAD_PASSWORD_PLACEHOLDER";
            map.put("Authorization", "Basic " + FTUtils.convertStringToBase64(authString));
        }
        map.put("Accept", "*/*");
        map.put("Content-type", String.format("multipart/form-data; boundary=\"%s\"", boundary));
        this.headerParams = map;
        return this;
    }

    public HttpJsonObjectRequest getMultiIdUploadFileRequest(String boundary, final String accUri, final String cookies) {
        Map<String, String> map = new HashMap<>();
        map.put("User-Agent", account.getUserAgent());
        // This multi-ID variant puts the account URI and a fixed password directly in the
        // Authorization header, not encoded.
        String storeAuth = "username=" + accUri + ",password=MULTI_ID_PASSWORD_PLACEHOLDER";
        map.put("Authorization", storeAuth);
        map.put("x-up-calling-line-id", accUri);
        map.put("Accept", "*/*");
        map.put("Content-type", String.format("multipart/form-data; boundary=\"%s\"", boundary));
        // Content-Length is the body's byte count in the platform default charset, so jsonData
        // must be set.
        map.put("Content-Length", String.valueOf(jsonData.getBytes().length));
        map.put("Cookie", cookies);
        this.headerParams = map;
        return this;
    }

    public HttpJsonObjectRequest getUploadFileEmptyRequest(final String fileTransferId) {
        Map<String, String> map = new HashMap<>();
        // Only consumer accounts get SIT authorization here; others send just Content-Length 0.
        if (account.getFTUtils().isConsumer()) {
            map.put("User-Agent", account.getUserAgent() + " SIT");
            map.put("Authorization", "SIT " + fileTransferId);
        }
        map.put("Content-Length", "0");
        this.headerParams = map;
        return this;
    }

    public HttpJsonObjectRequest getMultiIdUploadFileEmptyRequest(final String accUri) {
        Map<String, String> map = new HashMap<>();
        map.put("User-Agent", account.getUserAgent());
        map.put("x-up-calling-line-id", accUri);
        map.put("Content-Length", "0");
        this.headerParams = map;
        return this;
    }


    /**
     * Method to get the method.
     *
     * @return integer return the method
     */
    public int getMethod() {
        return method;
    }

    /**
     * Method to get the Url.
     *
     * @return return the Url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Method to get the json body.
     *
     * @return return the json body
     */
    public String getJsonData() {
        return jsonData;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public Request getRequestCategory() {
        return requestCategory;
    }

    /**
     * Returns this object, so responses routed to the listener land in the two callbacks below.
     */
    public ResponseListener getListener() {
        return this;
    }

    @Override
    public void onSuccessResponse(String response) {

    }

    @Override
    public void onErrorResponse(String responseCode) {

    }

}
