/*
 * Looks up device contacts in the Android contacts provider: static methods find one contact by
 * phone number, email or name, and instances run search-as-you-type queries for a picker or dialer
 * screen. Number lookups share a process-wide cache, in which a contact whose id is "-1" marks a
 * number already known to have no contact and is read back as null. Instance searches first fill
 * an app-wide contacts list held by UCCMainApp when it is empty, then match input either in memory
 * or through provider LIKE queries. searchAsync disposes the previous search, runs search on an
 * RxJava io thread, and getSearchObserver's observer posts the result to a main-looper Handler,
 * which calls listener.onSearch with the query and its results.
 */
package com.valsaro.digits.contacts.contact_search;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Each instance holds the state of one search screen: the search Type, the listener, and the
 * selected numbers to leave out of results. The static members serve number lookups from anywhere
 * in the app and do not depend on any instance.
 */
public class ContactSearch {
    public static final String KEY_CONTACT = "contact";
    private static final String TAG = "ContactSearch";
    private static final String KEY_INPUT = "input";
    /**
     * Maps each dialpad digit to its letters. The digits 0 and 1 have no entry, so
     * searchNameAndNumber copies them into its pattern as themselves.
     */
    private static final HashMap<Character, String> map = new HashMap<>(8);
    /**
     * Shared by every instance and thread. getContactFromNumber(String) and getContactFromCache
     * key entries by the last 10 digits of a valid number, while the Context overload and the
     * update methods use the key exactly as passed, so callers must pass the same form for hits to
     * line up.
     */
    protected static ConcurrentHashMap<String, Contact> mContactsCache = new ConcurrentHashMap<>();

    static {
        // Letters behind each dialpad digit, used to match names typed as digits
        map.put('2', "abc");
        map.put('3', "def");
        map.put('4', "ghi");
        map.put('5', "jkl");
        map.put('6', "mno");
        map.put('7', "pqrs");
        map.put('8', "tuv");
        map.put('9', "wxyz");
    }

    /**
     * Numbers, compared as digit strings from removeNonNumeric, that toContact and the provider
     * branch of searchNameAndNumber leave out of results. Null means nothing is excluded.
     */
    private List<String> selectedList = new ArrayList<>();
    /**
     * Observer for the newest asynchronous search. searchAsync disposes it before starting
     * another, so an older result is not delivered after a newer query has started.
     */
    private DisposableObserver<ArrayList<Contact>> mContactDisposableObserver = null;
    private Context context;
    private SearchListener listener;
    private Type type;
    private Handler handler;
    /**
     * Reused result buffer for searchNameAndNumber and getEmailAddressforContact only;
     * searchSimple and getAllContacts build local lists with the same name.
     */
    private ArrayList<Contact> contacts;


