/*
 * Wraps each contacts, address-book and account-linking call of the injected ContactAPI in a
 * suspend method that returns a Result instead of throwing. Every method takes the same path. It
 * builds headers from deviceId and daasToken through HeaderUtil and calls the API. On a successful
 * HTTP response it logs a success event and unwraps the body; otherwise it logs a failure event
 * and turns the error body or status code into Result.error. Exceptions raised inside the try,
 * such as I/O errors, failed body casts and decoding errors, are logged to both Logger and
 * android.util.Log and returned as Result.error. The only state shared between calls is the
 * injected API and one lenient Json decoder.
 */
package com.valsaro.android.sdk.contacts

import android.util.Log
import com.valsaro.android.sdk.contacts.Utils.DeviceConfigHelper
import com.valsaro.android.sdk.contacts.Utils.HeaderUtil
import com.valsaro.android.sdk.contacts.Utils.JsonUtils
import com.valsaro.android.sdk.contacts.Utils.Utils
import com.valsaro.android.sdk.contacts.data.models.AddContactRequest
import com.valsaro.android.sdk.contacts.data.models.AddressBookResponse
import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.ContactApiResponse
import com.valsaro.android.sdk.contacts.data.models.DeltaSyncResponse
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.LinkedAccountResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactRequest
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponse
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody
import com.valsaro.android.sdk.contacts.data.models.UpdateContactRequest
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import com.valsaro.android.sdk.contacts.logging.Logger
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.koin.core.component.inject

/**
 * Holds no mutable per-call state, so one instance can serve repeated calls. Callers supply
 * deviceId and daasToken on every call, since nothing here caches them.
 */
