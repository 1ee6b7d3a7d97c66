/*
 * Exposes contact, linked-account and address-book operations as Kotlin Flows that emit Result
 * values. Most public methods either build a flow that invokes a per-operation result object with
 * the flow's collector, or return a flow made by a helper function. They then move that upstream
 * work onto Dispatchers.IO with flowOn, so callers can collect from any thread. Every operation
 * takes a device id and a nullable DaaS token. The Koin-injected ContactService is called directly
 * only in addContactsToAddressBook and fetchXDMSContact. fetchXDMSContact differs from the rest:
 * it is a suspend function that requests pages in a loop and returns a plain list.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.DeltaSyncResponse
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.DigitsContactHelper
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactRequest
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponse
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody
import com.valsaro.android.sdk.contacts.data.models.Status
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import org.koin.core.component.inject

/**
 * Implements ContactSDKKoinComponent so that the inject() delegate below can resolve dependencies
 * from the SDK's Koin setup.
 */
internal class ContactApiRepo : ContactSDKKoinComponent {
    /**
     * The inject() delegate resolves the service lazily on first access, so Koin must already hold
     * a ContactService binding before any method here reaches it.
     */
    internal val contactService: ContactService
            by inject()

    fun createContact(
        contactToCreate: DigitsContact,
        deviceId: String, daasToken: String?
    ): Flow<Result<String>> {
        // The result object is built and then invoked with the flow's collector, so it emits its
        // own Result values into this flow; this@ContactApiRepo is passed so it can reach the
        // repo.
        return flow { CreateContactResult(daasToken, this@ContactApiRepo, contactToCreate, deviceId)(this) }.flowOn(Dispatchers.IO)
    }

    fun updateContact(
        contactToUpdate: DigitsContact, deviceId: String, daasToken: String?
    ): Flow<Result<String>> {
        // The helper returns a ready-made Flow, and flowOn shifts only the upstream work of that
        // flow onto IO.
        return updateContactResult(daasToken, contactToUpdate, deviceId).flowOn(Dispatchers.IO)
    }

    fun deleteContact(
        delContactList: List<String>,
        deviceId: String, daasToken: String?
    ): Flow<Result<Unit>> {
        return flow { DeleteContactResult(daasToken, this@ContactApiRepo, delContactList, deviceId)(this) }.flowOn(Dispatchers.IO)
    }

    fun searchContact(
        searchData: SearchContactRequest,
        deviceId: String, daasToken: String?
    ): Flow<Result<List<SearchContactsResponse>>> {
        return searchContactFlow(daasToken, this@ContactApiRepo, searchData, deviceId).flowOn(Dispatchers.IO)
    }

    fun getContactById(
        id: String,
        deviceId: String, daasToken: String?
    ): Flow<Result<SearchContactsResponseBody>> {
        return getContactByIdFlow(daasToken, id, deviceId).flowOn(Dispatchers.IO)
    }

    fun linkGoogleAccount(
        accessToken: String,
        deviceId: String, daasToken: String?
    ): Flow<Result<Boolean>> {
        return linkGoogleAccountFlow(daasToken, this@ContactApiRepo, accessToken, deviceId).flowOn(Dispatchers.IO)
    }

    fun linkMicrosoftAccount(
        accessToken: String,
        deviceId: String, daasToken: String?
    ): Flow<Result<Boolean>> {
        return linkMicrosoftAccountFlow(daasToken, this@ContactApiRepo, accessToken, deviceId).flowOn(Dispatchers.IO)
    }

    fun unlinkAccount(
        linkedAccount: LinkedAccount,
        deviceId: String, daasToken: String?
    ): Flow<Result<Boolean>> {
        return unlinkAccountResult(daasToken, linkedAccount, deviceId).flowOn(Dispatchers.IO)
    }

    fun getLinkedAccounts(
        deviceId: String, daasToken: String?
    ): Flow<Result<List<LinkedAccount>>> {
        return getLinkedAccountsFlow(daasToken, deviceId).flowOn(Dispatchers.IO)
    }

    fun getAllAddressBook(
        deviceId: String, daasToken: String?
    ): Flow<Result<List<AddressBookResponseBody>>> {
        return getAllAddressBookFlow(daasToken, deviceId).flowOn(Dispatchers.IO)
    }

    fun createAddressBook(
        map: HashMap<String, List<String>>, deviceId: String, daasToken: String?
    ): Flow<Result<List<AddressBookResponseBody>>> {
        return flow { CreateAddressBookResult(daasToken, this@ContactApiRepo, map, deviceId)(this) }.flowOn(Dispatchers.IO)
    }

    fun deleteAddressBooks(
        deviceId: String,
        daasToken: String?
    ): Flow<Result<Boolean>> {
        return flow { DeleteAddressBooksResult(daasToken, this@ContactApiRepo, deviceId)(this) }.flowOn(Dispatchers.IO)
    }

    fun renameAddressBook(
        oldName: String,
        newName: String,
        deviceId: String, daasToken: String?
    ): Flow<Result<List<AddressBookResponseBody>>> {
        return renameAddressBookFlow(daasToken, this@ContactApiRepo, oldName, newName, deviceId).flowOn(Dispatchers.IO)
    }

