package com.valsaro.digits.calllog.model;

import android.database.Cursor;

import com.valsaro.digits.calllog.data.source.local.CallLog;

/**
 * A name the server gave for a phone number on one line (a row of the cnam table).
 */
public class CNAMEntry {

    private long mId;
    private String mPhoneNumber;
    private String mDisplayName;
    private String mLineId;

    /**
     * Fills the entry from the cursor's current row and returns it.
     */
    public CNAMEntry bind(Cursor cursor) {
        int column = cursor.getColumnIndex(CallLog.CNAM._ID);
        if (column != -1) mId = cursor.getLong(column);
        column = cursor.getColumnIndex(CallLog.CNAM.NUMBER);
        if (column != -1) mPhoneNumber = cursor.getString(column);
        column = cursor.getColumnIndex(CallLog.CNAM.SERVER_NAME);
        if (column != -1) mDisplayName = cursor.getString(column);
        column = cursor.getColumnIndex(CallLog.CNAM.LINEID);
        if (column != -1) mLineId = cursor.getString(column);
        return this;
    }

    public long getCallLogId() { return mId; }
    public String getPhoneNumber() { return mPhoneNumber; }
    public void setPhoneNumber(String phoneNumber) { mPhoneNumber = phoneNumber; }
    public String getDisplayName() { return mDisplayName; }
    public void setDisplayName(String displayName) { mDisplayName = displayName; }
    public String getLineId() { return mLineId; }
    public void setLineId(String lineId) { mLineId = lineId; }
}
