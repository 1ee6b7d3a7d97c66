/*
 * Builds and restarts four cursor loaders over the contacts provider's data rows, each chosen by
 * its loader id. A load call puts the query text in a Bundle and restarts that loader with fresh
 * Callbacks; LoaderManager then calls onCreateLoader, which turns the id and query into a
 * selection over phone and email rows sorted by display name. On finish or reset, the loader's id
 * decides which listener method receives the cursor. Restarting drops any earlier load with the
 * same id, so each new query replaces the previous result for that list.
 */
package com.valsaro.digits.contacts.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.valsaro.digits.accountmanager.UCCAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the phone and email rows of the device's contacts with LoaderManager cursor loaders:
 * all contacts (less those of this app's account), starred ones, and the cloud contacts that
 * this app's account syncs (a search and a first load). Results go to the listener.
 */
public class ContactsLoader {

    /**
     * These ids are the switch keys in createLoader and in both callbacks; any id not listed there
     * is treated as the device list.
     */
    private static final int DEVICE_CONTACTS_LOADER = 101;
    private static final int FAVORITE_CONTACTS_LOADER = 102;
    private static final int CLOUD_CONTACTS_LOADER = 103;
    private static final int CLOUD_CONTACTS_INIT_LOADER = 104;
    private static final String ARG_QUERY = "query";

    /**
     * The order here is the cursor's column order, so reordering changes the column indexes
     * readers of the cursor get; all columns are queried against ContactsContract.Data.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.Data._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.RawContacts.ACCOUNT_TYPE};

    /**
     * COLLATE LOCALIZED sorts names by the device locale rather than by raw character codes.
     */
    private static final String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME_PRIMARY
            + " COLLATE LOCALIZED ASC";

    public interface ContactsLoaderListener {
        void onDeviceContactLoadFinished(Loader<Cursor> loader, Cursor data);

        void onDeviceContactLoaderReset(Loader<Cursor> loader);

        void onFavContactLoadFinished(Loader<Cursor> loader, Cursor data);

        void onFavContactLoadReset(Loader<Cursor> loader);

        void onCloudContactLoadFinished(Loader<Cursor> loader, Cursor data);

        void onCloudContactLoaderReset(Loader<Cursor> loader);

        void onCloudContactInitFinished(Loader<Cursor> loader, Cursor data);
    }

    private final Context mContext;
    private final ContactsLoaderListener mListener;

    public ContactsLoader(Context context, ContactsLoaderListener listener) {
        // Application context, so the loaders created later keep no reference to an activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void loadDeviceContacts(LoaderManager loaderManager, String query) {
        restart(loaderManager, DEVICE_CONTACTS_LOADER, query);
    }

    public void loadFavoriteContacts(LoaderManager loaderManager, String query) {
        restart(loaderManager, FAVORITE_CONTACTS_LOADER, query);
    }

    public void loadCloudContacts(LoaderManager loaderManager, String query) {
        restart(loaderManager, CLOUD_CONTACTS_LOADER, query);
    }

    public void loadInitialCloudContacts(LoaderManager loaderManager, String query) {
        restart(loaderManager, CLOUD_CONTACTS_INIT_LOADER, query);
    }

    private void restart(LoaderManager loaderManager, int id, String query) {
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        // Restarting rather than initialising makes a changed query take effect even when a loader
        // with this id already exists.
        loaderManager.restartLoader(id, args, new Callbacks());
    }

    private Loader<Cursor> createLoader(int id, String query) {
        // Every loader starts from phone and email rows; the two MIME types are bound as the first
        // two arguments, in the same order as the placeholders.
        StringBuilder selection = new StringBuilder("(" + ContactsContract.Data.MIMETYPE + "=? OR "
                + ContactsContract.Data.MIMETYPE + "=?)");
        List<String> args = new ArrayList<>();
        args.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        args.add(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        switch (id) {
            case FAVORITE_CONTACTS_LOADER:
                // Starred filter is a literal, so no argument is added and the argument list stays
                // aligned with the placeholders.
                selection.append(" AND ").append(ContactsContract.Contacts.STARRED).append("=1");
                break;
            case CLOUD_CONTACTS_LOADER:
            case CLOUD_CONTACTS_INIT_LOADER:
                // Cloud loaders keep only rows of this app's account type.
                selection.append(" AND ").append(ContactsContract.RawContacts.ACCOUNT_TYPE).append("=?");
                args.add(UCCAccountManager.ACCOUNT_TYPE);
                break;
            default:
                // The device list excludes rows of this app's account. IS NOT is used instead of
                // != so rows with a null account type are kept, since in SQLite NULL != x is not
                // true.
                selection.append(" AND ").append(ContactsContract.RawContacts.ACCOUNT_TYPE).append(" IS NOT ?");
                args.add(UCCAccountManager.ACCOUNT_TYPE);
                break;
        }
        // An empty or null query adds no filter, so the loader returns every row of its kind.
        if (!TextUtils.isEmpty(query)) {
            selection.append(" AND (").append(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY)
                    .append(" LIKE ? OR ").append(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    .append(" LIKE ?)");
            // Example: query "ann" binds "%ann%" to both placeholders, matching names like
            // "Joanna"; on email rows the number column is the same data column as the address, so
            // addresses match too. Typed % or _ act as LIKE wildcards.
            args.add("%" + query + "%");
            args.add("%" + query + "%");
        }
        return new CursorLoader(mContext, ContactsContract.Data.CONTENT_URI, PROJECTION,
                selection.toString(), args.toArray(new String[0]), SORT_ORDER);
    }

    private class Callbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A null bundle is read as no query, giving an unfiltered load.
            return createLoader(id, args == null ? null : args.getString(ARG_QUERY));
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The device loader id has no case of its own and reaches the listener through the
            // default branch.
            switch (loader.getId()) {
                case FAVORITE_CONTACTS_LOADER:
                    mListener.onFavContactLoadFinished(loader, data);
                    break;
                case CLOUD_CONTACTS_LOADER:
                    mListener.onCloudContactLoadFinished(loader, data);
                    break;
                case CLOUD_CONTACTS_INIT_LOADER:
                    mListener.onCloudContactInitFinished(loader, data);
                    break;
                default:
                    mListener.onDeviceContactLoadFinished(loader, data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            switch (loader.getId()) {
                case FAVORITE_CONTACTS_LOADER:
                    mListener.onFavContactLoadReset(loader);
                    break;
                case CLOUD_CONTACTS_LOADER:
                // Both cloud loaders reset through one listener method; the listener has no
                // separate reset for the initial load.
                case CLOUD_CONTACTS_INIT_LOADER:
                    mListener.onCloudContactLoaderReset(loader);
                    break;
                default:
                    mListener.onDeviceContactLoaderReset(loader);
                    break;
            }
        }
    }
}
