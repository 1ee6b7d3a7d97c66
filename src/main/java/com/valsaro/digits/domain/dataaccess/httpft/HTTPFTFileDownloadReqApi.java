package com.valsaro.digits.domain.dataaccess.httpft;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * This abstraction is exclusive for HTTP file transfer download.
 * This RetrofitAPI requires dynamic URLs, so the given @URL path composed in such a way,
 * but all of them combine with baseURL to effectively initiate a retrofit call
 */

public interface HTTPFTFileDownloadReqApi {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @Header("Content-Type") String strContentType,
                                    @Header("Accept") String strAcceptType, @Header("User-Agent") String strUserAgent, @Header("Authorization") String strAuth);
    /**
     * This overload sends session, client, network and version headers instead of an Authorization
     * header.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @Header("Content-Type") String strContentType,
                                    @Header("Accept") String strAcceptType, @Header("User-Agent") String strUserAgent,
                                    @Header("X-Session-ID") String strSessionID, @Header("X-Client-ID") String strClientID,
                                    @Header("X-Access-Network-Info") String strNetworkInfo, @Header("X-Mav-Client-Version") String strVersion);

}
