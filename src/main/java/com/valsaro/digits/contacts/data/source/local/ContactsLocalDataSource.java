/*
 * Reads contacts from the Android contacts provider and turns them into domain Contact objects and
 * flat search entries. List queries for all, favourite and cloud contacts start through a
 * ContactsLoader, using a LoaderManager supplied from outside. The loader reports back through the
 * ContactsLoaderListener methods, which parse the cursor with ParseCursorData and hand the result
 * to the callback stored by the matching get method. Single contacts are read synchronously from
 * the Data table by contact ID. Parsed entries are also published to the UCCMainApp instance as
 * the dialer or cloud list, and the static loadContactIsProgress flag controls whether loader
 * results are delivered.
 */
package com.valsaro.digits.contacts.data.source.local;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.common.base.Preconditions;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.contacts.data.source.ContactsDataSource;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.model.EmailItem;
import com.valsaro.digits.contacts.domain.model.PhoneItem;
import com.valsaro.digits.contacts.ui.ContactsLoader;
import com.valsaro.digits.domain.dataaccess.httppab.xml.XMLCreatorConstant;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsLocalDataSource implements ContactsDataSource, ContactsLoader.ContactsLoaderListener{

    /**
     * Singleton held for the process; it is created once in getInstance and never replaced.
     */
    private static ContactsLocalDataSource INSTANCE;

    private Context mContext;

    private static final String TAG = "ContactsLocalDataSource";

    final String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.HAS_PHONE_NUMBER
    };
    /**
     * getContacts and getFavoriteContacts need both this and loaderManager already set.
     * getCloudContacts and initCloudContacts create it on demand and need only loaderManager.
     */
    private ContactsLoader contactsLoader = null;
    private LoaderManager loaderManager = null;
    /**
     * Each callback field holds only the latest caller for its kind of list. A new request
     * overwrites it, and resetData clears it so late loader results are dropped.
     */
    private LoadContactsCallback mLoadContactsCallback = null;
    private LoadFavoriteContactsCallback mFavContactsCallback = null;
    private CloudContactsCallback mCloudContactsCallback = null;
    /**
     * Shared result list: getContacts and getCloudContacts clear it, and ParseCursorData refills
     * it for non-favourite loads and returns this same instance.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * One search entry per non-empty phone or email row, published to UCCMainApp as the contacts
     * list.
     */
    private List<com.valsaro.digits.contacts.contact_search.Contact> dialerContactsList = new ArrayList<>();
    private List<com.valsaro.digits.contacts.contact_search.Contact> cloudContactsList = new ArrayList<>();

    /**
     * Query for the Data rows of one contact. The int constants are column positions and must stay
     * in step with the order of PROJECTION; for example, DATA1 = 2 points at Phone.NUMBER, the
     * provider's generic data1 column.
     */
    private interface ContactQuery {
        String SELECTION = ContactsContract.Data.CONTACT_ID + " = ?";
        /**
         * Sorting by MIME type groups a contact's phone, email and postal rows together.
         */
        String SORT_ORDER = ContactsContract.Data.MIMETYPE;
        String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                "account_type_and_data_set",
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone._ID
        };

        int CONTACT_ID = 0;
        int MIMETYPE = 1;
        int DATA1 = 2;
        int DATA2 = 3;
        int DATA3 = 4;
        int DISPLAY_NAME_PRIMARY = 5;
        int PHOTO_THUMBNAIL_URI = 6;
        int IS_FAVORITE = 7;
        int ACCOUNT_TYPE = 8;

        int LOOKUP_KEY = 9;
        int IS_PRIMARY = 10;
        int IS_SUPER_PRIMARY = 11;
        int _ID = 12;


        /**
         * Shared static array: getContact writes the requested ID into slot 0 just before each
         * query, so it always holds the last ID asked for.
         */
        String[] SELECTION_ARGS = {""};
    }

    /**
     * Public and static, so it is shared and can be set from outside; within this class it is only
     * assigned false. While it is true, the three load-finished callbacks drop their results and
     * getCloudContacts returns at once.
     */
    public static boolean loadContactIsProgress = false;

    protected ContactsLocalDataSource(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Creation is guarded by the class lock. The context is used only on the first call; later
     * calls ignore it.
     */
    public static ContactsLocalDataSource getInstance(@NonNull Context context) {
        synchronized (ContactsLocalDataSource.class) {
            if (INSTANCE == null) {
                INSTANCE = new ContactsLocalDataSource(context);
            }
            return INSTANCE;
        }
    }

    /**
     * Asks the provider for the largest display-photo edge in pixels, reading the first column of
     * the first row. Below API 14 that URI is not available, so a fixed 96 is returned.
     */
    public static int getMaxContactPhotoSize(Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            Uri contactUri = ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI;
            final String[] projection =
                    {ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM};

            final Cursor c =
                    context.getContentResolver().query(contactUri, projection, null, null, null);

            try {
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                c.close();
            }
        } else {
            return 96;
        }
    }

    public void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public void initContactsLoader(Context context) {
        contactsLoader = new ContactsLoader(context, this);
    }

    /**
     * Stores the callback and starts the device-contacts load. Loaded rows come back through
     * onDeviceContactLoadFinished.
     */
    @Override
    public void getContacts(@NonNull LoadContactsCallback callback, String query) {
        contacts.clear();
        if (mLoadContactsCallback != null) {
            mLoadContactsCallback = null;
        }
        mLoadContactsCallback = callback;
        if (loaderManager != null && contactsLoader != null) {
            contactsLoader.loadDeviceContacts(loaderManager, query);
        } else {
            FileLogUtils.e(TAG, "getContacts. Please set LoaderManger!!!");
        }

        // contacts was cleared at the top, so unless the loader delivered rows before returning,
        // this reports onDataNotAvailable first. A later load result then reaches the same
        // callback through onDeviceContactLoadFinished.
        if (contacts.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onContactsLoaded(contacts);
        }
    }

    /**
     * Drops every stored callback and the LoaderManager and empties contacts. After this the get
     * methods only log an error until setLoaderManager is called again; contactsLoader itself is
     * kept.
     */
    @Override
    public void resetData() {
        if (mLoadContactsCallback != null) {
            mLoadContactsCallback = null;
        }
        if (mFavContactsCallback != null) {
            mFavContactsCallback = null;
        }
        if (mCloudContactsCallback != null) {
            mCloudContactsCallback = null;
        }

        if (loaderManager != null) {
            loaderManager = null;
        }
        contacts.clear();
        loadContactIsProgress = false;
    }

    /**
     * Reports whether a LoaderManager is currently set.
     */
    public boolean isLoaderManagerSet() {
        if (loaderManager != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronous lookup of one contact by contact ID. Without read/write contact permission the
     * callback gets onDataNotAvailable and no query runs.
     */
    @Override
    public void getContact(@NonNull GetContactCallback callback, @NonNull String id, boolean withPhoto) {
        if (!PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            callback.onDataNotAvailable();
            return;
        }
        ContentResolver cr = mContext.getContentResolver();
        ContactQuery.SELECTION_ARGS[0] = id;
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, ContactQuery.PROJECTION, ContactQuery.SELECTION, ContactQuery.SELECTION_ARGS, ContactQuery.SORT_ORDER);

        Contact contact = readContactCursorData(cursor);

        if (contact == null) {
            callback.onDataNotAvailable();
        } else {
            callback.onContactLoaded(contact);
        }
        // The cursor is closed only after the callback, but the callback receives a built Contact
        // and not the cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Unlike getContacts, no result is reported here; the parsed list arrives later through
     * onCloudContactLoadFinished.
     */
    @Override
    public void getCloudContacts(CloudContactsCallback callback, String query) {

        FileLogUtils.d(TAG,"getCloudContacts loadContactIsProgress:" + loadContactIsProgress);

        if (loadContactIsProgress) return;

        contacts.clear();
        if (mCloudContactsCallback != null) {
            mCloudContactsCallback = null;
        }
        mCloudContactsCallback = callback;
        if (contactsLoader == null) {
            contactsLoader = new ContactsLoader(mContext, this);
        }
        if (loaderManager != null) {
            contactsLoader.loadCloudContacts(loaderManager, query);
        } else {
            FileLogUtils.e(TAG, "getCloudContacts. Please set LoaderManger!!!");
        }
    }

    @Override
    public void refreshContacts() {

    }

    /**
     * Without READ_CONTACTS this returns without calling the callback at all, unlike getContact,
     * which reports onDataNotAvailable.
     */
    @Override
    public void getFavoriteContacts(@NonNull LoadFavoriteContactsCallback callback, String query, boolean withPhoto) {

        if (!Permission.hasPermission(mContext, Manifest.permission.READ_CONTACTS)) {
            FileLogUtils.i(TAG, "getFavoriteContacts no contact permission to read contacts");
            return;
        }

        if (mFavContactsCallback != null) {
            mFavContactsCallback = null;
        }
        mFavContactsCallback = callback;


        if (loaderManager != null && contactsLoader != null) {
            contactsLoader.loadFavoriteContacts(loaderManager, query);
        } else {
            FileLogUtils.e(TAG, "getContacts. Please set LoaderManger!!!");
        }
    }

    /**
     * A single provider update sets STARRED to 0 on every contact where it is currently 1,
     * un-starring all of them at once.
     */
    public void removeAllContactFromFavorites(Context context) {
        // Query used to remove contacts from favorites for multiple contacts
        ContentValues values = new ContentValues();
        String[] selectionArguments = new String[]{"1"};
        String whereClause = ContactsContract.Contacts.STARRED + "=?";
        values.put(ContactsContract.Contacts.STARRED, 0);
        context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, whereClause, selectionArguments);

    }

    /**
     * Starts the initial cloud load. Its result is handled in onCloudContactInitFinished, which
     * only refreshes the app-wide cloud list and informs no callback.
     */
    public void initCloudContacts(String query) {
        FileLogUtils.d(TAG, "initCloudContacts ");

        if (contactsLoader == null) {
            contactsLoader = new ContactsLoader(mContext, this);
        }
        if (loaderManager != null) {
            contactsLoader.loadInitialCloudContacts(loaderManager, query);
        } else {
            FileLogUtils.e(TAG, "initCloudContacts. Please set LoaderManger!!!");
        }
    }

    /**
     * The cursor must already hold one contact's Data rows. Contact-level fields are read once
     * from the first row; then each row adds a phone, email or postal item according to its MIME
     * type, and other types are skipped. An empty or null cursor gives null.
     */
    private Contact readContactCursorData(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        boolean isPrimary;
        boolean isSuperPrimary;
        long _id;
        String id;
        String lookUpKey;
        String displayNamePrimary;
        String photoThumbnailUri;
        int isFavourite;
        String sourceType;

        // label keeps its value across rows, but each email row resets it before the lookup.
        String mimetype, label = "", phone = "";
        int type = 0;
        List<PhoneItem> phone_items = new ArrayList<>();
        List<EmailItem> email_items = new ArrayList<>();
        List<EmailItem> postalAddress = new ArrayList<>();
        id = cursor.getString(ContactQuery.CONTACT_ID);
        displayNamePrimary = cursor.getString(ContactQuery.DISPLAY_NAME_PRIMARY);
        photoThumbnailUri = cursor.getString(ContactQuery.PHOTO_THUMBNAIL_URI);
        isFavourite = cursor.getInt(ContactQuery.IS_FAVORITE);
        sourceType = cursor.getString(ContactQuery.ACCOUNT_TYPE);
        lookUpKey = cursor.getString(ContactQuery.LOOKUP_KEY);

        do {
            mimetype = cursor.getString(ContactQuery.MIMETYPE);
            if (mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                phone = cursor.getString(ContactQuery.DATA1);
                String str_type = cursor.getString(ContactQuery.DATA2);
                // Defaults apply when TYPE is null, is not an integer, or has no label resource:
                // type 0 and label "Mobile".
                String str_label = "Mobile";
                type = 0;
                if(str_type!=null) {
                    try {
                        type = Integer.parseInt(str_type);
                        str_label = mContext.getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
                    } catch (Exception e) {
                    }
                }
                isPrimary = cursor.getInt(ContactQuery.IS_PRIMARY) != 0;
                isSuperPrimary = cursor.getInt(ContactQuery.IS_SUPER_PRIMARY) != 0;
                _id = cursor.getLong(ContactQuery._ID);
                phone_items.add(new PhoneItem(phone, type, str_label, isPrimary, isSuperPrimary, _id));
            } else if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                String str_email = cursor.getString(ContactQuery.DATA1);
                // The email label comes from indexing getEmailTypetoStr by the type number. An
                // index outside the array throws, is caught, and leaves the label "Mobile".
                type = cursor.getInt(ContactQuery.DATA2);
                label = "Mobile";
                try{
                    label = XMLCreatorConstant.getEmailTypetoStr[type];
                }catch (Exception e) {
                }
                email_items.add(new EmailItem(str_email, type, label));
            } else if (mimetype.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                String address = cursor.getString(ContactQuery.DATA1);
                type = cursor.getInt(ContactQuery.DATA2);
                String str_label = mContext.getResources().getString(ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabelResource(type));
                // Postal addresses reuse EmailItem as an address, type and label holder.
                postalAddress.add(new EmailItem(address, type, str_label));
            }
        } while (cursor.moveToNext());

        // CONTACT_ID is numeric in the provider, so the parse yields the ID used to load the full
        // photo. Example: a contact with two phone rows and one email row ends up with two
        // PhoneItems, one EmailItem and this bitmap.
        Bitmap photoBitmap = getContactBitmapFromContactId(Long.parseLong(id));

        Contact contact = new Contact.ContactBuilder(id, lookUpKey)
                .sourceType(sourceType)
                .displayNamePrimary(displayNamePrimary)
                .photoThumbnailUri(photoThumbnailUri)
                .photoBitmap(photoBitmap)
                .phoneNumbers(phone_items)
                .emailAddresses(email_items)
                .isFavourite(isFavourite)
                .postalAddress(postalAddress)
                .build();
        return contact;
    }

    @Override
    public void onDeviceContactLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results are parsed only while a caller is registered, the cursor is non-null and no load
        // is marked in progress; otherwise they are dropped.
        if (mLoadContactsCallback != null && data != null) {
            if (!loadContactIsProgress) {
                List<Contact> contactsList = ParseCursorData(data, false, false);
                mLoadContactsCallback.onContactsLoaded(contactsList);
            }
        }
    }

    @Override
    public void onDeviceContactLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onFavContactLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (mFavContactsCallback != null && data != null) {
            if (!loadContactIsProgress) {
                List<Contact> contactsList = ParseCursorData(data, false, true);
                mFavContactsCallback.onFavoriteContactsLoaded(contactsList);
            }
        }
    }

    @Override
    public void onFavContactLoadReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCloudContactLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mCloudContactsCallback != null && data != null) {
            if (!loadContactIsProgress) {
                List<Contact> contactsList = ParseCursorData(data, true, false);
                mCloudContactsCallback.onCloudContactsLoaded(contactsList);
            }
        }
    }

    @Override
    public void onCloudContactLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The parsed list is discarded; the call matters for its side effect of publishing
     * cloudContactsList to UCCMainApp. This path does not check loadContactIsProgress.
     */
    @Override
    public void onCloudContactInitFinished(Loader<Cursor> loader, Cursor data) {

        FileLogUtils.d(TAG, "onCloudContactInitFinished ");

        ParseCursorData(data, true, false);

    }

    /**
     * An ID of -1 means no contact and gives null. On API 14 and up the high-resolution display
     * photo is preferred; older versions get the thumbnail stream.
     */
    public Bitmap getContactBitmapFromContactId(long contactId) {
        if (contactId == -1) {
            return null;
        }
        InputStream peopleInputStream = null;
        try {
            Bitmap photo = null;
            ContentResolver contentResolver = mContext.getContentResolver();
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            if (Build.VERSION.SDK_INT >= 14) {
                peopleInputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri, true);
            } else {
                peopleInputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
            }

            if (peopleInputStream != null) {
                photo = BitmapFactory.decodeStream(peopleInputStream);
            }
            // A contact without a photo gives a null stream and so a null bitmap. Decode or
            // provider errors are logged and also give null.
            return photo;

        } catch (Exception e) {
            FileLogUtils.e(TAG, "getContactBitmapFromContactId()", e);
        } finally {
            // The stream is closed on every path, including after an early return.
            if (peopleInputStream != null) {
                try {
                    peopleInputStream.close();
                } catch (IOException e) {
                    FileLogUtils.e(TAG, "getContactBitmapFromNumber(): ", e);
                }
            }
        }
        return null;
    }

    /**
     * Turns a loader cursor of Data rows into Contact objects and search entries. The cursor must
     * contain CONTACT_ID, LOOKUP_KEY, DISPLAY_NAME_PRIMARY, PHOTO_THUMBNAIL_URI, STARRED, MIMETYPE
     * and NUMBER, or getColumnIndexOrThrow throws. It is synchronized because callbacks for
     * different loads share the same result lists.
     */
    private synchronized List<Contact> ParseCursorData(Cursor cursor, boolean isCloudContact, boolean isFavContact) {


        // Favourite parsing keeps the app-wide list and dialerContactsList as they are, so a
        // favourites load does not wipe the full contacts list.
        if (!UCCMainApp.getInstance().getContactsList().isEmpty() && !isFavContact) {
            UCCMainApp.getInstance().getContactsList().clear();
        }

        if (!dialerContactsList.isEmpty() && !isFavContact) {
            dialerContactsList.clear();
        }

        String id;
        String lookUpKey;
        String displayNamePrimary;
        String photoThumbnailUri;

        String isFavourite;
        String cur_id = "";
        Contact c = null;
        Contact c_tmp = null;
        List<Contact> favContactsList = new ArrayList<>();

        if (cursor != null && !cursor.isClosed()) {

            // The cloud list is cleared only when the cursor is usable; a null or closed cursor
            // republishes the previous cloud list unchanged.
            if (isCloudContact && !cloudContactsList.isEmpty()) {
                cloudContactsList.clear();
            }

            if (cursor.getCount() > 0) {

                if (!isFavContact) {
                    contacts.clear();
                }

                // get all data  from cursor, cursor should not be closed
                if (cursor.isClosed()) {
                    if (isFavContact) {
                        return favContactsList;
                    }
                    return contacts;
                }

                // Starts before the first row, so all rows are visited, also when the loader
                // delivers the same cursor again.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    lookUpKey = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
                    displayNamePrimary = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
                    photoThumbnailUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                    isFavourite = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));

                    String mime = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
                    // Only phone and email rows are used. Both keep their value in data1, read
                    // through the NUMBER alias, and rows with an empty value are skipped.
                    if (mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) || mime.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        String d1 = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (TextUtils.isEmpty(d1)) {
                            continue;
                        }

                        // The value itself decides whether it is treated as an email or a phone
                        // number, not the row's MIME type.
                        boolean isAddressFlag = Utils.Number.isEmailAddress(d1);
                        String phone = "", email = "";
                        if (!isAddressFlag) {
                            phone = d1;
                        } else {
                            email = d1;
                        }

                        // A new Contact starts only when the ID differs from the previous row's,
                        // so rows for one contact must be adjacent. Rows for IDs 7, 8, 7 would
                        // give two separate entries for 7.
                        if (!id.equalsIgnoreCase(cur_id)) {
                            c_tmp = new Contact.ContactBuilder(id, lookUpKey)
                                    .displayNamePrimary(displayNamePrimary)
                                    .photoThumbnailUri(photoThumbnailUri)
                                    .phoneNumber(phone)
                                    .emailAddress(email)
                                    .isFavourite(Integer.parseInt(isFavourite))
                                    .build();

                            if (isFavContact) {
                                favContactsList.add(c_tmp);
                            } else {
                                contacts.add(c_tmp);
                            }
                            cur_id = id;
                            c = c_tmp;
                        } else if (c != null && TextUtils.isEmpty(c.getPhoneNumber()) && !Utils.Number.isEmailAddress(d1)) {
                            Contact c1 = new Contact.ContactBuilder(id, lookUpKey)
                                    .displayNamePrimary(displayNamePrimary)
                                    .photoThumbnailUri(photoThumbnailUri)
                                    .phoneNumber(phone)
                                    .emailAddress(email)
                                    .isFavourite(Integer.parseInt(isFavourite))
                                    .build();
                            if (isFavContact) {
                                favContactsList.remove(c);
                                favContactsList.add(c1);
                            } else {
                                contacts.remove(c);
                                contacts.add(c1);
                            }
                            cur_id = id;
                            c = c1;
                        }
                        // A search entry is made for every usable row, not per contact, so a
                        // contact with two numbers gives two entries.
                        com.valsaro.digits.contacts.contact_search.Contact searchContact = new com.valsaro.digits.contacts.contact_search.Contact();
                        searchContact.setId(id);
                        searchContact.setContactId(id);

                        searchContact.setName(displayNamePrimary);
                        if (!isAddressFlag) {
                            searchContact.setNumber(phone);
                            searchContact.setEmail("");
                        } else {
                            searchContact.setEmail(email);
                            searchContact.setNumber("");
                        }
                        searchContact.setPhotoThumbnail(photoThumbnailUri);
                        if (!isFavContact) {
                            dialerContactsList.add(searchContact);
                        }

                        if (isCloudContact) {
                            cloudContactsList.add(searchContact);

                        }
                    }
                }
            }
        }

        // Non-cloud parses, favourites included, republish dialerContactsList; after a favourites
        // parse it still holds the last full load.
        if (!isCloudContact) {
            UCCMainApp.getInstance().setContactsList(dialerContactsList);
        } else {
            UCCMainApp.getInstance().setCloudContactsList(cloudContactsList);
        }
        loadContactIsProgress = false;
        if (isFavContact) {
            return favContactsList;
        } else {
            // This is the contacts field itself, so a later getContacts, resetData or parse
            // empties what the caller received.
            return contacts;
        }
    }


}
