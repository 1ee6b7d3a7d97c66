/*
 * Declares the Retrofit calls for one subscriber's voicemail service profile and the greeting
 * objects stored under that subscriber. Each call puts the caller's number into the {entity} path
 * segment as given (encoded = true, so it must already be URL-safe) and takes Accept, User-Agent
 * and Authorization headers per call. Every method returns a Call<ResponseBody>, so the caller
 * reads the raw body itself. The JSON and multipart bodies sent here are produced by
 * HTTPVMTranscriptJsonHandler.
 */
package com.valsaro.digits.domain.dataaccess.httpvvmtranscript;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HTTPPTranscriptRequestApi {

    /**
     * Reads the profile, narrowed by the attribute query value; the response is the JSON that
     * parseGetVMTranscriptEmailAddressResponse walks.
     */
    @GET("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/vvmserviceProfile")
    Call<ResponseBody> getVMTranscriptEmailAddress(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                                   @Query("attribute") String attributeName,
                                                   @Header("Accept") String acceptHeader,
                                                   @Header("User-Agent") String userAgentHeader,
                                                   @Header("Authorization") String authorization);

    /**
     * Replaces profile attributes with a caller-built body, such as the JSON from
     * getUpdateVMTranscriptEmailAddressJson; no Content-Type header is declared, so the
     * RequestBody's media type supplies it.
     */
    @PUT("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/vvmserviceProfile")
    Call<ResponseBody> updateVMTranscriptEmailAddress(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                                      @Body RequestBody body, @Header("Accept") String acceptHeader,
                                                      @Header("User-Agent") String userAgentHeader,
                                                      @Header("Authorization") String authorization);

    /**
     * Same PUT and path as the update call, so only the body the caller sends separates removing
     * addresses from setting them.
     */
    @PUT("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/vvmserviceProfile")
    Call<ResponseBody> deleteVMTranscriptEmailAddress(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                                      @Body RequestBody body, @Header("Accept") String acceptHeader,
                                                      @Header("User-Agent") String userAgentHeader,
                                                      @Header("Authorization") String authorization);

    /**
     * Also a PUT on the profile; the body carries the new PWD and the OLD_PWD attributes, as built
     * by getUpdateVMTUIPinJson.
     */
    @PUT("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/vvmserviceProfile")
    Call<ResponseBody> updateVMTUIPin(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                      @Body RequestBody body, @Header("Accept") String acceptHeader,
                                      @Header("User-Agent") String userAgentHeader,
                                      @Header("Authorization") String authorization);

    /**
     * Sets a flag on one stored greeting; objectId is inserted unescaped, like the subscriber
     * number, and the method takes no body parameter.
     */
    @PUT("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/objects/{objectId}/flags/%24CNS-Greeting-On")
    Call<ResponseBody> ActivateVMGreeting(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                          @Path(value = "objectId", encoded = true) String objectId,
                                          @Header("Accept") String acceptHeader,
                                          @Header("User-Agent") String userAgentHeader,
                                          @Header("Authorization") String authorization);

    /**
     * Clears the same flag with DELETE, the inverse of ActivateVMGreeting.
     */
    @DELETE("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/objects/{objectId}/flags/%24CNS-Greeting-On")
    Call<ResponseBody> DeactivateVMGreeting(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                            @Path(value = "objectId", encoded = true) String objectId,
                                            @Header("Accept") String acceptHeader,
                                            @Header("User-Agent") String userAgentHeader,
                                            @Header("Authorization") String authorization);

    /**
     * Deletes the whole greeting object rather than only its flag.
     */
    @DELETE("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/objects/{objectId}")
    Call<ResponseBody> DeleteVMGreeting(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                        @Path(value = "objectId", encoded = true) String objectId,
                                        @Header("Accept") String acceptHeader,
                                        @Header("User-Agent") String userAgentHeader,
                                        @Header("Authorization") String authorization);

    /**
     * Creates a new object for the subscriber; the body should be the multipart text from
     * buildRequestForGreetingUpload, wrapped in a RequestBody whose media type names the same
     * outer boundary, as RESTConstants.CONTENT_TYPE_UPLOAD_GREETING does.
     */
    @POST("/phone20/mStoreRelay/oemclient/nms/v1/ums/{entity}/objects")
    Call<ResponseBody> uploadVMGreeting(@Path(value = "entity", encoded = true) String primaryMSISDN,
                                        @Header("Accept") String acceptHeader,
                                        @Header("User-Agent") String userAgentHeader,
                                        @Header("Authorization") String authorization,
                                        @Body RequestBody multipartbody);
}
