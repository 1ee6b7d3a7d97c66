/*
 * Retrofit declarations for the multipart POSTs. The three image overloads each send three parts
 * in a fixed order: the transaction id, the thumbnail, then the file. The image calls post to the
 * client's base URL through the relative path "./". The log call's absolute path replaces the base
 * URL's path.
 */
package com.norlerel.sdk.ft;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit API of the SDK's HTTP uploads. The file uploads post to the upload URL that the
 * Retrofit client is built on (FTUtils.getUploadRequestClient); the log upload posts to the log
 * service's path.
 */
public interface HTTPFTFileUploadReqApi {

    @Multipart
    @POST("./")
    Call<ResponseBody> uploadImage(@Header("Authorization") String authorization, @Header("Accept") String acceptType,
                                   @Header("User-Agent") String userAgent, @Header("X-Originator") String originator,
                                   @Part MultipartBody.Part partTid, @Part MultipartBody.Part partThumbFile,
                                   @Part MultipartBody.Part partActualFile);

    /**
     * The same upload without the User-Agent and X-Originator headers.
     */
    @Multipart
    @POST("./")
    Call<ResponseBody> uploadImage(@Header("Authorization") String authorization, @Header("Accept") String acceptType,
                                   @Part MultipartBody.Part partTid, @Part MultipartBody.Part partThumbFile,
                                   @Part MultipartBody.Part partActualFile);

    /**
     * The sitToken goes in the Authorization header. There is no Accept header.
     */
    @Multipart
    @POST("./")
    Call<ResponseBody> uploadCdigitsImage(@Header("Authorization") String sitToken, @Header("User-Agent") String userAgent,
                                         @Part MultipartBody.Part partTid, @Part MultipartBody.Part partThumbFile,
                                         @Part MultipartBody.Part partActualFile);

    @Multipart
    @POST("/logs/upload")
    Call<ResponseBody> uploadLogAPI(@Header("username") String userName, @Header("x-api-key") String apiKey,
                                    @Part("data") RequestBody logData, @Part MultipartBody.Part file);
}
