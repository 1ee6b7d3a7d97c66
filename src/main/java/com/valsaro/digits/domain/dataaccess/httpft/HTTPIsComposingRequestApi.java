/*
 * Retrofit interface of two POST calls that send a caller-built body to the messages collection of
 * a chat session: one for a one-to-one session addressed by terminator, one for a group session.
 * Each returns an unexecuted Call, and null @Header arguments are left out of the request.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HTTPIsComposingRequestApi {

    /**
     * With encoded=false Retrofit percent-encodes these path values, so a '/' inside one is sent
     * as %2F rather than splitting the path. clientId is inserted as given. The leading '/'
     * replaces any path in the base URL.
     */
    @POST("/chat/chat/v1/{sessionId}/oneToOne/{terminator}/{chatSessionId}/messages")
    Call<ResponseBody> isComposingRequest(@Path(value = "sessionId", encoded = false) String sessionId,
                                          @Path(value = "terminator", encoded = false) String terminator,
                                          @Path(value = "chatSessionId", encoded = false) String chatSessionId,
                                      @Query(value = "clientId", encoded = true) String clientId,
                                      @Header(value = "X-P-Associated-From") String xPAssociatedFrom,
                                      @Header(value = "Accept") String acceptHeaderInfo,
                                      @Header(value = "Content-Type") String contentTypeInfo,
                                      @Header(value = "X-Client-ID") String xClientIDHeaderInfo,
                                      @Header(value = "X-Access-Network-Info") String xAccessNetworkInfoInfoHeaderInfo,
                                      @Header(value = "User-Agent") String userAgentHeaderInfo,
                                      @Header(value = "X-Mav-Client-Version") String xMavClientVersionHeaderInfo,
                                      @Body RequestBody status);

    /**
     * Group form without the terminator segment; path values are encoded and clientId inserted as
     * given, as above.
     */
    @POST("/chat/chat/v1/{sessionId}/group/{chatSessionId}/messages")
    Call<ResponseBody> isComposingRequestGroup(@Path(value = "sessionId", encoded = false) String sessionId,
                                               @Path(value = "chatSessionId", encoded = false) String chatSessionId,
                                      @Query(value = "clientId", encoded = true) String clientId,
                                      @Header(value = "X-P-Associated-From") String xPAssociatedFrom,
                                      @Header(value = "Accept") String acceptHeaderInfo,
                                      @Header(value = "Content-Type") String contentTypeInfo,
                                      @Header(value = "X-Client-ID") String xClientIDHeaderInfo,
                                      @Header(value = "X-Access-Network-Info") String xAccessNetworkInfoInfoHeaderInfo,
                                      @Header(value = "User-Agent") String userAgentHeaderInfo,
                                      @Header(value = "X-Mav-Client-Version") String xMavClientVersionHeaderInfo,
                                      @Body RequestBody status);

}
