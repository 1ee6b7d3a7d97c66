/*
 * Declares the single Retrofit endpoint for sync: a POST that sends a prebuilt search body to the
 * session's object search path, with identity and client details passed as headers.
 */
package com.valsaro.digits.domain.dataaccess.httpsync;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HTTPSyncRequestApi {
    /**
     * Retrofit percent-encodes the sessionId path value, but inserts fromIMPU as given, so callers
     * must pass fromIMPU already encoded.
     */
    @POST("/nms/v1/myStore/{sessionId}/objects/operations/search")
    Call<ResponseBody> fetchMStoreLogsDelta(@Path(value = "sessionId", encoded = false) String sessionId, @Query(value = "fromIMPU", encoded = true) String fromIMPU, @Header("X-Session-ID") String smUccSessionId, @Header("User-Agent") String userAgent, @Header("X-Client-ID") String xClientID, @Header("X-Access-Network-Info") String accessNetworkInfo, @Header("X-Mav-Client-Version") String mavClientVersion, @Body RequestBody body);
}
