/*
 * Retrofit interface of PUT calls that update a message flag or status. One call takes a full URL,
 * one sets the \Seen flag on a message-store object, and two post a status body to one-to-one or
 * group chat endpoints. Retrofit builds the implementation; a null @Header argument leaves that
 * header out of the request. Each method returns an unexecuted Call that the caller must execute
 * or enqueue.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HTTPFlagUpdateReqApi {
    @PUT
    Call<ResponseBody> updateFlagRequestWRG(@Url String url,
                                             @Header(value = "Accept") String acceptHeaderInfo,
                                             @Header(value = "User-Agent") String userAgentHeaderInfo,
                                             @Header(value = "X-Session-ID") String xSessionHeaderInfo,
                                             @Header(value = "X-Client-ID") String xClientIDHeaderInfo,
                                             @Header(value = "X-Access-Network-Info") String xAccessNetworkInfoInfoHeaderInfo,
                                             @Header(value = "X-Mav-Client-Version") String xMavClientVersionHeaderInfo
                                  );
    /**
     * %5C is a percent-encoded backslash, so the last path segment goes out as \Seen. With
     * encoded=true, entity and objectId are inserted verbatim, so callers must pre-encode them; a
     * '/' inside either adds path segments. The leading '/' resolves the path from the host root,
     * replacing any path in the base URL.
     */
    @PUT("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/objects/{objectId}/flags/%5CSeen")
    Call<ResponseBody> updateFlagRequest(@Path(value = "entity", encoded = true) String entity,
                                         @Path(value = "objectId", encoded = true) String objectId,
                                         @Header(value = "Accept") String acceptHeaderInfo,
                                         @Header(value = "User-Agent") String userAgentHeaderInfo,
                                         @Header(value = "Authorization") String authorizationInfo
                                         );
    /**
     * One-to-one variant, addressed by both terminator and chat session. Path values and clientId
     * are inserted without further encoding, so callers pass them already encoded. The status body
     * is sent with the caller's Content-Type header.
     */
    @PUT("/chat/v1/{sessionId}/oneToOne/{terminator}/{chatSessionId}/messages/{imdnId}/status")
    Call<ResponseBody> updateFlagRequestThroughWRG(@Path(value = "sessionId", encoded = true) String sessionId,
                                      @Path(value = "terminator", encoded = true) String terminator,
                                      @Path(value = "chatSessionId", encoded = true) String chatSessionId,
                                      @Path(value = "imdnId", encoded = true) String imdnId,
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
     * Same call for a group session; it has no terminator segment, and the body and headers follow
     * the one-to-one form above.
     */
    @PUT("/chat/v1/{sessionId}/group/{chatSessionId}/messages/{imdnId}/status")
    Call<ResponseBody> updateFlagRequestGroupThroughWRG(@Path(value = "sessionId", encoded = true) String sessionId,
                                                   @Path(value = "chatSessionId", encoded = true) String chatSessionId,
                                                   @Path(value = "imdnId", encoded = true) String imdnId,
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
