/*
 * Retrofit declarations that fetch message content from an absolute URL, with either the session
 * header set or an Authorization token.
 */
package com.valsaro.digits.domain.dataaccess.httpmessagefetch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpDownloadContentApi {

    @GET
    @Streaming
    Call<ResponseBody> downloadContent(@Url String url, @Header("Content-Type") String contentType,
                                       @Header("Accept") String contentTypeA,
                                       @Header("User-Agent") String userAgent,
                                       @Header("X-Session-ID") String sessionId,
                                       @Header ("X-Client-ID") String clientId,
                                       @Header ("X-Access-Network-Info") String accessNet,
                               @Header ("X-Mav-Client-Version") String mavClientVersion);

    @GET
    @Streaming
    Call<ResponseBody> downloadContent(@Url String url, @Header("Content-Type") String contentType,
                                       @Header("Accept") String contentTypeA,
                                       @Header("User-Agent") String userAgent,
                                       @Header("Authorization") String token);

}
