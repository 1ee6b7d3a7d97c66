/*
 * Holds one calls-table row in plain fields. The cursor constructor copies each column it finds by
 * name and turns the 0/1 integer flags into booleans, and setters let callers build or adjust an
 * entry by hand. A few getters derive what to show: getDisplayName and getNameOrNumber form a
 * fallback chain from contact name to server name to number, and getCustomLabel turns the number
 * type and label into text through the contacts library.
 */
package com.valsaro.digits.calllog.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * One row of the calls table (CallLog.Calls). It is built either empty or from the current row of
 * a cursor; a column the cursor lacks leaves its field at the default. The column names are the
 * ones CallLogLocalDataSource writes.
 */
public class CallLogEntry {

    private long mCallLogId;
    private String mName;
    private String mNumber;
    private int mNumberType;
    private String mNumberLabel;
    private int mCallType;
    private long mCallTime;
    private long mCallDuration;
    /**
     * The four boolean flags come from integer columns in which only 1 means true.
     */
    private boolean mIsNew;
    private boolean mGroupCall;
    private boolean mVideoCall;
    private boolean mDeleted;
    private String mMessageUri;
    private String mLineId;
    /**
     * Read from the pns_object_Url column; getObjectId returns this same value.
     */
    private String mResourceUrl;
    /**
     * Filled from the voicemail_uri column.
     */
    private String mAudioRecordingPath;
    /**
     * The fallback that getDisplayName uses when the contact name is empty.
     */
    private String mServerDispName;

    /**
     * Every field starts at its Java default (0, false, null), ready to be filled through the
     * setters.
     */
    public CallLogEntry() {
    }

    /**
     * Reads only the row the cursor is positioned on.
     */
    public CallLogEntry(Cursor cursor) {
        // A null cursor gives the same all-default entry as the no-argument constructor.
        if (cursor == null) {
            return;
        }
        // getColumnIndex gives -1 for a column that is not in the projection, so each lookup is
        // guarded and a query that selects only some columns still builds an entry.
        int column = cursor.getColumnIndex("_id");
        if (column != -1) mCallLogId = cursor.getLong(column);
        column = cursor.getColumnIndex("name");
        if (column != -1) mName = cursor.getString(column);
        column = cursor.getColumnIndex("number");
        if (column != -1) mNumber = cursor.getString(column);
        column = cursor.getColumnIndex("numbertype");
        if (column != -1) mNumberType = cursor.getInt(column);
        column = cursor.getColumnIndex("numberlabel");
        if (column != -1) mNumberLabel = cursor.getString(column);
        column = cursor.getColumnIndex("type");
        if (column != -1) mCallType = cursor.getInt(column);
        column = cursor.getColumnIndex("date");
        if (column != -1) mCallTime = cursor.getLong(column);
        column = cursor.getColumnIndex("duration");
        if (column != -1) mCallDuration = cursor.getLong(column);
        column = cursor.getColumnIndex("new");
        // Any value other than exactly 1, such as 0 or 2, reads as false.
        if (column != -1) mIsNew = cursor.getInt(column) == 1;
        column = cursor.getColumnIndex("is_group_call");
        if (column != -1) mGroupCall = cursor.getInt(column) == 1;
        column = cursor.getColumnIndex("is_video_call");
        if (column != -1) mVideoCall = cursor.getInt(column) == 1;
        column = cursor.getColumnIndex("is_deleted");
        if (column != -1) mDeleted = cursor.getInt(column) == 1;
        column = cursor.getColumnIndex("message_uri");
        if (column != -1) mMessageUri = cursor.getString(column);
        column = cursor.getColumnIndex("custom_lineid");
        if (column != -1) mLineId = cursor.getString(column);
        column = cursor.getColumnIndex("pns_object_Url");
        if (column != -1) mResourceUrl = cursor.getString(column);
        column = cursor.getColumnIndex("voicemail_uri");
        if (column != -1) mAudioRecordingPath = cursor.getString(column);
        column = cursor.getColumnIndex("server_disp_name");
        if (column != -1) mServerDispName = cursor.getString(column);
    }

    public long getCallLogId() { return mCallLogId; }
    public void setCallLogId(long callLogId) { mCallLogId = callLogId; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getNumber() { return mNumber; }
    public void setNumber(String number) { mNumber = number; }
    public int getNumberType() { return mNumberType; }
    public String getNumberLabel() { return mNumberLabel; }
    public int getCallType() { return mCallType; }
    public void setCallType(int callType) { mCallType = callType; }
    public long getCallTime() { return mCallTime; }
    public void setCallTime(long callTime) { mCallTime = callTime; }
    public long getCallDuration() { return mCallDuration; }
    public void setCallDuration(long callDuration) { mCallDuration = callDuration; }
    public boolean isNew() { return mIsNew; }
    public void setIsNew(boolean isNew) { mIsNew = isNew; }
    public boolean isGroupCall() { return mGroupCall; }
    public void setGroupCall(boolean groupCall) { mGroupCall = groupCall; }
    public boolean isVideoCall() { return mVideoCall; }
    public void setVideoCall(boolean videoCall) { mVideoCall = videoCall; }
    public boolean isDeleted() { return mDeleted; }
    public void setDeleted(boolean deleted) { mDeleted = deleted; }
    public String getMessageUri() { return mMessageUri; }
    public void setMessageUri(String messageUri) { mMessageUri = messageUri; }
    public String getLineId() { return mLineId; }
    public void setLineId(String lineId) { mLineId = lineId; }
    public String getResourceUrl() { return mResourceUrl; }
    public void setResourceUrl(String resourceUrl) { mResourceUrl = resourceUrl; }
    public String getAudioRecordingPath() { return mAudioRecordingPath; }
    public String getServerDispName() { return mServerDispName; }
    public void setServerDispName(String serverDispName) { mServerDispName = serverDispName; }

    /**
     * The server keeps the entry under the object URL it was pushed with.
     */
    public String getObjectId() { return mResourceUrl; }

    /**
     * The contact name, else the name the server gave.
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so a blank contact name falls through: name
        // "" with server name "Bob" gives "Bob".
        return !TextUtils.isEmpty(mName) ? mName : mServerDispName;
    }

    public String getNameOrNumber() {
        String name = getDisplayName();
        // With both names empty the raw number is shown; for example, a null name and a null
        // server name with number "5551234" give "5551234".
        return !TextUtils.isEmpty(name) ? name : mNumber;
    }

    public String getCustomLabel(Context context) {
        // Phone type 0 is the custom type. With it and a non-empty label, the label itself comes
        // back; otherwise the system's localized name for the type is used. An entry read without
        // a numbertype column keeps type 0.
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), mNumberType, mNumberLabel).toString();
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields; a null string field shows as 'null' inside the
        // quotes.
        return "CallLogEntry{" +
                "id=" + mCallLogId +
                ", name='" + mName + '\'' +
                ", number='" + mNumber + '\'' +
                ", callType=" + mCallType +
                ", callTime=" + mCallTime +
                ", duration=" + mCallDuration +
                ", isNew=" + mIsNew +
                ", lineId='" + mLineId + '\'' +
                '}';
    }
}
