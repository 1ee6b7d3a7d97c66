/*
 * Turns the details of one call into a ContentValues row and inserts it at
 * CallLog.Calls.CONTENT_URI, using the resolver of the UCCMainApp singleton; delete removes one
 * row by appending its id to the same URI.
 */
package com.valsaro.digits.calllog;

import android.content.ContentUris;
import android.content.ContentValues;

import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.system.UCCMainApp;

/**
 * Writes rows of the app's calls table (CallLog.Calls) through its content provider.
 */
public class CallLogWriter {

    /**
     * Inserts one row. A negative dataUsage and a null lineId are left out.
     */
    public static void write(String number, String formattedNumber, String geocodedLocation, int type
            , long date, int duration, String countryIso, String accountComponent, String accountId, int isNew
            , String matchedNumber, String name, long dataUsage, String lineId, boolean isVideoCall) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, formattedNumber);
        values.put(CallLog.Calls.GEOCODED_LOCATION, geocodedLocation);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.COUNTRY_ISO, countryIso);
        values.put(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME, accountComponent);
        values.put(CallLog.Calls.PHONE_ACCOUNT_ID, accountId);
        values.put(CallLog.Calls.NEW, isNew);
        values.put(CallLog.Calls.CACHED_MATCHED_NUMBER, matchedNumber);
        values.put(CallLog.Calls.CACHED_NAME, name);
        // A negative value such as -1 leaves the column out, so the row takes whatever default the
        // table gives it; 0 is still written.
        if (dataUsage >= 0) {
            values.put(CallLog.Calls.DATA_USAGE, dataUsage);
        }
        if (lineId != null) {
            values.put(CallLog.Calls.CUSTOM_LINEID, lineId);
        }
        // Stored as the integer 1 or 0, the form CallLogEntry reads back by testing for 1.
        values.put(CallLog.Calls.IS_VIDEO_CALL, isVideoCall ? 1 : 0);
        // The Uri of the new row that insert returns is not kept, so callers can't learn the row's
        // id from here.
        UCCMainApp.getInstance().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Deletes the row with this id; returns the number of rows deleted.
     */
    public static int delete(long id) {
        // For id 42 this deletes CONTENT_URI/42; it returns 0 when no row has that id.
        return UCCMainApp.getInstance().getContentResolver().delete(
                ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id), null, null);
    }
}
