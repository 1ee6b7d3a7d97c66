/*
 * Defines the contract for contact sources, where each lookup reports its result through a
 * callback interface instead of a return value. Every callback has a success method and a no-data
 * method, and the cloud callback also has an error case. Refresh and reset operations complete the
 * interface.
 */
package com.valsaro.digits.contacts.data.source;

import com.valsaro.digits.contacts.domain.model.Contact;

import java.util.List;

public interface ContactsDataSource {

    interface LoadContactsCallback {

        void onContactsLoaded(List<Contact> flist);

        void onDataNotAvailable();
    }

    interface CloudContactsCallback {

        void onCloudContactsLoaded(List<Contact> flist);

        void onDataNotAvailable();

        void onError();
    }

    interface GetContactCallback {

        void onContactLoaded(Contact contact);

        void onDataNotAvailable();
    }

    interface DownloadContactsCallback{
        void onDownloadSuccess();
        void onDownloadFail();
    }

    interface LoadFavoriteContactsCallback {

        void onFavoriteContactsLoaded(List<Contact> flist);

        void onDataNotAvailable();
    }

    void getContacts(LoadContactsCallback callback, String searchString);

    void getCloudContacts(CloudContactsCallback callback, String searchString);

    /**
     * The implementing repository reads networkSearch as a choice between its server cache and
     * remote source on one side and the local source on the other.
     */
    void getContact(GetContactCallback callback, String contactId, boolean networkSearch);

    void getFavoriteContacts(LoadFavoriteContactsCallback callback, String searchString, boolean isDefaultSearch);

    void refreshContacts();

    void resetData();

}
