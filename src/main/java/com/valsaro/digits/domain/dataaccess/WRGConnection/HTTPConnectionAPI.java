/*
 * Retrofit interface for the connection request: a GET to a caller-supplied full URL, sent with
 * no-cache, User-Agent and client-version headers.
 */
package com.valsaro.digits.domain.dataaccess.WRGConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface HTTPConnectionAPI {

    @Headers({"Cache-Control: no-cache"})
    @GET
    Call<ResponseBody> getWRGConnectionRequest(@Url String url,@Header("User-Agent") String userAgent,
                                               @Header("X-Mav-Client-Version") String headerValue);
}
