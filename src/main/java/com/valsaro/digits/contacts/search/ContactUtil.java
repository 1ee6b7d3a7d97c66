package com.valsaro.digits.contacts.search;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Directory;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts provider look-ups of the contact search: a destination's device contact, a search of
 * the remote (non-local) directories, and number normalising for comparisons.
 */
public class ContactUtil {

    private static final String TAG = "ContactUtil";

    /** Columns of a destination look-up; the display name is the second. */
    private static final String[] PHONE_LOOKUP_PROJECTION = new String[]{
            PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI,
            PhoneLookup.LOOKUP_KEY};

    private static final String[] PHONE_FILTER_PROJECTION = new String[]{
            Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL,
            Phone._ID, Phone.PHOTO_THUMBNAIL_URI, Phone.LOOKUP_KEY};

    private ContactUtil() {
    }

    /** A query over the contacts provider, run when asked. */
    public static class CursorQueryData {
        private final Context mContext;
        private final Uri mUri;
        private final String[] mProjection;

        CursorQueryData(Context context, Uri uri, String[] projection) {
            mContext = context;
            mUri = uri;
            mProjection = projection;
        }

        public Cursor performSynchronousQuery() {
            try {
                return mContext.getContentResolver().query(mUri, mProjection, null, null, null);
            } catch (SecurityException e) {
                FileLogUtils.e(TAG, "performSynchronousQuery(): no contacts permission " + e);
                return null;
            }
        }
    }

    /** The device contacts whose number matches the destination (columns: id, display name, photo, lookup key). */
    public static CursorQueryData lookupDestination(Context context, String destination) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(destination));
        return new CursorQueryData(context, uri, PHONE_LOOKUP_PROJECTION);
    }

    /** Phone entries matching the text in every remote directory (those that are neither the default nor the hidden local one). */
    public static List<RecipientEntry> searchRemoteContacts(String searchText) {
        List<RecipientEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(searchText)) {
            return entries;
        }
        ContentResolver resolver = UCCMainApp.getInstance().getContentResolver();
        try (Cursor directories = resolver.query(Directory.CONTENT_URI, new String[]{Directory._ID},
                null, null, null)) {
            while (directories != null && directories.moveToNext()) {
                long directoryId = directories.getLong(0);
                if (directoryId == Directory.DEFAULT || directoryId == Directory.LOCAL_INVISIBLE) {
                    continue;
                }
                Uri uri = Phone.CONTENT_FILTER_URI.buildUpon().appendPath(searchText)
                        .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId))
                        .build();
                try (Cursor c = resolver.query(uri, PHONE_FILTER_PROJECTION, null, null, null)) {
                    while (c != null && c.moveToNext()) {
                        String photo = c.getString(6);
                        entries.add(new RecipientEntry(0, c.getString(1), c.getString(2), c.getInt(3),
                                c.getString(4), c.getLong(0), directoryId, c.getLong(5),
                                photo == null ? null : Uri.parse(photo), false, true, c.getString(7)));
                    }
                }
            }
        } catch (SecurityException e) {
            FileLogUtils.e(TAG, "searchRemoteContacts(): no contacts permission " + e);
        }
        return entries;
    }

    /** Digits only (keypad letters converted), without a leading US country code: "+1 (201) 555-0123" gives "2015550123". */
    public static String NormalizeNumberAndRemoveCountryCode(String number) {
        String normalized = Utils.Number.normalizeNumber(number);
        if (normalized == null) {
            return null;
        }
        if (normalized.startsWith("+")) {
            normalized = normalized.substring(1);
        }
        if (normalized.length() == 11 && normalized.startsWith("1")) {
            normalized = normalized.substring(1);
        }
        return normalized;
    }
}
