/*
 * Declares the Retrofit calls to the upload service that send no request body.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HTTPEmptyReqApi {

    /**
     * Sends a POST with only authorization, user-agent and an explicitly given Content-Length
     * header.
     */
    @POST("/restclient/V1/FCS/Upload/")
    Call<ResponseBody> postEmptyHTTPRequest(@Header("Authorization") String strSItToken, @Header("User-Agent") String strUserAgent, @Header("Content-Length") String contentLen);

    /**
     * The caller supplies the full URL; HTTPFTUploadSession adds the tid and get_upload_info query
     * to it.
     */
    @GET
    Call<ResponseBody> getUploadFileInfoHTTPRequest(@Url String url, @Header("Authorization") String strSItToken, @Header("User-Agent") String strUserAgent);

}