    fun getContactFromAddressBook(
        addrbookName: String,
        deviceId: String, daasToken: String?
    ): Flow<Result<List<AddressBookResponseBody>>> {
        return getContactFromAddressBookFlow(daasToken, addrbookName, deviceId).flowOn(Dispatchers.IO)
    }

    fun addContactsToAddressBook(
        addrBookName: String,
        contactIds: List<String>,
        deviceId: String, daasToken: String?
    ): Flow<Result<List<AddressBookResponseBody>>> = flow {
        // A null or empty token short-circuits the flow with one 401 error Result and no service
        // call.
        if (daasToken.isNullOrEmpty()) {
            emit(
                Result.error(
                    data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in addContactsToAddressBook"),
                    code =
                    401
                )
            )
            // Ends the flow after the single error emission, so the service call below runs only
            // with a non-empty token.
            return@flow
        }
        // Whatever Result the service returns, success or error, is emitted unchanged as the
        // flow's only value.
        val result = contactService.addContactsToAddressBook(
            addrBookName, contactIds,
            deviceId, daasToken
        )
        emit(result)
    }.flowOn(Dispatchers.IO)

    /**
     * Follows the same result-object pattern as createContact, passing the address book name
     * through.
     */
    fun deleteAddressBook(addrBookName: String, deviceId: String, daasToken: String?): Flow<Result<Boolean>> {
        return flow { DeleteAddressBookResult(daasToken, this@ContactApiRepo, addrBookName, deviceId)(this) }.flowOn(Dispatchers.IO)
    }

    fun removeContactsFromAddressBook(
        addrBookName: String,
        contactIds: List<String>, deviceId: String, daasToken: String?
    ): Flow<Result<List<AddressBookResponseBody>>> {
        return removeContactsFromAddressBookFlow(daasToken, this@ContactApiRepo, addrBookName, contactIds, deviceId).flowOn(Dispatchers.IO)
    }

    fun deltaSync(
        timeStamp: Long,
        pageNo: Int, pageSize: Int,
        deviceId: String, daasToken: String?
    ): Flow<Result<DeltaSyncResponse>> {
        // This is the only call here with no flowOn, so its dispatcher is whatever deltaSyncFlow
        // or the collector provides.
        return deltaSyncFlow(daasToken, timeStamp, pageNo, pageSize, deviceId)
    }

    /**
     * Fetches XDMS contacts page by page and returns them as a list.
     *
     * @param deviceId The device ID for the XDMS request.
     * @param daasToken The DaaS token used for authenticating the request.
     * @return The [DigitsContact] list fetched so far; an empty list if the DaaS token is missing.
     */
    suspend fun fetchXDMSContact(deviceId: String, daasToken: String?): List<DigitsContact> {
        // A missing token returns an empty list without any request, the same outcome as an
        // account with no XDMS contacts.
        if (daasToken.isNullOrEmpty()) return emptyList()
        // Paging starts at 1, and the page number is a Long because SearchContactRequest takes it
        // that way.
        var pageNo = 1L
        var isMoreDataToBeFetched = true
        val localXDMSList = mutableListOf<DigitsContact>()

        var resource: Result<List<SearchContactsResponse>>? = null
        // Each handled status resets resource to null, so the loop keeps running while
        // isMoreDataToBeFetched stays true; the check below exits once a page marks the end.
        while (resource != null || isMoreDataToBeFetched) {
            if (!isMoreDataToBeFetched) {
                break
            }

            val request = SearchContactRequest(pageNo = pageNo)
            resource = contactService.searchXDMSContact(request, deviceId, daasToken)
            // SUCCESS and ERROR both reset resource to null.
            when (resource.status) {
                Status.SUCCESS -> {
                    // Only the first element of the response list is read; a null or empty list
                    // ends paging.
                    if (!resource.data.isNullOrEmpty() && resource.data[0] != null) {
                        // For example, page 1 of 3 sets the flag true and the next request asks
                        // for page 2. On page 3 of 3 the numbers match, the flag turns false, and
                        // the loop exits after that page's contacts are added.
                        isMoreDataToBeFetched = resource.data[0].currentPageNo != resource.data[0].totalPages
                        pageNo++
                        val xdmsList = resource.data[0].contacts?.map {
                            // Each mapped contact is tagged with source "xdms". A null contacts
                            // list adds nothing, but paging still follows the flag set above.
                            DigitsContactHelper.digitsContactMapper(it).apply { source = "xdms" }
                        } ?: emptyList()
                        localXDMSList.addAll(xdmsList)
                    } else {
                        // A success with no usable page data stops the loop and keeps the contacts
                        // gathered so far.
                        isMoreDataToBeFetched = false
                    }
                    resource = null
                }

                Status.ERROR -> {
                    // An error stops paging without throwing; the error details are dropped, and
                    // earlier pages stay in the returned list.
                    isMoreDataToBeFetched = false
                    resource = null
                }
            }
        }

        // Contacts appear in page order, each page's entries in the order the mapper produced
        // them.
        return localXDMSList
    }
}
