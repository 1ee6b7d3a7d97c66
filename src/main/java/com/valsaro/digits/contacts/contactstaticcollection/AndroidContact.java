/*
 * Static helpers that query the Android contacts provider through the caller's Context. Methods
 * that return arrays, booleans, ids or strings open a cursor, read it, log any exception and close
 * the cursor in finally, so failures come back as empty or default values. Methods that return a
 * Cursor only build the query, and the caller must close what they return. Column positions for
 * the Data queries come from DataColumnsConstants.PROJECTION.
 */
package com.valsaro.digits.contacts.contactstaticcollection;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.util.FileLogUtils;

public class AndroidContact {
    public static final String TAG = "AndroidContact";
    public static final String SIM_ACCOUNT_TYPE = "com.anddroid.contacts.sim";

    /**
     * Returns an empty array when the contacts permission is missing. A null cursor throws inside
     * the try and also yields the empty array after logging.
     */
    public static long[] getContactIdsByMsisdn (Context context, String msisdn) {
        long[] rawContactIds = new long[0];
        if(PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
            // Encoding keeps characters such as '+' or spaces in the number from breaking the path
            // segment.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(msisdn));
            String[] projection = {
                ContactsContract.PhoneLookup._ID,
            };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
                rawContactIds = new long[cursor.getCount()];
                while (cursor.moveToNext())   {
                    // The array is sized from getCount, so cursor positions 0 to count-1 index it
                    // directly.
                    rawContactIds[cursor.getPosition()] =
                            cursor.getLong(0);
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, e.getLocalizedMessage(), e.getCause());
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            FileLogUtils.e(TAG, "getContactIdsByMsisdn: App doesn't have READ_CONTACT permission --> Failed to fetch contact IDs from contact database");
        }
        return rawContactIds;
    }

