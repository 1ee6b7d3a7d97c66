/*
 * Receives the outcome of each request made through IPRX, with isSuccess telling whether it
 * worked. Most callbacks echo the line the request was made on. Address-book and contact callbacks
 * also carry an int code and the etag to use with the next request on the same data. Results for
 * set and delete of PRx rules carry only the outcome.
 */
package com.norlerel.sdk.api.listener;

import com.norlerel.sdk.prx.prxObjects.Contact;
import com.norlerel.sdk.prx.prxObjects.ContactCollection;
import com.norlerel.sdk.prx.prxObjects.PRXObj;
import com.norlerel.sdk.prx.prxObjects.Presence;

import java.util.ArrayList;

/**
 * App-facing results of the presence and address-book requests made through PRXManager.
 */
public interface IPRXListener {
    void onUploadAddressBook(String line, boolean isSuccess, String etag, int code);

    void onDownloadAddressBook(String line, boolean isSuccess, String etag, ContactCollection contactCollection, int code);

    void onDeleteAddressBook(String line, boolean isSuccess);

    void onGetRCSContactsResponse(String line, boolean isSuccess, ArrayList<String> contactIdList);

    /**
     * Reports both the single contactId that was added or updated and a contactIdList.
     */
    void onAddOrUpdateContact(String line, boolean isSuccess, String etag, String contactId, int code, ArrayList<String> contactIdList);

    void onDownloadContact(String line, boolean isSuccess, String etag, Contact contact);

    void onDeleteContact(String line, boolean isSuccess, String contactId, int code, String etag);

    void onUploadProfilePicture(String fileName, String line, boolean isSuccess);

    void onDeleteProfilePicture(String line, boolean isSuccess);

    /**
     * Unlike the other callbacks it has no line argument; the result comes as a PRXObj with a
     * code.
     */
    void onFetchProfile(PRXObj prxObj, boolean isSuccess, int code);

    void onFetchPresence(String line, boolean isSuccess, String activity, String deviceId, String presentityUserId);

    void onPublishPresence(String line, boolean isSuccess);

    void onAddOrUpdateBulkContacts(String line, boolean isSuccess, String etag, int code, ArrayList<String> contactIdList);

    void onDeleteBulkContacts(String line, boolean isSuccess, int code, String etag);

    /**
     * One callback returns the whole bulk profile result as a list of Presence objects.
     */
    void onFetchBulkUserProfile(String line, boolean isSuccess, ArrayList<Presence> presenceList);

    void onGetPrxRules(String line, boolean isSuccess);

    /**
     * Set and delete rule results carry no line, only whether they worked.
     */
    void onSetPrxRules(boolean isSuccess);

    void onDeletePrxRules(boolean isSuccess);
}
