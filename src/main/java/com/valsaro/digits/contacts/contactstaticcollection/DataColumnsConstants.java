/*
 * Names the generic Data columns this app uses for its own row fields, and gives each column's
 * position in PROJECTION. The COLUMN_ indexes are only valid for cursors built with PROJECTION, as
 * AndroidContact's Data queries do.
 */
package com.valsaro.digits.contacts.contactstaticcollection;

import android.provider.ContactsContract;

public class DataColumnsConstants {
    public static final String DATA_PID = ContactsContract.Data.DATA1;
    public static final String DATA_SUMMARY = ContactsContract.Data.DATA2;
    public static final String DATA_DETAIL = ContactsContract.Data.DATA3;
    public static final String DATA_MSISDN = ContactsContract.Data.DATA4;
    public static final String DATA_REGISTRATION = ContactsContract.Data.DATA5;
    public static final String DATA_REFRESHTIMESTAMP = ContactsContract.Data.DATA6;
    public static final String DATA_ANDROID_RAWCONTACT_ID=ContactsContract.Data.DATA7;

    /**
     * These indexes follow PROJECTION order: _ID=0, MIMETYPE=1, RAW_CONTACT_ID=2, then DATA1
     * through DATA9 at 3 to 11.
     */
    public final static int COLUMN_ID = 0;
    public final static int COLUMN_MIMETYPE = 1;
    public final static int COLUMN_RAW_CONTACT_ID = 2;
    public final static int COLUMN_DATA1 = 3;
    public final static int COLUMN_DATA2 = 4;
    public final static int COLUMN_DATA3 = 5;
    public final static int COLUMN_DATA4 = 6;
    public final static int COLUMN_DATA5 = 7;
    public final static int COLUMN_DATA6 = 8;
    public final static int COLUMN_DATA7 = 9;
    public final static int COLUMN_DATA8 = 10;
    public final static int COLUMN_DATA9 = 11;


    /**
     * These are aliases by data kind for the same positions. Index 3 is DATA1, which holds the
     * display name, phone number or email address depending on MIMETYPE. Index 4 is DATA2, which
     * holds the given name or the phone or email type.
     */
    public static final int COLUMN_DISPLAY_NAME = 3;
    public static final int COLUMN_GIVEN_NAME = 4;
    public static final int COLUMN_FAMILY_NAME = 5;
    public static final int COLUMN_PHONE_NUMBER = 3;
    public static final int COLUMN_PHONE_TYPE = 4;
    public static final int COLUMN_EMAIL_ADDRESS = 3;
    public static final int COLUMN_EMAIL_TYPE = 4;
    /**
     * Positions 7, 8 and 9 are DATA5, DATA6 and DATA7, matching DATA_REGISTRATION,
     * DATA_REFRESHTIMESTAMP and DATA_ANDROID_RAWCONTACT_ID above.
     */
    public static final int COLUMN_DATA_REGISTRATION = 7;
    public static final int COLUMN_DATA_REFRESHTIMESTAMP = 8;
    public static final int COLUMN_DATA_ANDROID_RAWCONTACT_ID = 9;

    /**
     * Reordering or inserting a column shifts every COLUMN_ index, so the constants above must
     * change with it.
     */
    public static final String[] PROJECTION = {
            ContactsContract.Data._ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA8,
            ContactsContract.Data.DATA9,};

    /**
     * Takes one argument, the raw contact id as a string.
     */
    public static final String SELECTION =
            ContactsContract.Data.RAW_CONTACT_ID + "=?";

}
