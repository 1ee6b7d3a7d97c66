/*
 * Retrofit interface declaring the HTTP endpoints for a subscriber's address book, its individual
 * contacts, PCC data and PCC groups. Each method returns an unexecuted Call<ResponseBody>, which
 * the caller must execute or enqueue, and the raw body is left to the caller to parse. The paths
 * begin with "/", so Retrofit resolves them against the host root of the base URL set in
 * HTTPPABRetroClient, and any path part of that base URL is dropped.
 */
package com.valsaro.digits.domain.dataaccess.httppab;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HTTPPABRequestApi {

    /**
     * encoded = true inserts the subscriber number into the path without URL-encoding, so callers
     * must pass a value that is already encoded. Retrofit leaves out any header whose value is
     * null, so a null authHeader sends the request without an Authorization header.
     */
    @GET("/phone20/AB_Management/v1/addressBook/{entity}")
    Call<ResponseBody> getCreatedAddressBook(@Path(value = "entity", encoded = true) String subscriberNumber,
                                             @Header("Accept") String accept,
                                             @Header("User-Agent") String userAgent,
                                             @Header("Authorization") String authHeader);

    /**
     * The same URL as the GET and DELETE below, with the HTTP verb choosing the operation. The
     * body's content type comes from the RequestBody passed in, while Accept states the format
     * expected back.
     */
    @PUT("/phone20/AB_Management/v1/addressBook/{entity}")
    Call<ResponseBody> createAddressBook(@Path(value = "entity", encoded = true) String subscriberNumber,
                                         @Header("Accept") String accept,
                                         @Header("User-Agent") String userAgent,
                                         @Body RequestBody body,
                                         @Header("Authorization") String authHeader);

    /**
     * Takes no body. The response body is returned raw, like every other call in this interface.
     */
    @DELETE("/phone20/AB_Management/v1/addressBook/{entity}")
    Call<ResponseBody> deleteCreatedAddressBook(@Path(value = "entity", encoded = true) String subscriberNumber,
                                                @Header("Accept") String accept,
                                                @Header("User-Agent") String userAgent,
                                                @Header("Authorization") String authHeader);

    /**
     * The contact id is also marked encoded, so it is placed verbatim into the second path
     * segment. A "/" inside the id would therefore add an extra segment.
     */
    @PUT("/phone20/AB_Management/v1/addressBook/{entity}/{contactid}")
    Call<ResponseBody> addUpdateIndividualContact(@Path(value = "entity", encoded = true) String subscriberNumber,
                                                  @Path(value = "contactid", encoded = true) String id,
                                                  @Header("Accept") String accept,
                                                  @Header("User-Agent") String userAgent,
                                                  @Body RequestBody body,
                                                  @Header("Authorization") String authHeader);

    /**
     * Addresses the same single-contact URL as the PUT above. Only the verb differs, and no body
     * is sent.
     */
    @DELETE("/phone20/AB_Management/v1/addressBook/{entity}/{contactid}")
    Call<ResponseBody> deleteContactFromAddressBook(@Path(value = "entity", encoded = true) String subscriberNumber,
                                                    @Path(value = "contactid", encoded = true) String id,
                                                    @Header("Accept") String accept,
                                                    @Header("User-Agent") String userAgent,
                                                    @Header("Authorization") String authHeader);

    /**
     * The PCC resource has the same PUT, GET and DELETE pattern as the address book, keyed by the
     * same entity segment.
     */
    @PUT("/phone20/AB_Management/v1/pcc/{entity}")
    Call<ResponseBody> putPCCForPAB(@Path(value = "entity", encoded = true) String subscriberNumber,
                                    @Header("Accept") String accept,
                                    @Header("User-Agent") String userAgent,
                                    @Body RequestBody body,
                                    @Header("Authorization") String authHeader);

    /**
     * Sends no body. The caller reads the PCC data from the raw response.
     */
    @GET("/phone20/AB_Management/v1/pcc/{entity}")
    Call<ResponseBody> getPCCForPAB(@Path(value = "entity", encoded = true) String subscriberNumber,
                                    @Header("Accept") String accept,
                                    @Header("User-Agent") String userAgent,
                                    @Header("Authorization") String authHeader);

    /**
     * Removes the subscriber's PCC resource. Like the other PCC and address-book calls, it takes
     * the Authorization header per call.
     */
    @DELETE("/phone20/AB_Management/v1/pcc/{entity}")
    Call<ResponseBody> deletePCCForPAB(@Path(value = "entity", encoded = true) String subscriberNumber,
                                       @Header("Accept") String accept,
                                       @Header("User-Agent") String userAgent,
                                       @Header("Authorization") String authHeader);

    //Predefined Group API
    @GET("/phone20/PCC_Management/v1/pcc/{entity}/groups")
    Call<ResponseBody> getPredefinedGroup(@Path(value = "entity", encoded = true) String subscriberNumber,
                                          @Query("access_token") String accessToken,
                                          @Header("User-Agent") String userAgent,
                                          @Header("Accept") String accept);

    //Predefined Group API
    @GET("/phone20/PCC_Management/v1/pcc/{entity}/groups/{GroupName}")
    Call<ResponseBody> getPredefinedIndividualGroup(@Path(value = "entity", encoded = true) String subscriberNumber,
                                                    @Path(value = "GroupName", encoded = true) String groupNames,
                                                    @Query("access_token") String accessToken,
                                                    @Header("User-Agent") String userAgent,
                                                    @Header("Accept") String accept);

    //Create/Update the predefined group
    @PUT("/phone20/AB_Management/v1/pcc/{entity}/groups/{GroupName}")
    Call<ResponseBody> addUpdatePersonalGroup(@Path(value = "entity", encoded = true) String subscriberNumber,
                                              @Path(value = "GroupName", encoded = true) String groupName,
                                              @Query("access_token") String accessToken,
                                              @Header("Accept") String accept,
                                              @Header("User-Agent") String userAgent,
                                              @Body RequestBody body);

    //Delete the predefined group
    @DELETE("/phone20/AB_Management/v1/pcc/{entity}/groups/{GroupName}")
    Call<ResponseBody> deletePersonalGroup(@Path(value = "entity", encoded = true) String subscriberNumber,
                                           @Path(value = "GroupName", encoded = true) String groupNames,
                                           @Query("access_token") String accessToken,
                                           @Header("User-Agent") String userAgent,
                                           @Header("Accept") String accept);

    /**
     * Like the other group calls, this one passes access_token as a query parameter instead of an
     * Authorization header. Retrofit URL-encodes query values because encoded is not set. It
     * addresses the whole groups collection, with no group name.
     */
    @DELETE("/phone20/AB_Management/v1/pcc/{entity}/groups")
    Call<ResponseBody> deletePersonalGroups(@Path(value = "entity", encoded = true) String subscriberNumber,
                                            @Query("access_token") String accessToken,
                                            @Header("User-Agent") String userAgent,
                                            @Header("Accept") String accept);
}