internal class ContactService : ContactSDKKoinComponent {
    /**
     * Tag for the android.util.Log entries written in each catch block; the Logger calls identify
     * the method by name instead.
     */
    private val TAG = "ContactService"
    /**
     * Koin resolves this lazily on first access. That access happens inside a try block in every
     * method, so a missing binding comes back as Result.error rather than failing when the service
     * is constructed.
     */
    private val contactApi: ContactAPI by inject()
    /**
     * Shared decoder for error bodies. ignoreUnknownKeys lets an error payload carry extra fields
     * without making decodeFromString throw. A payload that does not fit ContactApiErrorResponse
     * still throws and falls to the catch block.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Maps a DigitsContact field by field into an AddContactRequest, sends it, and returns the
     * contactID from the response body on success. The request, including the photo encoding, is
     * built inside the try. A failure to encode contactPicFileName is therefore returned as
     * Result.error and not thrown. On a non-2xx status the result carries either the decoded
     * ContactApiErrorResponse or a plain Throwable, together with the HTTP status code.
     */
    suspend fun createContact(
        contactToAdd: DigitsContact,
        deviceId: String,
        daasToken: String
    ): Result<String> {
        // Everything from building the request to reading the response sits in this try. Only
        // throwables that are not Exceptions can leave the method.
        try {
            // Field names differ between the two types: dob becomes dateOfBirth, personAddress
            // becomes addressList and socialMediaLink becomes socialMediaUrlList. The photo is
            // sent as the output of Utils.encodeImage, not as the file name. No contact id is
            // sent, unlike in the update request.
            val addContactRequest = AddContactRequest(
                displayName = contactToAdd.displayName,
                firstName = contactToAdd.firstName,
                middleName = contactToAdd.middleName,
                lastName = contactToAdd.lastName,
                jobTitle = contactToAdd.jobTitle,
                encodedPhoto = Utils.encodeImage(contactToAdd.contactPicFileName),
                prefix = contactToAdd.prefix,
                nickName = contactToAdd.nickName,
                suffix = contactToAdd.suffix,
                relationship = contactToAdd.relationship,
                organization = contactToAdd.organization,
                dateOfBirth = contactToAdd.dob,
                notes = contactToAdd.notes,
                addressList = contactToAdd.personAddress,
                socialMediaUrlList = contactToAdd.socialMediaLink,
                urlAddressList = contactToAdd.urlAddresses,
                phoneList = contactToAdd.phones,
                emailList = contactToAdd.emails
            )

            // provideHeaders builds the header set used for contact and address-book endpoints.
            // The linking methods use provideLinkingHeaders instead, so pick the matching helper
            // when adding an endpoint.
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response =
                contactApi.createContact(
                    headers,
                    addContactRequest
                )

            // isSuccessful holds only for 2xx status codes, so every 3xx, 4xx and 5xx reply takes
            // the else branch.
            if (response.isSuccessful) {
                // The method name is read through an anonymous object's enclosingMethod, so the
                // log entry follows the method if it is renamed. The three strings after it tag
                // the event as Create, Contacts and Success.
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Create",
                    "Contacts",
                    "Success",
                    true
                )
                // The cast throws when the body is null or of another type. The catch below turns
                // that into Result.error, so a 2xx reply without a body never yields success.
                return Result.success((response.body() as ContactApiResponse).contactID)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Create",
                    "Contacts",
                    "Failure",
                    true
                )
                // The let block returns from createContact itself, so the fallback below runs only
                // when errorBody() is null. string() consumes the error body, so it can be read
                // only once per response.
                response.errorBody()?.string()?.let {
                    // isValidJson screens out plain-text or HTML error pages before decoding. A
                    // body that is valid JSON but not shaped like ContactApiErrorResponse still
                    // throws in decodeFromString. It then reaches the catch block and comes back
                    // as an exception result without the status code.
                    return if (JsonUtils.isValidJson(it)) {
                        // Example: a 404 whose body is a JSON error object returns Result.error
                        // with that object as data and 404 as code.
                        Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        // The text of a non-JSON error body is dropped; the caller gets a
                        // Throwable and the status in code.
                        Result.error(
                            exception = Throwable("${response}.code()"),
                            code = response.code()
                        )
                    }
                }
                // Reached only when the response has no error body, so the status code is the only
                // detail kept.
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            // Covers header building, the network call, failed body casts and decoding errors.
            // Each is reported through Logger with the full stack trace and through
            // android.util.Log.
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Create",
                "Contacts",
                "Failure",
                true
            )
            // localizedMessage can be null, so the exception's toString is used as the log message
            // in that case.
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            // Unlike the HTTP error paths, this call passes no status code.
            return Result.error(e)
        }
    }

    /**
     * Sends the whole contact as an UpdateContactRequest, identified by contact_id and carrying
     * the photo-deletion flag, and returns the contactID from the response on success. The
     * handling of success, error bodies and exceptions after the request is built matches
     * createContact.
     */
    suspend fun updateContact(
        contactToUpdate: DigitsContact,
        deviceId: String,
        daasToken: String
    ): Result<String> {
        // This request is built before the try, so an exception thrown while building it reaches
        // the caller instead of becoming Result.error. Unlike creation, the update carries
        // contactID and deleteRemoteProfilePic.
        val updateContactRequest = UpdateContactRequest(
            displayName = contactToUpdate.displayName,
            firstName = contactToUpdate.firstName,
            middleName = contactToUpdate.middleName,
            lastName = contactToUpdate.lastName,
            jobTitle = contactToUpdate.jobTitle,
            prefix = contactToUpdate.prefix,
            nickName = contactToUpdate.nickName,
            suffix = contactToUpdate.suffix,
            relationship = contactToUpdate.relationship,
            organization = contactToUpdate.organization,
            dateOfBirth = contactToUpdate.dob,
            notes = contactToUpdate.notes,
            addressList = contactToUpdate.personAddress,
            socialMediaUrlList = contactToUpdate.socialMediaLink,
            urlAddressList = contactToUpdate.urlAddresses,
            phoneList = contactToUpdate.phones,
            emailList = contactToUpdate.emails,
            id = contactToUpdate.contact_id,
            encodedPhoto = Utils.encodeImage(contactToUpdate.contactPicFileName),
            deletePhoto = contactToUpdate.deleteRemoteProfilePic
        )

        // From here on, header building, the call and the response handling are all covered by the
        // catch block.
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response =
                contactApi.updateContact(
                    headers,
                    updateContactRequest
                )

            // Example: a 200 reply whose body is a ContactApiResponse returns Result.success with
            // its contactID. A 200 with an empty body throws on the cast and returns Result.error.
            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Update",
                    "Contacts",
                    "Success",
                    true
                )
                return Result.success((response.body() as ContactApiResponse).contactID)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Update",
                    "Contacts",
                    "Failure",
                    true
                )
                // As in createContact, the let block returns from updateContact, leaving the
                // fallback after it for a missing error body only.
                response.errorBody()?.string()?.let {
                    return if (JsonUtils.isValidJson(it)) {
                        Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            // Logged with the same Update, Contacts and Failure tags as an HTTP failure, so the
            // stack-trace argument is what tells the two apart in Logger.
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Update",
                "Contacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Deletes the contacts whose ids are in delContactList in one request and returns a success
     * result with null data, because there is no payload to hand back. An empty or
     * duplicate-filled list is sent as it is; nothing here checks it.
     */
    suspend fun deleteContact(
        delContactList: List<String>,
        deviceId: String,
        daasToken: String
    ): Result<Unit> {
        try {

            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response =
                contactApi.deleteContact(
                    headers,
                    delContactList
                )

            // The if/else is the return value. Inside the else, the return statements in let leave
            // the method early. The Result.error at the end of the block is the value returned
            // only when errorBody() is null.
            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "Contacts",
                    "Success",
                    true
                )
                // Data is null here, so callers of this Result<Unit> can only test for success and
                // have no payload to read.
                Result.success(null)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "Contacts",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Delete",
                "Contacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Runs a paged search on the server, passing every field of SearchContactRequest as a separate
     * argument. It returns only the results list from the response body and drops the rest of
     * SearchContactsResponseBody.
     */
    suspend fun searchContact(
        searchData: SearchContactRequest,
        deviceId: String,
        daasToken: String
    ): Result<List<SearchContactsResponse>> {
        try {


            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            // The argument order must match ContactAPI.searchContact: searchType, searchVal,
            // pageSize, pageNo, all, includeImages, cid. Where two neighbouring arguments share a
            // type, a swap still compiles.
            val response =
                contactApi.searchContact(
                    headers,
                    searchData.searchType,
                    searchData.searchVal,
                    searchData.pageSize,
                    searchData.pageNo,
                    searchData.all,
                    searchData.includeImages,
                    searchData.cid
                )

            // Example: a 200 reply with three results returns Result.success holding those three.
            // A 400 with a JSON error body returns that body decoded, with 400 as code.
            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Search",
                    "Contacts",
                    "Success",
                    true
                )
                // A missing body or one of another type fails this cast and ends in the catch
                // block.
                return Result.success((response.body() as SearchContactsResponseBody).results)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Search",
                    "Contacts",
                    "Failure",
                    true
                )
                // Early-return pattern as in createContact: a JSON error body is decoded and any
                // other error body becomes a Throwable, both with the status code.
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Search",
                "Contacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Fetches one contact by id and returns the whole SearchContactsResponseBody, unlike
     * searchContact, which returns only its results list. Its error results are the only ones in
     * this class built without the HTTP status code, so callers cannot branch on code here.
     */
    suspend fun getContactById(
        id: String,
        deviceId: String,
        daasToken: String
    ): Result<SearchContactsResponseBody> {

        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response =
                contactApi.getContactById(headers, id)

            // On success the body itself is the value returned; nothing is extracted from it.
            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "Contacts",
                    "Success",
                    true
                )
                return Result.success(response.body() as SearchContactsResponseBody)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "Contacts",
                    "Failure",
                    true
                )
                // Same early-return pattern as the other methods, but no result on this path is
                // given the status code.
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it)
                        )
                    } else {
                        return Result.error(exception = Throwable("${response}.code()"))
                    }
                }
                return Result.error(exception = Throwable("${response}.code()"))
            }

        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Get",
                "Contacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Links an account by sending accessToken to the api/glink path of the linking service and
     * returns true on any 2xx reply. The success body is never read. On a non-2xx reply the error
     * body is not parsed either, so the result holds only a Throwable and the status code.
     */
    suspend fun linkGoogleAccount(
        accessToken: String,
        deviceId: String,
        daasToken: String
    ): Result<Boolean> {
        try {
            // The path is appended to LINKING_URL with no separator, so the base must end in a
            // slash. For a base ending in /, the request goes to that base followed directly by
            // api/glink.
            val url = "${DeviceConfigHelper.LINKING_URL}api/glink"

            // Linking endpoints take provideLinkingHeaders rather than provideHeaders, built from
            // the same deviceId and daasToken.
            val headers = HeaderUtil.provideLinkingHeaders(deviceId, daasToken)
            val response =
                contactApi.linkGoogleAccount(
                    url, headers,
                    accessToken
                )

            // Success depends only on the status, so a 2xx with an empty body still returns true.
            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Link",
                    "LinkAccount",
                    "Success",
                    true
                )
                Result.success(true)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Link",
                    "LinkAccount",
                    "Failure",
                    true
                )
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }

        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Link",
                "LinkAccount",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }


    /**
     * Same flow as linkGoogleAccount, but it uses the api/mlink path and the linkMicrosoftAccount
     * API call. Both log under Link and LinkAccount, so only the method name separates them in
     * Logger.
     */
    suspend fun linkMicrosoftAccount(
        accessToken: String,
        deviceId: String,
        daasToken: String
    ): Result<Boolean> {
        try {
            // Same concatenation rule as in linkGoogleAccount: LINKING_URL needs its trailing
            // slash.
            val url = "${DeviceConfigHelper.LINKING_URL}api/mlink"

            val headers = HeaderUtil.provideLinkingHeaders(deviceId, daasToken)
            val response =
                contactApi.linkMicrosoftAccount(
                    url, headers,
                    accessToken
                )

            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Link",
                    "LinkAccount",
                    "Success",
                    true
                )
                Result.success(true)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Link",
                    "LinkAccount",
                    "Failure",
                    true
                )
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Link",
                "LinkAccount",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Removes the linked account identified by linkedAccount.fedType.rawValue and
     * linkedAccount.email through the api/unlink path. As with linking, only the status decides
     * the result, and the error body is ignored.
     */
    suspend fun unlinkAccount(
        linkedAccount: LinkedAccount,
        deviceId: String,
        daasToken: String
    ): Result<Boolean> {
        try {
            val url = "${DeviceConfigHelper.LINKING_URL}api/unlink"

            val headers = HeaderUtil.provideLinkingHeaders(deviceId, daasToken)
            // The API receives rawValue and not fedType itself, so the value sent is whatever
            // rawValue yields for that fedType.
            val response =
                contactApi.unlinkAccount(
                    url,
                    headers,
                    linkedAccount.fedType.rawValue,
                    linkedAccount.email
                )

            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "UnLink",
                    "LinkAccount",
                    "Success",
                    true
                )
                Result.success(true)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "UnLink",
                    "LinkAccount",
                    "Failure",
                    true
                )
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "UnLink",
                "LinkAccount",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Reads the linked accounts from v1/userlinkinfo and returns them as a list that is never null
     * on success: a body whose linkedAccounts is null becomes an empty list. A missing body still
     * throws on the cast and becomes Result.error.
     */
    suspend fun getLinkedAccounts(
        deviceId: String,
        daasToken: String
    ): Result<List<LinkedAccount>> {
        try {
            // This path uses a v1/ prefix, unlike the api/ paths of the link and unlink calls.
            // LINKING_URL still needs its trailing slash.
            val url = "${DeviceConfigHelper.LINKING_URL}v1/userlinkinfo"

            val headers = HeaderUtil.provideLinkingHeaders(deviceId, daasToken)
            val response =
                contactApi.getLinkedAccounts(
                    url,
                    headers
                )

            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "LinkAccount",
                    "Success",
                    true
                )
                // The cast is to a non-null type, so the safe calls below never see a null
                // receiver; a null body throws here instead.
                val linkedAccountsResponse = response.body() as LinkedAccountResponse
                // Example: a body without a linkedAccounts list returns
                // Result.success(emptyList()), and an empty list in the body is returned as it is.
                // Callers see an empty list either way.
                if (linkedAccountsResponse?.linkedAccounts != null) {
                    Result.success(linkedAccountsResponse?.linkedAccounts)
                } else {
                    Result.success(emptyList())
                }
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "LinkAccount",
                    "Failure",
                    true
                )
                // Unlike the other error paths, the Throwable's message is just the status code as
                // text: a 401 gives the message 401. The error body is not read.
                Result.error(
                    exception = Throwable(response.code().toString()),
                    code = response.code()
                )
            }

        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Get",
                "LinkAccount",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Fetches the address books and returns the results list from AddressBookResponse. The create,
     * rename, list, add and remove calls below return the same list type, read from the same
     * response class.
     */
    suspend fun getAllAddressBook(
        deviceId: String,
        daasToken: String
    ): Result<List<AddressBookResponseBody>> {

        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.getAllAddressBook(headers)

            // On success the body must be an AddressBookResponse; its results list is returned
            // unchanged, in the order the server sent it.
            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "AddressBook",
                    "Success",
                    true
                )
                return Result.success((response.body() as AddressBookResponse).results)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "AddressBook",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )

            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Get",
                "AddressBook",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Sends map as the request body for creating address books and returns the results list from
     * the reply. The contents of map are passed through unchecked, so an empty map is sent
     * unchanged.
     */
    suspend fun createAddressBook(
        map: HashMap<String, List<String>>,
        deviceId: String,
        daasToken: String
    ): Result<List<AddressBookResponseBody>> {

        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response =
                contactApi.createAddressBook(headers, map)

            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Create",
                    "AddressBook",
                    "Success",
                    true
                )
                return Result.success((response.body() as AddressBookResponse).results)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Create",
                    "AddressBook",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Create",
                "AddressBook",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Deletes address books in one call that takes no name and returns true on any 2xx reply. It
     * logs the same Delete and AddressBook tags as deleteAddressBook, so the method name is what
     * separates the two in Logger.
     */
    suspend fun deleteAddressBooks(
        deviceId: String,
        daasToken: String
    ): Result<Boolean> {

        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.deleteAddressBooks(
                headers
            )

            // As in deleteContact, the Result.error at the end of the else block is the value
            // returned only when errorBody() is null.
            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "AddressBook",
                    "Success",
                    true
                )
                Result.success(true)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "AddressBook",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Delete",
                "AddressBook",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Renames the address book oldName to newName and returns the results list from the reply. The
     * two names go to the API in that order, and a swap would compile because both are String.
     */
    suspend fun renameAddressBook(
        oldName: String,
        newName: String,
        deviceId: String,
        daasToken: String
    ): Result<List<AddressBookResponseBody>> {
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.renameAddressBook(
                headers,
                oldName,
                newName
            )

            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Rename",
                    "AddressBook",
                    "Success",
                    true
                )
                return Result.success((response.body() as AddressBookResponse).results)

            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Rename",
                    "AddressBook",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Rename",
                "AddressBook",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Lists the address book named addrbookName and returns the results list from the reply. It is
     * the same AddressBookResponseBody list type the other address-book calls return.
     */
    suspend fun getContactFromAddressBook(
        addrbookName: String,
        deviceId: String,
        daasToken: String
    ): Result<List<AddressBookResponseBody>> {

        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.getContactFromAddressBook(
                headers,
                addrbookName
            )

            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "AddressBookContacts",
                    "Success",
                    true
                )
                return Result.success((response.body() as AddressBookResponse).results)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Get",
                    "AddressBookContacts",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Get",
                "AddressBookContacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Adds the contacts in contactIds to the address book named addrBookName in one request and
     * returns the results list of the reply. Duplicate or unknown ids are passed through
     * unchanged, and the events are logged as Add and AddressBookContacts.
     */
    suspend fun addContactsToAddressBook(
        addrBookName: String,
        contactIds: List<String>,
        deviceId: String,
        daasToken: String
    ): Result<List<AddressBookResponseBody>> {
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.addContactsToAddressBook(
                headers,
                addrBookName, contactIds
            )

            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Add",
                    "AddressBookContacts",
                    "Success",
                    true
                )
                Result.success((response.body() as AddressBookResponse).results)

            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Add",
                    "AddressBookContacts",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Add",
                "AddressBookContacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Deletes the single address book named addrBookName and returns true on any 2xx reply without
     * reading the success body.
     */
    suspend fun deleteAddressBook(
        addrBookName: String,
        deviceId: String,
        daasToken: String
    ): Result<Boolean> {
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.deleteAddressBook(
                headers,
                addrBookName
            )

            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "AddressBook",
                    "Success",
                    true
                )
                Result.success(true)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "AddressBook",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Delete",
                "AddressBook",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Removes the contacts in contactIds from the address book named addrBookName and returns the
     * results list of the reply. It logs under Delete and AddressBookContacts, where
     * addContactsToAddressBook uses Add.
     */
    suspend fun removeContactsFromAddressBook(
        addrBookName: String,
        contactIds: List<String>,
        deviceId: String,
        daasToken: String
    ): Result<List<AddressBookResponseBody>> {
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            val response = contactApi.removeContactsFromAddressBook(
                headers,
                addrBookName, contactIds
            )
            // Every branch of the else returns explicitly, so the value of this if expression is
            // used only on the success branch.
            return if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "AddressBookContacts",
                    "Success",
                    true
                )
                Result.success((response.body() as AddressBookResponse).results)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Delete",
                    "AddressBookContacts",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Delete",
                "AddressBookContacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }


    /**
     * Requests one page of sync data for timeStamp, selected by pageNo and pageSize, and returns
     * the whole DeltaSyncResponse. Each call fetches a single page; stepping through pages is left
     * to the caller.
     */
    suspend fun deltaSync(
        timeStamp: Long,
        pageNo: Int,
        pageSize: Int,
        deviceId: String,
        daasToken: String
    ): Result<DeltaSyncResponse> {
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            // The API takes pageSize before pageNo, the reverse of this method's parameter order.
            // Both are Int, so a swap would compile: pageNo 2 and pageSize 50 must reach the API
            // as 50 then 2.
            val response = contactApi.deltaSync(
                headers,
                timeStamp,
                pageSize,
                pageNo
            )
            return if (response.isSuccessful) {
                // The action tag here is SYNC in upper case, unlike the mixed-case tags of the
                // other methods.
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "SYNC",
                    "Contacts",
                    "Success",
                    true
                )
                // Returns the body whole rather than extracting a list from it. A missing body
                // fails the cast and ends in the catch block.
                Result.success(response.body() as DeltaSyncResponse)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "SYNC",
                    "Contacts",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )
            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "SYNC",
                "Contacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }

    /**
     * Takes a SearchContactRequest but sends only its pageSize and pageNo; searchType, searchVal,
     * all, includeImages and cid are not passed. Success returns the results list. The logs use
     * the same Search and Contacts tags as searchContact, so only the method name separates the
     * two.
     */
    suspend fun searchXDMSContact(
        searchData: SearchContactRequest,
        deviceId: String,
        daasToken: String
    ): Result<List<SearchContactsResponse>> {
        try {
            val headers = HeaderUtil.provideHeaders(deviceId, daasToken)
            // The API gets pageSize then pageNo, the same order searchContact passes them in.
            val response = contactApi.searchXDMSContact(
                headers,
                searchData.pageSize,
                searchData.pageNo
            )

            // Example: a 200 reply with two results returns Result.success with those two. A reply
            // without a body fails the cast and returns Result.error with no status code.
            if (response.isSuccessful) {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Search",
                    "Contacts",
                    "Success",
                    true
                )
                return Result.success((response.body() as SearchContactsResponseBody).results)
            } else {
                Logger.info(
                    object {}.javaClass.enclosingMethod.name,
                    "Search",
                    "Contacts",
                    "Failure",
                    true
                )
                response.errorBody()?.string()?.let {
                    if (JsonUtils.isValidJson(it)) {
                        return Result.error(
                            data = json.decodeFromString<ContactApiErrorResponse?>(it),
                            code = response.code()
                        )
                    } else {
                        return Result.error(
                            exception = Throwable("${response}.code()"), code = response.code()
                        )
                    }
                }
                return Result.error(
                    exception = Throwable("${response}.code()"), code = response.code()
                )

            }
        } catch (e: Exception) {
            Logger.error(
                e.stackTraceToString(),
                object {}.javaClass.enclosingMethod.name,
                "Search",
                "Contacts",
                "Failure",
                true
            )
            Log.e(TAG, e.localizedMessage ?: e.toString(), e)
            return Result.error(e)
        }
    }
}
