/*
 * Serves contacts from a local and a remote data source through one shared instance, and keeps the
 * contacts fetched from the remote source in memory by id. getContacts merges those cached
 * contacts with results from both sources. getContact answers from the cache when it can and asks
 * the remote source only on a miss. refreshContacts does not clear anything itself: it sets a
 * flag, and the next server lookup in getContact clears the cache. getCloudContacts,
 * getFavoriteContacts and resetData have empty bodies, so their callbacks are never called.
 */
package com.valsaro.digits.contacts.data.source;

import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.valsaro.digits.contacts.domain.model.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsRepository implements ContactsDataSource {

    /**
     * Null until the first getInstance call and again after destroyInstance.
     */
    private static ContactsRepository INSTANCE;
    private final ContactsDataSource mContactsLocalDataSource;
    private final ContactsDataSource mContactsRemoteDataSource;

    Map<String, Contact> mCachedContacts;

    /**
     * Contacts returned by the remote getContact, keyed by contact id. This stays null until the
     * first remote hit stores one.
     */
    Map<String, Contact> mCachedServerContacts;

    /**
     * Set by refreshContacts and reset by the server path of getContact, which also empties the
     * cache when it sees the flag.
     */
    boolean mCacheIsDirty = false;

    // Prevent direct instantiation.
    private ContactsRepository(ContactsDataSource contactsLocalDataSource,
                             ContactsDataSource contactsRemoteDataSource) {
        mContactsLocalDataSource = Preconditions.checkNotNull(contactsLocalDataSource);
        mContactsRemoteDataSource = Preconditions.checkNotNull(contactsRemoteDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param contactsLocalDataSource  the device storage data source
     * @param contactsRemoteDataSource the backend data source
     * @return the {@link ContactsRepository} instance
     */
    public static ContactsRepository getInstance(ContactsDataSource contactsLocalDataSource,
                                               ContactsDataSource contactsRemoteDataSource) {
        // Once the instance exists, the data sources passed to later calls are ignored.
        if (INSTANCE == null) {
            INSTANCE = new ContactsRepository(contactsLocalDataSource, contactsRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Drops the single instance so the next {@link #getInstance} call creates a new one.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getContacts(final LoadContactsCallback callback, final String searchString) {

        Preconditions.checkNotNull(callback);

        // Entries are added in a fixed order: cached server contacts first, then remote results,
        // then local results. The check at the end reads the list as soon as both source calls
        // return, so it counts only entries whose callbacks have already run by then.
        final List<Contact> contactList = new ArrayList<Contact>();

        // Cached contacts are added whatever the search string is, so a null or empty search can
        // still return results. getContacts does not check mCacheIsDirty, so entries left over
        // after refreshContacts are still included.
        if(mCachedServerContacts != null && !mCachedServerContacts.isEmpty()){
            //add from cache
            contactList.addAll(new ArrayList<Contact>(mCachedServerContacts.values()));
        }

        // The remote source is asked only for three or more characters. For example, "ab" goes to
        // the local source only, while "abc" goes to both.
        if (!TextUtils.isEmpty(searchString) && searchString.length() > 2) {
            mContactsRemoteDataSource.getContacts(new LoadContactsCallback() {
                @Override
                public void onContactsLoaded(List<Contact> contacts) {
                    contactList.addAll(contacts);
                }

                @Override
                public void onDataNotAvailable() {

                }
            }, searchString);
        }

        // The local source is asked for any non-empty search string.
        if (!TextUtils.isEmpty(searchString)) {
            mContactsLocalDataSource.getContacts(new LoadContactsCallback() {
                @Override
                public void onContactsLoaded(List<Contact> contacts) {
                    contactList.addAll(contacts);
                }

                @Override
                public void onDataNotAvailable() {

                }
            }, searchString);
        }

        // If the cache is empty and neither source added anything, the caller gets
        // onDataNotAvailable. This happens, for example, with an empty cache and a null search.
        if(!contactList.isEmpty()){
            callback.onContactsLoaded(contactList);
        }else{
            callback.onDataNotAvailable();
        }

    }

    @Override
    public void getCloudContacts(final CloudContactsCallback callback, final String searchString) {

    }

    @Override
    public void getContact(final GetContactCallback callback, final String contactId, boolean fromServer) {

        Preconditions.checkNotNull(callback);

        if (fromServer) {
            // A cache hit answers without a remote call. Cached entries are dropped only after
            // refreshContacts.
            if (mCacheIsDirty) {
                // The flag is cleared even when no cache exists yet, so one refresh causes at most
                // one clearing.
                if (mCachedServerContacts != null) {
                    mCachedServerContacts.clear();
                }
                mCacheIsDirty = false;
            }
            if (mCachedServerContacts != null && mCachedServerContacts.containsKey(contactId)) {
                callback.onContactLoaded(mCachedServerContacts.get(contactId));
            } else {
                // On a miss, the fetched contact is cached before the caller is told. A second
                // lookup of the same id is then answered from the cache with no remote call.
                mContactsRemoteDataSource.getContact(new GetContactCallback() {
                    @Override
                    public void onContactLoaded(Contact contact) {
                        addContactToCache(contact);
                        callback.onContactLoaded(contact);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        callback.onDataNotAvailable();
                    }
                }, contactId, fromServer);
            }
        } else {
            // The local path neither reads nor fills the server cache.
            mContactsLocalDataSource.getContact(new GetContactCallback() {
                @Override
                public void onContactLoaded(Contact task) {
                    callback.onContactLoaded(task);
                }

                @Override
                public void onDataNotAvailable() {
                    callback.onDataNotAvailable();
                }
            }, contactId, fromServer);
        }
    }

    @Override
    public void getFavoriteContacts(final LoadFavoriteContactsCallback callback, final String searchString, boolean isDefaultSearch) {

    }

    @Override
    public void refreshContacts() {
        // Only the next getContact call with fromServer set to true acts on this flag.
        mCacheIsDirty = true;
    }

    /**************** Cache helper methods *********************/

    private void addContactToCache(Contact contact) {
        // The map is created on first use. LinkedHashMap keeps the order of first insertion, and
        // putting an existing id replaces the contact but keeps its place in that order.
        if (mCachedServerContacts == null) {
            mCachedServerContacts = new LinkedHashMap<>();
        }
        mCachedServerContacts.put(contact.getId(), contact);
    }

    @Override
    public void resetData() {

    }
}
