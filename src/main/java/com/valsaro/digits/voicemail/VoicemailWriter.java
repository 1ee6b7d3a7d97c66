/*
 * Static helpers that write voicemail rows into the call log through the app-wide content
 * resolver, each returning the affected row count. Type value 5 is used both when inserting and as
 * the filter for bulk delete and bulk read-state changes. Single-row operations target a row by
 * appending its id to the calls URI.
 */
package com.valsaro.digits.voicemail;

import android.content.ContentUris;
import android.content.ContentValues;

import com.valsaro.digits.calllog.CallLogWriter;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.system.UCCMainApp;

public class VoicemailWriter {
    public static void write(String numberE164, String numberRaw, long dateTime
            , int duration, String geoLocation, String geoCountry, String accountComponent
            , String accountId, boolean isRead, String creatorName, String accessNumber) {
        // Delegates to CallLogWriter with type 5 and inverts the read flag, so isRead true is
        // passed as 0 and false as 1.
        CallLogWriter.write(numberE164, numberRaw, geoLocation, 5
                , dateTime, duration, geoCountry, accountComponent, accountId, isRead ? 0 : 1
                , accessNumber, creatorName, -1, null, false);
    }

    public static int delete(long id) {
        return CallLogWriter.delete(id);
    }

    public static int deleteAll() {
        return UCCMainApp.getInstance().getContentResolver().delete(
                CallLog.Calls.CONTENT_URI,
                "type=?",
                new String[]{String.valueOf(5)});
    }

    public static int markAsRead(long callId) {

        ContentValues values = new ContentValues();
        // Clears new, sets is_read and also rewrites type to 5 on the chosen row.
        values.put("new", 0);
        values.put("is_read", 1);
        values.put("type", 5);
        return UCCMainApp.getInstance().getContentResolver().update(
                ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, callId),
                values, null, null);
    }

    public static int markAsUnread(long callId) {
        ContentValues values = new ContentValues();
        // Only new is changed here; is_read keeps whatever value it had.
        values.put("new", 1);

        return UCCMainApp.getInstance().getContentResolver().update(
                ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, callId),
                values, null, null);
    }

    public static int markAllAsRead() {
        ContentValues values = new ContentValues();
        values.put("new", 0);
        // Touches only the new column of every type 5 row, leaving is_read as it is.
        return UCCMainApp.getInstance().getContentResolver().update(
                CallLog.Calls.CONTENT_URI,
                values, "type==?",
                new String []{String.valueOf(5)});
    }

    public static int markAllAsUnread() {
        ContentValues values = new ContentValues();
        values.put("new", 1);

        return UCCMainApp.getInstance().getContentResolver().update(
                CallLog.Calls.CONTENT_URI,
                values, "type==?",
                new String []{String.valueOf(5)});
    }
}
