package com.valsaro.digits.calllog;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valsaro.digits.system.UCCMainApp;

/**
 * The device contact found for a call participant's number: its name, number type and label.
 */
public class CallParticipantInfo {

    private String mName;
    private String mNumber;
    private int mNumberType;
    private String mNumberLabel;

    /**
     * Looks the number up in the device contacts. The result is never null; its name stays null
     * when no contact has the number (or contacts can't be read).
     */
    public static CallParticipantInfo getCallerInfo(String number) {
        CallParticipantInfo info = new CallParticipantInfo();
        info.mNumber = number;
        if (TextUtils.isEmpty(number)) {
            return info;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL};
        try (Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                info.mName = cursor.getString(0);
                info.mNumberType = cursor.getInt(1);
                info.mNumberLabel = cursor.getString(2);
            }
        } catch (SecurityException e) {
            // no contacts permission: the number stays unnamed
        }
        return info;
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getNumber() { return mNumber; }
    public int getNumberType() { return mNumberType; }
    public void setNumberType(int numberType) { mNumberType = numberType; }
    public String getNumberLabel() { return mNumberLabel; }
    public void setNumberLabel(String numberLabel) { mNumberLabel = numberLabel; }
}
