/*
 * Declares the presence, address-book, contact, profile-picture and PRx-rule requests an app can
 * make. Each request names the account and the line it acts on. The calls return nothing, and each
 * outcome arrives later as the matching IPRXListener callback. The etag arguments pair with the
 * etag values that those callbacks hand back.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.prx.prxObjects.Contact;
import com.norlerel.sdk.prx.prxObjects.ContactCollection;

import java.util.ArrayList;

/**
 * App-facing presence and address-book requests; each result comes back through IPRXListener.
 */
public interface IPRX {
    void uploadAddressBook(Account account, String lineInfo, ContactCollection contactCollection);

    /**
     * The etag passed here pairs with the etag that onUploadAddressBook and onDownloadAddressBook
     * report.
     */
    void downloadAddressBook(Account account, String lineInfo, String etag);

    void deleteAddressBook(Account account, String lineInfo);

    void getRCSContacts(Account account, String line);

    /**
     * Adds the contact or replaces an existing one. The result comes through onAddOrUpdateContact
     * with a new etag.
     */
    void addOrUpdateContact(Account account, String lineInfo, Contact contact, String etag);

    void deleteContact(Account account, String lineInfo, String contactId, String etag);

    void downloadContact(Account account, String lineInfo, String contactId);

    void uploadProfilePicture(Account account, String line, String storeUrl, String filePath);

    void deleteProfilePicture(Account account, String line, String userId, String fileUrl);

    void fetchProfile(Account account, String line, String presentityUserId);

    void downloadIconFromMstore(Account account, String line, String localFileUrl, String presentityFileUrl);

    void fetchPresence(Account account, String line, String presentityUserId);

    void publishPresence(Account account, String line, String activity, String deviceId, String deviceTypeString);

    /**
     * The bulk form takes a whole ContactCollection and a single etag covering the whole set.
     */
    void addOrUpdateBulkContacts(Account account, String line, ContactCollection contactCollection, String etag);

    /**
     * Deletes every contact whose id is in the list, under one etag. The result comes through
     * onDeleteBulkContacts.
     */
    void deleteBulkContacts(Account account, String line, ArrayList<String> contactIdArrSet, String etag);

    /**
     * The user ids are fetched together. The results arrive as one list of Presence objects in
     * onFetchBulkUserProfile.
     */
    void fetchBulkUserProfile(Account account, String line, ArrayList<String> presentityUserSet);

    void getPrxRules(Account account, String line);

    /**
     * A single flag switches the rules on or off for the line.
     */
    void setPRxRules(Account account, String line, boolean enable);

    void deletePrxRules(Account account, String line);
}
