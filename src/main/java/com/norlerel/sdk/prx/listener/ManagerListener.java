/*
 * One callback per presence and address-book operation, each with a success flag. Address-book
 * upload and download, contact add or update and delete, profile fetch, and bulk add or update and
 * delete also carry an int code; the rest pass only the PRXObj and flag.
 */
package com.norlerel.sdk.prx.listener;

import android.os.Parcelable;

import com.norlerel.sdk.prx.prxObjects.PRXObj;

/**
 * Presence / address-book results handed from PRXHandler to PRXManager. It extends Parcelable, so
 * the manager can travel in the event Bundles.
 */
public interface ManagerListener extends Parcelable {
    /**
     * Code sits beside the flag, so a failure can be told apart by its value.
     */
    void onUploadAddressBook(PRXObj prxObj, boolean isSuccess, int code);

    void onDownloadAddressBook(PRXObj prxObj, boolean isSuccess, int code);

    void onDeleteAddressBook(PRXObj prxObj, boolean isSuccess);

    void onGetRCSContactsResponse(PRXObj prxObj, boolean isSuccess);

    void onAddOrUpdateContact(PRXObj prxObj, boolean isSuccess, int code);

    void onDownloadContact(PRXObj prxObj, boolean isSuccess);

    void onDeleteContact(PRXObj prxObj, boolean isSuccess, int code);

    void onUploadProfilePicture(PRXObj prxObj, boolean isSuccess);

    void onDeleteProfilePicture(PRXObj prxObj, boolean isSuccess);

    void onDownloadProfilePicture(PRXObj prxObj, boolean isSuccess);

    void onFetchProfile(PRXObj prxObj, boolean isSuccess, int code);

    void onFetchPresence(PRXObj prxObj, boolean isSuccess);

    void onPublishPresence(PRXObj prxObj, boolean isSuccess);

    void onAddOrUpdateBulkContacts(PRXObj prxObj, boolean isSuccess, int code);

    void onDeleteBulkContacts(PRXObj prxObj, boolean isSuccess, int code);

    void onFetchBulkUserProfile(PRXObj prxObj, boolean isSuccess);

    /**
     * The rules callbacks take no PRXObj: get passes the line as a String, while set and delete
     * pass only the flag.
     */
    void onGetPrxRules(String line, boolean isSuccess);

    void onSetPrxRules(boolean isSuccess);

    void onDeletePRxRules(boolean isSuccess);
}