    /**
     * Returns true only when a raw contact row exists with both this id and this account type. A
     * null cursor, an empty cursor or an exception gives false.
     */
    public static boolean isRawContactOfType (Context context, long rawContactId, String type) {
        boolean found = false;
        String[] projection = {
                ContactsContract.RawContacts._ID,
        };
        String selection = "account_type=? AND _id=?";
        String[] selectionArgs = {type, String.valueOf(rawContactId)};
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                found = true;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Reads column 1 because queryPhoneNumbers projects _ID then NUMBER. A null cursor or a
     * failure yields a zero-length array.
     */
    public static String[] getContactNumbers (Context context, long contactId) {
        String[] contactNumbers = new String[0];
        Cursor cursor = null;
        try {
            cursor = queryPhoneNumbers(context, contactId);
            if (cursor != null) {
                contactNumbers = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    contactNumbers[cursor.getPosition()] = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactNumbers;
    }

    /**
     * Returns the _ID of the first Data row whose MIMETYPE and DATA1 match, or 0 when there is no
     * such row or the query fails.
     */
    public static long getDataIdForMimeType(Context context, String mimeType, String accountName) {
        long dataId = 0;
        Cursor cursor = null;
        try {
            cursor = AndroidContact.queryContactDataByType(context, mimeType, accountName);
            if (cursor != null ) {
                if (cursor.moveToFirst()) {
                    // The lookup by name works because DataColumnsConstants.PROJECTION includes
                    // _ID.
                    dataId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataId;
    }

    /**
     * Reads index COLUMN_PHONE_NUMBER (3), which is DATA1 in DataColumnsConstants.PROJECTION, from
     * the first row. The uri must therefore accept that projection, and an empty or failed query
     * gives "".
     */
    public static String getContactNumberFromUri(final Context context,
                                                 final Uri uri) {
        String contactNumber = "";
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = cr.query(uri, DataColumnsConstants.PROJECTION, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactNumber = cursor.getString(DataColumnsConstants.COLUMN_PHONE_NUMBER);
                    // The finally block still runs on this early return, so the cursor is closed.
                    return contactNumber;
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactNumber;
    }

    /*
    * This function queries android OS for all the contacts, all phone numbers (multiple phonenumbers per contact)*
    * */
    public static Cursor queryAllContacts(final Context context) {
        final ContentResolver cr = context.getContentResolver();
        final String[] projection = {
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Returns one row per phone number, so a contact with three numbers appears three times.
        // The caller must close the cursor.
        return cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
    }

    /**
     * For contactId 42 this queries the data directory under contact 42 and keeps only rows whose
     * MIMETYPE is the phone item type. The caller closes the cursor.
     */
    public static Cursor queryPhoneNumbers(final Context context, long contactId) {
        final ContentResolver cr = context.getContentResolver();
        Uri baseUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri dataUri = Uri.withAppendedPath(baseUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        Cursor c = cr.query(dataUri,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.Data.MIMETYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                null);

        return c;
    }

    /**
     * Selects raw contacts of exactly the given account type, with id, source id and primary
     * display name. The caller closes the cursor.
     */
    public static Cursor queryAllContacts(final Context context, String accountType) {
        final ContentResolver cr = context.getContentResolver();
        final String[] projection = {
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.SOURCE_ID,
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
        };
        final String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
        final String[] selectionArgs = {accountType};

        return cr.query(ContactsContract.RawContacts.CONTENT_URI, projection,
                selection,
                selectionArgs, null);
    }

    /*
    * This function queries android OS for all raw contacts not belonging to this app's account type, with their versions*
    * */
    public static Cursor queryAllContactsForVersion(final Context context) {
        final ContentResolver cr = context.getContentResolver();
        final String[] projection = {
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.SOURCE_ID,
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.RawContacts.VERSION
        };

        // SQLite's IS NOT also keeps rows whose account type is NULL, which a plain != comparison
        // would drop.
        final String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NOT ?";
        final String[] selectionArgs = {UCCAccountManager.getInstance().getAcountType() };

        return cr.query(ContactsContract.RawContacts.CONTENT_URI, projection,
                selection,
                selectionArgs, null);
    }

    /**
     * Return contact data from a contact.
     *
     * @param id contact id
     * @return cursor for the contact
     */
    public static Cursor queryContactData(final Context context, final long id) {
        final ContentResolver cr = context.getContentResolver();
        // Matches on RAW_CONTACT_ID through DataColumnsConstants.SELECTION, and columns are read
        // with the COLUMN_ indexes of that class.
        return cr.query(ContactsContract.Data.CONTENT_URI, DataColumnsConstants.PROJECTION,
                DataColumnsConstants.SELECTION, new String[]{"" + id}, null);
    }

    /**
     * Return contact data for contacts of mimetype.
     *
     * @param mimetype it could be and email, phone number, ...
     * @return cursor for the contact
     */
    public static Cursor queryContactDataByType(final Context context, final String mimetype) {
        // This projection's order gives DATA4=0, RAW_CONTACT_ID=1, DATA7=2, DATA6=3 and
        // CONTACT_ID=4. The COLUMN_ constants in DataColumnsConstants do not apply to this cursor.
        final ContentResolver cr = context.getContentResolver();
        final String[] projection = {
                ContactsContract.Data.DATA4,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.CONTACT_ID};

        final String selection = ContactsContract.Data.MIMETYPE + "=?";
        final String[] selectionArgs = {mimetype};
        return cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
    }

    public static Cursor queryContactDataByType(final Context context, final String mimetype,
                                                final String accountName) {
        final ContentResolver cr = context.getContentResolver();
        // DATA1 is compared with accountName. DataColumnsConstants names that column DATA_PID.
        final String selection = ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.DATA1 + "=?";
        final String[] selectionArgs = {mimetype, accountName};
        return cr.query(ContactsContract.Data.CONTENT_URI, DataColumnsConstants.PROJECTION, selection, selectionArgs, null);
    }
}
