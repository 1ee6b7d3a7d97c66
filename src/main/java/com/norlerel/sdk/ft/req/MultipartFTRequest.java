package com.norlerel.sdk.ft.req;

/**
 * The multipart file uploads to the message store, which go through Retrofit rather than Volley;
 * Request names the upload in the HTTP callbacks and the logs.
 */
public class MultipartFTRequest {
    public enum Request {
        HTTP_FILE_UPLOAD
    }
}
