/*
 * Declares the HTTP endpoints of a contacts service for Retrofit, which builds the implementation
 * at runtime. The endpoints cover contacts, address books, timestamp-based delta sync, search and
 * linked accounts. Each method is a suspend call that takes a caller-built header map, so headers
 * are supplied per request rather than fixed here. Each returns a Retrofit Response, so callers
 * check the status and body instead of relying on exceptions for non-2xx replies.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddContactRequest
import com.valsaro.android.sdk.contacts.data.models.AddressBookResponse
import com.valsaro.android.sdk.contacts.data.models.ContactApiResponse
import com.valsaro.android.sdk.contacts.data.models.DeltaSyncResponse
import com.valsaro.android.sdk.contacts.data.models.LinkedAccountResponse
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody
import com.valsaro.android.sdk.contacts.data.models.UpdateContactRequest

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Kept internal so only this module calls the endpoints directly.
 */
internal interface ContactAPI {

    /**
     * Appends the listed contact ids to the address book named in the path; the path value is
     * URL-encoded.
     */
    @POST("caas/addressBook/{addressBook}")
    suspend fun addContactsToAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path(value = "addressBook") addressBook: String,
        @Body contactIdsToAdd: List<String>
    ): Response<AddressBookResponse>

    /**
     * The map is serialized as the JSON body, so each key and its id list become one JSON field.
     */
    @POST("caas/addressBook")
    suspend fun createAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Body addressBookToAdd: HashMap<String, List<String>>
    ): Response<AddressBookResponse>

    @POST("caas/contact")
    suspend fun createContact(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Body contactToAdd: AddContactRequest
    ): Response<ContactApiResponse>

    /**
     * Deletes one address book; the status code is the main result because the body is left raw.
     */
    @DELETE("caas/addressBook/{addressBook}")
    suspend fun deleteAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path("addressBook") addressBook: String
    ): Response<ResponseBody>

    /**
     * Has the same path as the single-book delete but no path segment, so it applies to the whole
     * collection.
     */
    @DELETE("caas/addressBook")
    suspend fun deleteAddressBooks(
        @HeaderMap headerParams: MutableMap<String, String>
    ): Response<ResponseBody>

    @HTTP(method = "DELETE", path = "caas/contacts", hasBody = true)
    suspend fun deleteContact(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Body contactIdToDelete: List<String>
    ): Response<ResponseBody>

    /**
     * The timestamp goes into the path as its decimal string, while pageSize and pageNo page
     * through the changes.
     */
    @GET("caas/contacts/delta/{timeStamp}")
    suspend fun deltaSync(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path("timeStamp") timeStamp: Long,
        @Query("pageSize") pageSize: Int,
        @Query("pageNo") pageNo: Int
    ): Response<DeltaSyncResponse>

    @GET("caas/addressBook")
    suspend fun getAllAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>
    ): Response<AddressBookResponse>

    @GET("caas/contact/{id}")
    suspend fun getContactById(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path("id") contactId: String
    ): Response<SearchContactsResponseBody>

    @GET("caas/addressBook/{addressBook}")
    suspend fun getContactFromAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path("addressBook") addressBookId: String
    ): Response<AddressBookResponse>

    @GET
    suspend fun getLinkedAccounts(
        @Url urlWithParams: String,
        @HeaderMap headerParams: MutableMap<String, String>,
    ): Response<LinkedAccountResponse>

    /**
     * The code goes in the query string, not the body; callers may leave it out because it has a
     * default.
     */
    @POST
    suspend fun linkGoogleAccount(
        @Url url: String,
        @HeaderMap headerParams: MutableMap<String, String>,
        @Query("code") googleAuthToken: String = ""
    ): Response<ResponseBody>

    @POST
    suspend fun linkMicrosoftAccount(
        @Url url: String,
        @HeaderMap headerParams: MutableMap<String, String>,
        @Query("code") microsoftAuthToken: String = ""
    ): Response<ResponseBody>

    /**
     * Like deleteContact, this needs hasBody = true to send the ids with a DELETE.
     */
    @HTTP(method = "DELETE", path = "caas/addressBook/{addressBook}/contacts", hasBody = true)
    suspend fun removeContactsFromAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path("addressBook") addressBook: String,
        @Body contactIdsToDelete: List<String>
    ): Response<AddressBookResponse>

    /**
     * Both names are path segments, so the renamed book is addressed by its current name.
     */
    @POST("caas/addressBook/{currentName}/{newName}")
    suspend fun renameAddressBook(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Path("currentName") currentName: String,
        @Path("newName") newName: String
    ): Response<AddressBookResponse>

    /**
     * Null query values are left out of the URL, so searchType is dropped unless given. If callers
     * pass nothing, paging is pageSize 1000 and pageNo 1. The last three parameters have no
     * defaults and must always be passed.
     */
    @GET("caas/contacts/search")
    suspend fun searchContact(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Query("searchType") searchType: String? = null,
        @Query("searchVal") searchQuery: String? = "",
        @Query("pageSize") pageSize: Long? = 1000,
        @Query("pageNo") pageNo: Long? = 1,
        @Query("all") searchAll: Boolean?,
        @Query("includeImages") includeImages: Boolean?,
        @Query("cid") addressBookId: String?
    ): Response<SearchContactsResponseBody>

    /**
     * Takes the same paging defaults as searchContact but no search filters.
     */
    @GET("caas/contacts/searchXdms")
    suspend fun searchXDMSContact(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Query("pageSize") pageSize: Long? = 1000,
        @Query("pageNo") pageNo: Long? = 1
    ): Response<SearchContactsResponseBody>

    @FormUrlEncoded
    @POST
    suspend fun unlinkAccount(
        @Url url: String,
        @HeaderMap headerParams: MutableMap<String, String>,
        @Field("fed_type") fedType: String,
        @Field("fed_email") fedEmail: String
    ): Response<ResponseBody>

    /**
     * PUT sends the whole request object as JSON to one fixed path, so the body must identify the
     * contact.
     */
    @PUT("caas/contact")
    suspend fun updateContact(
        @HeaderMap headerParams: MutableMap<String, String>,
        @Body contactToUpdate: UpdateContactRequest
    ): Response<ContactApiResponse>
}