    /**
     * Columns that toContact reads back. Against the Phone data table used by searchSimple and
     * getAllContacts, _ID is the phone data row id and CONTACT_ID is the aggregate contact id.
     */
    private String[] mProjection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };

    /**
     * Used only for the email query in searchSimple, whose rows getEmailOnlyContacts turns into
     * email entries.
     */
    private String[] mEmailProjection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,

    };

    /**
     * selectedContacts may be null, which disables exclusion. The handler is bound to the main
     * looper, so listener.onSearch runs on the UI thread whichever thread posted the message.
     */
    public ContactSearch(Context context, SearchListener listener, Type type, List<String> selectedContacts) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        contacts = new ArrayList<>();
        selectedList = selectedContacts;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                // The listener is read when the message is handled, so setListener(null) stops
                // results that are already queued from reaching the old listener.
                if (ContactSearch.this.listener != null) {
                    // The query text travels in the bundle and the result list in obj, packed that
                    // way by getSearchObserver.
                    String input = msg.getData().getString(KEY_INPUT);
                    ArrayList<Contact> simpleAdapterList = (ArrayList<Contact>) msg.obj;
                    ContactSearch.this.listener.onSearch(input, simpleAdapterList);
                }
            }
        };
    }

    /**
     * Empties the shared cache, which also drops every "-1" marker, so the next lookups query the
     * provider again; it then asks the messages repository to refresh contact data in its
     * database.
     */
    public static void clearCache() {
        FileLogUtils.d(TAG, "clearCache");
        mContactsCache.clear();
        mContactsCache = new ConcurrentHashMap<>();
        MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
        messagesRepositoryInterface.updateContactsInDb();
    }

    /**
     * Does nothing, and sends no broadcast, when number has fewer than 10 characters. The lookup
     * runs on a new thread because getContactFromNumber may query the provider.
     */
    public static void searchNumberAndPublish(final Intent intent, final String number) {
        if (!TextUtils.isEmpty(number) && number.length() >= 10) {
            new Thread() {

                public void run() {
                    // Keeps the last 10 characters without stripping other characters first, e.g.
                    // "+15551234567" (12 characters) becomes "5551234567".
                    String strippedNumber = number.substring(number.length() - 10);
                    Contact contact = getContactFromNumber(UCCMainApp.getInstance(), strippedNumber);
                    if (contact != null) {
                        intent.putExtra(ContactSearch.KEY_CONTACT, contact);
                    }
                    // The intent is broadcast whether or not a contact was found; only the contact
                    // extra depends on the lookup.
                    UCCMainApp.getInstance().sendBroadcast(intent);
                }

            }.start();
        }
    }

    /**
     * Normalizes the key, checks the cache, and on a miss delegates to the Context overload with
     * the application context, caching any contact it returns. A miss that finds no contact leaves
     * the cache untouched, so the provider is queried again next time unless
     * updateCacheWithNoContact recorded the number.
     */
    public static Contact getContactFromNumber(String number) {
        if(TextUtils.isEmpty(number)) {
            return null;
        }
        if(Utils.isValidPhoneNumber(number)) {
            // Trimming applies only to numbers Utils accepts as valid. After stripping, an
            // 11-digit string such as "15551234567" keeps its last 10 digits, "5551234567", which
            // is the cache key.
            number = Utils.Number.removeNonNumericChars(number);
            //Keep only the last 10 digits of the number
            if(!TextUtils.isEmpty(number) && number.length() >= 10){
                number = number.substring(number.length() - 10);
            }
        }

        // A cached "-1" id marks a number with no contact, so null comes back without any provider
        // query.
        if (mContactsCache.get(number) != null) {
            Contact contact = mContactsCache.get(number);
            if(contact != null) {
                FileLogUtils.d(TAG,"mContactsCache.get(number) " + number + "name :" + contact.getName());
            }
            if(contact != null && contact.getId() != null && contact.getId().equals("-1")) {
                FileLogUtils.d(TAG, "returned null");
                return null;
            }
            return contact;
        }

        // The overload checks the cache again with the same key before querying the provider.
        Contact contact = getContactFromNumber(UCCMainApp.getInstance(), number);
        if(contact != null) {
            mContactsCache.put(number, contact);
            FileLogUtils.d(TAG,"Add to mContactsCache " + number + "name :" + contact.getName());
        }
        return contact;
    }

    /**
     * Finds the contact for number through PhoneLookup's filter URI and builds a Contact from the
     * matching rows, adding an organization title, a type label and the starred flag. Returns null
     * for an empty number, without READ_CONTACTS, or when the query throws; a cached contact is
     * returned before any permission check.
     */
    public static Contact getContactFromNumber(Context context, String number) {
        // Set when, among several matching rows, one belongs to an account other than the
        // signed-in user's. The loop stops there and that row's contact is returned instead of the
        // first collected one.
        boolean isnativeContact = false;
        Contact contact = null;
        // Rows whose raw contacts all belong to the signed-in user's account, collected only when
        // the lookup returns more than one row.
        ArrayList<Contact> contactArrayList = new ArrayList<>();
        if (TextUtils.isEmpty(number)) {
            return contact;
        }
        // Same "-1" marker rule as the String overload, but number is used as given and is not
        // trimmed.
        if (mContactsCache.get(number) != null) {
            Contact contact_temp = mContactsCache.get(number);
            if(contact_temp != null) {
                FileLogUtils.d(TAG, "getContactFromNumber " + number + "name :" + contact_temp.getName());
            }
            if(contact_temp != null && contact_temp.getId() != null && contact_temp.getId().equals("-1")) {
                return null;
            }
            return contact_temp;
        }
        // hasPermission checks the runtime permission; the PermissionsUtil check below gates the
        // query itself, and when it fails the method ends with contact still null.
        if (!Permission.hasPermission(context, "android.permission.READ_CONTACTS")) {
            FileLogUtils.i(TAG, "getContactFromNumber no contact permission to read contacts");
            return null;
        }
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor;
            try {
            // Rows come sorted by display name descending, so with several matches the first
            // account-matched contact follows that order.
            cursor = context.getContentResolver().query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.PhoneLookup.LOOKUP_KEY,
                    ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.TYPE,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                    ContactsContract.PhoneLookup.LABEL,
                    ContactsContract.CommonDataKinds.Phone.STARRED
            }, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " DESC");
            } catch (Exception e) {
                FileLogUtils.e(TAG, e.getMessage()+  "\n cause: " + e.getCause());
                return null;
            }
            if (cursor != null) {
            FileLogUtils.e(TAG,"cursor count " + cursor.getCount());
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            contact = new Contact();
                            // The PhoneLookup "_id" column holds the contact id, which is why the
                            // designation query below and getContactAccount use this id as a
                            // contact id.
                            contact.setId(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)) + "");
                            contact.setLookupKey(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY)) + "");
                            contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                            // Stores the number as queried rather than the provider's formatted
                            // number, so the contact's number equals the lookup key.
                            contact.setNumber(number);
                            // getTypeLabel turns the numeric phone type into its localized label,
                            // such as Mobile or Work; the empty string is the custom label passed
                            // for custom types.
                            contact.setType(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE)), ""
                            ).toString());
                            String thumbnailUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                            String photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                            contact.setPhotoThumbnail(thumbnailUri);
                            contact.setPhoto(photo_uri);

                            // A new Contact has no designation yet, so each row costs one extra
                            // Data query that takes the first organization title found.
                            if (TextUtils.isEmpty(contact.getDesignation())) {

                                String[] projection = new String[]{ContactsContract.CommonDataKinds.Organization.TITLE};
                                String selection1 = ContactsContract.Data.CONTACT_ID + " = ? AND " +
                                        ContactsContract.Data.MIMETYPE + " = ?";
                                String[] selectionArgs1 = new String[]{contact.getId(), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                                Cursor pCur1 = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection1, selectionArgs1, null);
                                if (pCur1 != null) {
                                    if (pCur1.moveToFirst()) {

                                        contact.setDesignation(pCur1.getString(pCur1.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)));
                                    }
                                    pCur1.close();
                                }
                            }
                            contact.setIsFavouriteContact(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED)) == 1 ? true : false);

                            // Account filtering runs only for multiple matches; with exactly one
                            // row, that row's contact is the result.
                            if (cursor.getCount() > 1) {
                                long contactId = Long.parseLong(contact.getId());
                                String contactAccNameAndNumer = getContactAccount(contactId, context);
                            FileLogUtils.e(TAG, "contact acc name and numer: " + contactAccNameAndNumer + ": " + contact.getNumber());
                                // Example: three rows where the first two belong only to the
                                // signed-in user's account and the third does not; the first two
                                // are collected, the third sets isnativeContact and breaks, and
                                // that third contact is returned.
                                if (contactAccNameAndNumer != null && contactAccNameAndNumer.equals(PersistenceManager.getInstance().getSignedUserEmail())) {
                                    contactArrayList.add(contact);
                                } else {
                                    isnativeContact = true;
                                    break;
                                }
                            }

                        } while (cursor.moveToNext());

                    }
                } catch (Exception e) {
                    // A failure mid-scan clears the flag, so contacts already collected win over
                    // the partly built last one.
                    isnativeContact = false;
                FileLogUtils.e(TAG, "getContactNameFromNumber(): " + e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                cursor.close();
            }
        } else {
            isnativeContact = false;
            FileLogUtils.e(TAG, "getContactFromNumber: App doesn't have READ_CONTACT permission --> Failed to fetch contact from number");
        }
        // With no break, the first collected user-account contact wins; otherwise contact holds
        // the last row built, which is the breaking row or, with a single row, that row.
        if(!isnativeContact && contactArrayList.size() != 0){
            FileLogUtils.e(TAG,"contactArrayList.get(0)");
            return contactArrayList.get(0);
        }
        FileLogUtils.e(TAG,"isnativeContact" + isnativeContact + "contactArrayList.size()" + contactArrayList.size());
        return contact;
    }

    /**
     * Walks the raw contacts behind one aggregate contact and returns the account name of the
     * first one not owned by the signed-in user, or the last name seen when all are theirs.
     * Returns an empty string when there are no raw contacts or the query fails before any row,
     * and null when a raw contact has no account name.
     */
    public static String getContactAccount(Long id, Context context){
        String contactAccName = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().
                    query(ContactsContract.RawContacts.CONTENT_URI,
                            new String[] {ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
                            ContactsContract.RawContacts.CONTACT_ID + "=?",
                            new String[]{String.valueOf(id)},
                            null);

            if ((cursor != null) && (cursor.getCount() > 0)) {

                cursor.moveToFirst();
                do {
                    contactAccName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
                    String contactAccType = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    FileLogUtils.v(TAG, "Contact acc name " + contactAccName + " type " +contactAccType);
                    // Stop at the first account that isn't the signed-in user's
                    if(contactAccName == null || !contactAccName.equals(PersistenceManager.getInstance().getSignedUserEmail())) {
                        FileLogUtils.v(TAG, "getContactAccount break");
                        break;
                    }
                } while (cursor.moveToNext());

                if(cursor != null)
                    cursor.close();
            }
        }catch (Exception e){
            FileLogUtils.v(TAG,e.getMessage());
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return contactAccName;
    }

    /**
     * Builds the photo sub-URI of a contact, e.g. id 42 gives the Contacts content URI with
     * "/42/photo" appended; an id of -1 means no contact and gives null.
     */
    public static Uri getContactUriContactId(long contactId) {
        if(contactId == -1)
            return null;
        Uri photoUri = null;
        try {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        } catch (Exception e) {
            Log.e(TAG, "getContactBitmapFromContactId()", e);
        }
        return photoUri;
    }

    /**
     * A lighter lookup that bypasses the cache and the account checks: it takes only the first
     * PhoneLookup row and fills id, name and photo, where photo receives the thumbnail URI.
     * Returns null for an empty number, without permission, or when nothing matches.
     */
    public static Contact getContactDataFromNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Contact contact = null;
        if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        contact = new Contact();
                        contact.setId(cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)) + "");
                        contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                        String thumbnailUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                        contact.setPhoto(thumbnailUri);
                        Log.v("kbj", thumbnailUri);
                    } catch (Exception e) {
                        Log.e(TAG, "getContactNameFromNumber(): " + e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                cursor.close();
            }
        } else {
             FileLogUtils.e(TAG, "getContactDataFromNumber: App doesn't have READ_CONTACT permission --> Failed to fetch contact from number");
        }

        return contact;
    }

    /**
     * Finds email data rows whose address matches email with LIKE, outside the active account's
     * type, and returns a Contact holding only a photo URI. The last matching row with a thumbnail
     * wins; null comes back when no row has one. With no active account the type compared is the
     * empty string.
     */
    public static Contact getContactThumbnailUriFromEmail(Context context, String email){

        String accountType = (UCCAccountManager.getInstance().getActiveAccount() != null)?UCCAccountManager.getInstance().getActiveAccount().type:"";
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.DATA1, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

        String[] params = new String[] {accountType,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email};
        Contact contact = null;
        // SQLite's IS NOT compares with null-safe semantics, so rows whose account type is null
        // are kept. The email is used as a LIKE pattern, so "%" or "_" inside it act as wildcards
        // and ASCII letters match in either case.
        Cursor cursor1 = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,projection, "account_type IS NOT ? AND mimetype =? AND data1 LIKE ?", params, null);

        if (cursor1 != null && cursor1.getCount() > 0) {
            while (cursor1.moveToNext()) {

                // Reads the thumbnail by the literal column name of Contacts.PHOTO_THUMBNAIL_URI
                // from the projection; getColumnIndexOrThrow throws if the column is absent.
                String photoUri = cursor1.getString(cursor1.getColumnIndexOrThrow("photo_thumb_uri"));
                if (photoUri != null) {
                    contact = new Contact();
                    contact.setPhoto(photoUri);
                }
            }
        }
        if (cursor1 != null) {
            cursor1.close();
        }

      return contact;
    }

    /**
     * Same scan as the email variant, over the Contacts table by display name. name is used as the
     * LIKE pattern unchanged, so it matches whole names, case-insensitively for ASCII, unless the
     * caller adds "%" wildcards. Returns null for an empty name or when no match has a thumbnail.
     */
    public static Contact getContactDataFromName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Contact contact = null;

        String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
        String[] params = new String[] {name};
        Cursor cursor1 = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,projection, "display_name LIKE ?", params, null);

        if (cursor1 != null && cursor1.getCount() > 0) {
            while (cursor1.moveToNext()) {

                String photoUri = cursor1.getString(cursor1.getColumnIndexOrThrow("photo_thumb_uri"));
                if (photoUri != null) {
                    contact = new Contact();
                    contact.setPhoto(photoUri);
                }
            }
        }
        if (cursor1 != null) {
            cursor1.close();
        }

      return contact;
    } 

    /**
     * Reads the cache only and never queries the provider. Short codes skip trimming so that, for
     * example, "12345" is looked up as "12345"; valid full numbers are trimmed to their last 10
     * digits so they share keys with getContactFromNumber(String).
     */
    public static Contact getContactFromCache(String number,boolean isShortCode) {
        if(Utils.isValidPhoneNumber(number) && !isShortCode) {
            number = Utils.Number.removeNonNumericChars(number);
            if(!TextUtils.isEmpty(number) && number.length() >= 10){
                number = number.substring(number.length() - 10);
            }
        }
        Contact contact = null;
        if (mContactsCache.get(number) != null) {
            FileLogUtils.d(TAG, "Get from mContactsCache " + number + " " + mContactsCache.get(number));
            Contact contact_temp = mContactsCache.get(number);
            if(contact_temp != null) {
                FileLogUtils.d(TAG, "getContactFromCache " + number + " " + mContactsCache.get(number) + "name :" + contact_temp.getName());
            }
            if(contact_temp != null && contact_temp.getId() != null && contact_temp.getId().equals("-1")) {
                return null;
            }
            contact = contact_temp;
        }
      return contact;
    }

    /**
     * Records a "-1" marker with number and name both set to number, so later lookups return null
     * at once. An existing entry, real or marker, is left alone, and the key is stored exactly as
     * passed.
     */
    public static void updateCacheWithNoContact(String number) {
        if(mContactsCache.get(number) == null) {
            Contact unknownContact = new Contact();
            unknownContact.setId("-1");
            unknownContact.setNumber(number);
            unknownContact.setName(number);
            mContactsCache.put(number, unknownContact);
        }
    }

    /**
     * Stores contact unless the key already holds a real contact: a missing entry, a "-1" marker
     * or an empty id is overwritten. contact must be non-null, since its name is logged first.
     */
    public static void updateCacheWithContact(String number, Contact contact) {
        Contact contact_temp = mContactsCache.get(number);
        FileLogUtils.d(TAG,  " updateCacheWithContact  " + contact_temp + " number " + number + " contact " + contact.getName() + " photo " +contact.getPhoto());
        if(contact_temp == null || (contact_temp.getId() != null && contact_temp.getId().equals("-1")) || TextUtils.isEmpty(contact_temp.getId()) ) {
            mContactsCache.put(number, contact);
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the calling thread and may query the provider; searchAsync calls it on an io thread.
     * The final return runs only for an enum value without a case.
     */
    public ArrayList<Contact> search(String input) {
        switch (type) {
            case NAME_AND_PHONE:
              return searchNameAndNumber(input);
            case DIALER:
                 return searchSimple(input);
            case SIMPLE_SEARCH:
               return searchSimple(input);
        }
        return searchNameAndNumber(input);
    }


    /**
     * Fills the shared contacts field and returns a copy of it, so a caller holding an earlier
     * result does not see it change.
     */
    private synchronized ArrayList<Contact> searchNameAndNumber(String input) {
        contacts.clear();
        Cursor cursor = null;
        // Loads the app-wide list on first use; later searches in either mode reuse it until
        // setContactsList replaces it.
        if(UCCMainApp.getInstance().getContactsList().size() <= 0)
           getAllContacts();
        // empty query should return all contacts
        if (TextUtils.isEmpty(input)) {
            contacts.clear();
            contacts.addAll(UCCMainApp.getInstance().getContactsList());
        } else if (MingleUtils.isNumber(input) && input.charAt(0) != '1' && input.charAt(0) != '0' && !input.contains("*") && !input.contains("#")) {
            //match the number itself or a name typed as dialpad digits
            StringBuffer sb = new StringBuffer();
            // Each digit from 2 to 9 becomes a letter class, and 0 or 1 stands for itself. For
            // example, "726" builds ".*[pqrs][abc][mno].*",
            // which matches the lowercase name "sam" anywhere in the name.
            sb.append(".*");

            // Pattern building relies on the branch above: input is all digits without * or #, so
            // every character is either a letter class or a literal digit.
            CharSequence inputStr = input.subSequence(0, input.length());
            for (int i = 0; i < inputStr.length(); i++) {
                sb.append(map.containsKey(inputStr.charAt(i)) ? "[" + map.get(inputStr.charAt(i)) + "]" : String.valueOf(inputStr.charAt(i)));
            }
            sb.append(".*");
            Pattern regExp = Pattern.compile(sb.toString());
            // A contact matches when its number, unnormalized and with spaces removed, contains
            // the digits, or when its whole lowercased name matches the pattern. Contacts with no
            // number are skipped even when the name would match, and selectedList is not applied
            // in this branch.
            for (Contact c2 : UCCMainApp.getInstance().getContactsList()) {
                if(!TextUtils.isEmpty(c2.getNumber())) {
                    String s = MingleUtils.getUnNormalizednumber(c2.getNumber());
                    String ph1 = StringUtils.removeAllSpaces(s);
                    try {
                        // A null name throws here and is logged, dropping that contact unless its
                        // number already matched through the short-circuit.
                        if (ph1.contains(input) || regExp.matcher(c2.getName().toLowerCase()).matches()) {
                            contacts.add(c2);
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "searchNameAndNumber :" + e.getMessage());
                    }
                }
            }
        } else {
            try {
                // forming query to search a alpha string or a normal number
                String querey;
                String query[];
                    // Any other input, such as letters or numbers starting with 0 or 1, goes to
                    // the provider as a substring LIKE on display name, normalized number (DATA4)
                    // and number; e.g. "jo" becomes "%jo%" for all three.
                    querey = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.DATA4 + " LIKE ? OR " +
                            ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
                    query = new String[]{
                            "%" + input + "%", "%" + input + "%", "%" + input + "%"};

                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                                ContactsContract.CommonDataKinds.Phone._ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        },
                        querey,
                        query, null);

                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Contact c = new Contact();
                            c.setId(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                            c.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                            c.setNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            c.setPhotoThumbnail(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
                            c.setContactId(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
                            // Leaves out numbers in selectedList by comparing digit strings; the
                            // email entries below are added even when this phone row was left out.
                            if (selectedList == null || !selectedList.contains(MingleUtils.Number.removeNonNumeric(c.getNumber()))) {
                                contacts.add(c);
                            }

                        // For each phone row, non-dialer searches whose input isAlphaNumericNumber
                        // accepts also add one entry per email address of that contact.
                        if(type != Type.DIALER && Utils.Number.isAlphaNumericNumber(input)){
                            try {
                                ArrayList<Contact> emailContactList = getEmailAddressforContact(c);
                                if(!emailContactList.isEmpty())
                                    contacts.addAll(emailContactList);
                            } catch (Exception e){
                                FileLogUtils.e(TAG ,"In searchNameAndNumber(), exception while fetching email, exception is "+e.toString());
                            }
                        }
                        } while (cursor.moveToNext());

                    }

                   FileLogUtils.d(TAG, "cursor size:" + cursor.getCount());

                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "In searchNameAndNumber(), exception is " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        FileLogUtils.d(TAG, contacts.size() + "contacts");
        return new ArrayList<>(contacts);
}

    /**
     * Checks for duplicates against the shared contacts buffer, so it must run inside
     * searchNameAndNumber while that buffer holds the current results. A contact with several
     * phone rows is visited once per row, and this check keeps its emails from being added again
     * after the first row.
     */
    private ArrayList<Contact> getEmailAddressforContact(Contact c) {
        ArrayList<Contact> contactArrayList = new ArrayList<>();
        Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{c.getContactId()}, null);
        // one entry per email address of this contact, skipping those already in the results
        if(emailCursor !=null && emailCursor.moveToFirst()){
            do{
                String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                if(!TextUtils.isEmpty(email)) {
                    boolean isUnique = true;
                    Contact emailContact = new Contact();
                    emailContact.setName(c.getName());
                    emailContact.setEmail(email);
                    emailContact.setNumber(""); //email contact doesnt have number
                    // Shares the phone row's id, so id alone does not tell the phone entry from
                    // its email entries; the email field does.
                    emailContact.setId(c.getId());
                    emailContact.setPhotoThumbnail(c.getPhotoThumbnail());
                    emailContact.setContactId(c.getContactId());

                    for (Contact contact : contacts) {
                        if (!TextUtils.isEmpty(contact.getEmail())) {
                            // A duplicate needs the same contact id and the same address, both
                            // compared ignoring case.
                            if (contact.getContactId().equalsIgnoreCase(emailContact.getContactId())
                                    && contact.getEmail().equalsIgnoreCase(emailContact.getEmail())) {
                                isUnique = false;
                                break;
                            }
                        }
                    }

                    if (isUnique) {
                        FileLogUtils.d(TAG, "In getEmailAddressforContact():: add to list " + emailContact.getNumber());
                        contactArrayList.add(emailContact);
                    }

                }

            }while (emailCursor.moveToNext());
        }

        if(emailCursor!=null)
            emailCursor.close();
     return contactArrayList;
    }

    /**
     * Builds a fresh local list on each call and is not synchronized, unlike searchNameAndNumber.
     * Empty input returns the whole app-wide list; all-digit input is matched in memory against
     * numbers only; other input queries display names and then, except for DIALER, merges matching
     * emails.
     */
    private ArrayList<Contact> searchSimple(String input) {
        FileLogUtils.i(TAG, " search simple " + input);
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursorEmail = null;
        if(UCCMainApp.getInstance().getContactsList().size() <= 0)
            getAllContacts();
        // empty query should return all contacts
        if (TextUtils.isEmpty(input)) {
            contacts.clear();
            contacts.addAll(UCCMainApp.getInstance().getContactsList());
            return contacts;
        } else if(MingleUtils.isNumber(input)){
                // No name matching and no selectedList filter here: a contact is kept when its
                // space-stripped number contains the input, e.g. "123" matches a stored
                // "5551234567".
                for (Contact c2 : UCCMainApp.getInstance().getContactsList()) {
                    if(!TextUtils.isEmpty(c2.getNumber())) {
                        String s = MingleUtils.getUnNormalizednumber(c2.getNumber());
                        String ph1 = StringUtils.removeAllSpaces(s);
                        try {
                            if (ph1.contains(input)) {
                                contacts.add(c2);
                            }
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "searchSimple :" + e.getMessage());
                        }
                    }
                }
        } else {
            try {
                // forming query to search a alpha string only
                String querey = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? ";
                String query[] = new String[]{
                        "%" + input + "%"};
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        mProjection, querey, query,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                FileLogUtils.d(TAG, " search simple " +input +" cursor "+cursor);

                // toContact applies selectedList and drops rows whose number
                // PhoneNumberUtils.compare treats as equal to one already kept, so a contact saved
                // in two accounts appears once.
                contacts = toContact(cursor);
                //close the cursor
                if (cursor != null) {
                    cursor.close();
                    // Nulled after closing so the finally block does not close it a second time;
                    // the email cursor below follows the same rule.
                    cursor = null;
                }

                // Query result doesnt have email for contacts without phone numbers. Trying to merge the results from phone numbers and email
                if (type != Type.DIALER) {
                    querey = ContactsContract.CommonDataKinds.Email.DATA + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
                    query = new String[]{"%" + input + "%", "%" + input + "%"};
                    cursorEmail = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, mEmailProjection, querey, query,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                    FileLogUtils.d(TAG, " search simple " + input + " Email cursor " + cursorEmail);
                    // Email rows are appended only when their address is not already on an entry;
                    // toContact sets no email on phone entries, so each matching address is added
                    // once.
                    contacts = getEmailOnlyContacts(cursorEmail, contacts);
                }

                if (cursorEmail != null) {
                    cursorEmail.close();
                    cursorEmail = null;
                }

            } catch (Exception e) {
                FileLogUtils.e(TAG, "In searchSimple(), exception is " + e.toString());
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (cursorEmail != null) {
                    cursorEmail.close();
                }
            }
        }
        FileLogUtils.d(TAG, contacts.size() + "contacts In searchSimple() input "+input);
        return contacts;
    }

    /**
     * Reads every phone row sorted by name, collapses repeated numbers, and publishes the list
     * app-wide through setContactsList, which both search modes read. On a query error the app
     * list keeps its old value and an empty list is returned.
     */
    private synchronized ArrayList<Contact> getAllContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mProjection,
                        null, null,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                // selectedList is cleared while toContact runs so the app-wide list also holds
                // selected numbers, and the finally restores it even if toContact throws.
                // toContact and searchNameAndNumber read it while holding this same lock, so they
                // never see the temporary null.
                List<String> selected = selectedList;
                selectedList = null;
                try {
                    contacts = toContact(cursor);
                } finally {
                    selectedList = selected;
                }
                UCCMainApp.getInstance().setContactsList(contacts);

            } catch (Exception e) {
            FileLogUtils.e(TAG, "In searchSimple(), exception is " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        FileLogUtils.d(TAG, this.contacts.size() + "contacts");
        return contacts;
    }

    /**
     * Asynchronous search using rxJava
     *
     * @param input the input
     */
    public void searchAsync(final String input) {
        // An empty SIMPLE_SEARCH with the app list already loaded is answered at once on the
        // calling thread; the running search is disposed and queued results dropped first, so the
        // full list is the last thing the listener sees.
        if (type == Type.SIMPLE_SEARCH && TextUtils.isEmpty(input) && UCCMainApp.getInstance().getContactsList().size() > 0) {
            FileLogUtils.d(TAG, "searchAsync SIMPLE_SEARCH with empty input");
            if (mContactDisposableObserver != null) {
                mContactDisposableObserver.dispose();
            }
            // Passing null removes every pending message on this handler, which drops results of
            // earlier searches not yet delivered.
            handler.removeCallbacksAndMessages(null);

            ArrayList<Contact> al = new ArrayList<>();
            if (TextUtils.isEmpty(input)) {
                al.clear();
                al.addAll(UCCMainApp.getInstance().getContactsList());
            }
            if (listener != null) {
                listener.onSearch(input, al);
            }

        } else {
            // Every other case runs search on an io thread and observes on the main thread;
            // disposing the previous observer first means only the newest query can post a result.
            if (mContactDisposableObserver != null) {
                mContactDisposableObserver.dispose();
            }
            FileLogUtils.i(TAG, "searchAsync SIMPLE_SEARCH input " + input);

            // Emits one result and never completes; an exception thrown inside search is routed to
            // onError, which does nothing, so the listener gets no callback for that query.
            Observable<ArrayList<Contact>> contactObservable = Observable.create(s -> s.onNext(search(input)));
            mContactDisposableObserver = getSearchObserver(input);
            contactObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mContactDisposableObserver);
        }

    }

    /**
     * @return an observer that posts the search results to the handler
     */
    private DisposableObserver<ArrayList<Contact>> getSearchObserver(String input) {
        // Captures input so the listener learns which query the results belong to; the isDisposed
        // check drops a result that arrives after a newer searchAsync disposed this observer.
        return new DisposableObserver<ArrayList<Contact>>() {
            @Override
            public void onNext(ArrayList<Contact> simpleAdapterList) {

                if (!isDisposed()) {
                    Message message = handler.obtainMessage();
                    message.obj = simpleAdapterList;
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_INPUT, input);
                    message.setData(bundle);
                    // Delivery goes through the handler rather than calling the listener directly,
                    // so results keep message order on the main looper and
                    // removeCallbacksAndMessages in searchAsync can cancel them.
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Converts phone rows into Contacts, returning an empty list for a null or empty cursor; the
     * caller keeps the cursor and closes it. Each row is compared with every entry kept so far, so
     * the work grows with the square of the row count.
     */
    private synchronized ArrayList<Contact> toContact(Cursor cursor) {
        ArrayList<Contact> contacts = new ArrayList<>();
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    Contact c = new Contact();
                    c.setId(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    c.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    c.setNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    c.setPhotoThumbnail(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
                    c.setContactId(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));

                    if (selectedList == null || !selectedList.contains(MingleUtils.Number.removeNonNumeric(c.getNumber()))) {

                        boolean isUnique = true;
                        // compare numbers to avoid adding same numbers from different accounts
                        for (Contact contact : contacts) {
                            // Rows with an empty number are never treated as duplicates, so each
                            // of them is kept; non-empty numbers such as "(555) 123-4567" and
                            // "555-123-4567" compare as the same number.
                            if (!TextUtils.isEmpty(contact.getNumber()) && !TextUtils.isEmpty(c.getNumber())) {
                                if (PhoneNumberUtils.compare(contact.getNumber(), c.getNumber())) {
                                    isUnique = false;
                                    FileLogUtils.d(TAG, "In searchSimple() Same number. Do not add to list " + c.getNumber());
                                    break;
                                }
                            }
                        }
                        if (isUnique) {
                            FileLogUtils.d(TAG, "In searchSimple():: add to list " + c.getNumber());
                            contacts.add(c);
                        }
                    }

                } while (cursor.moveToNext());
            }
           FileLogUtils.d(TAG, "toContact::In searchSimple() cursor size:" + cursor.getCount());

        }
        return contacts;
    }

    /**
     * Appends email rows to contactList in place and returns the same list. An address already on
     * any entry, ignoring case, is skipped, so each address appears once even when the cursor
     * repeats it.
     */
    private ArrayList<Contact> getEmailOnlyContacts(Cursor cursor, ArrayList<Contact> contactList) {

        if (cursor != null) {
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Contact c = new Contact();
                        c.setId(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                        String displayName =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // A row with no display name is named by its email address, so every email
                        // entry has a name to show.
                        if (!TextUtils.isEmpty(displayName)) {
                            c.setName(displayName);
                        }else{
                            c.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
                        }
                        c.setEmail(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
                        c.setPhotoThumbnail(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)));
                        c.setContactId(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID)));

                        boolean isUnique = true;
                        for (Contact contact : contactList) {
                            if (!TextUtils.isEmpty(contact.getEmail())) {
                                if (contact.getEmail().equalsIgnoreCase(c.getEmail())) {
                                    isUnique = false;
                                    break;
                                }
                            }
                        }
                        if (isUnique)
                            contactList.add(c);
                    } while (cursor.moveToNext());
                }
            }
            FileLogUtils.d(TAG, "In searchSimple() Email cursor size:" + cursor.getCount());
        }
        return contactList;
    }

    /**
     * Chooses the path in search: DIALER and SIMPLE_SEARCH go to searchSimple, where DIALER also
     * skips the email merge, and NAME_AND_PHONE goes to searchNameAndNumber. Only SIMPLE_SEARCH
     * gets the immediate empty-input answer in searchAsync.
     */
    public enum Type {
        DIALER,
        NAME_AND_PHONE,
        SIMPLE_SEARCH
    }
}
