/*
 * Greeting record for a line's voicemail greeting. It is built either with defaults or from the
 * current row of a database Cursor, and later changed through setters. The cursor constructor
 * reads each column by name, skips any that are absent and derives the object id from the resource
 * URL. getOnlyObjectId gives a second, shorter form of that id for callers.
 */
package com.valsaro.digits.voicemail.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.valsaro.digits.util.Utils;

import java.io.File;

public class Greeting {

    /**
     * Values stored in mType; the no-argument constructor uses TYPE_NORMAL by default.
     */
    public static final String TYPE_FUN = "fun-greeting";
    public static final String TYPE_NORMAL = "normal-greeting";
    public static final String TYPE_BUSY = "busy-greeting";
    public static final String TYPE_VOICE = "voice-signature";
    public static final String TYPE_CLI_DEPENDANT = "cli-dependent-greeting";
    public static final String TYPE_EXTENDED_ABSENCE = "extended-absence-greeting";

    private long mId;
    /**
     * Row position of the cursor when the object was built from it.
     */
    private int mPosition;
    private File mFile;
    private String mTitle;
    private String mType;
    private long mDate;
    private long mDuration;
    private String mMessageId;
    private boolean mIsActive;
    private String mResourceURL;
    private String mPayloadType;
    private String mPayloadUrl;
    /**
     * Set only by the cursor constructor (from mResourceURL) or by setObjectId; setResourceURL
     * does not update it.
     */
    private String mObjectId;
    private String mLineId;
    private boolean mIsDeleted;

    /**
     * The other fields keep Java defaults: both flags are false, and mMessageId, mPayloadType,
     * mPayloadUrl and mObjectId are null.
     */
    public Greeting() {
        mId = 0;
        mPosition = 0;
        mFile = null;
        mTitle = null;
        mType = TYPE_NORMAL;
        mDate = 0;
        mDuration = 0;
        mResourceURL = null;
        mLineId = null;
    }

    /**
     * Reads the row the cursor is on now and does not move it, so the caller must position it
     * first. With a null cursor every field keeps its Java default, so mType is null here, unlike
     * in the no-argument constructor.
     */
    public Greeting(Cursor cursor) {
        if (cursor != null) {
            int colIndex = cursor.getColumnIndex("_id");
            // getColumnIndex returns -1 for a column the query did not select; that field then
            // keeps its default.
            if (colIndex != -1) {
                // The id is read as an int and widened to the long field.
                mId = cursor.getInt(colIndex);
            }

            mPosition = cursor.getPosition();

            colIndex = cursor.getColumnIndex("name");
            if (colIndex != -1) {
                mTitle = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("type");
            if (colIndex != -1) {
                mType = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("date");
            if (colIndex != -1) {
                mDate = cursor.getLong(colIndex);
            }

            colIndex = cursor.getColumnIndex("file_path");
            if (colIndex != -1) {
                mFile = new File(cursor.getString(colIndex));
            }

            colIndex = cursor.getColumnIndex("duration");
            if (colIndex != -1) {
                mDuration = cursor.getLong(colIndex);
            }

            colIndex = cursor.getColumnIndex("is_active");
            if (colIndex != -1) {
                // Only a stored 1 counts as active; 0, 2 or any other value gives false.
                mIsActive = (cursor.getInt(colIndex) == 1);
            }

            colIndex = cursor.getColumnIndex("message_id");
            if (colIndex != -1) {
                mMessageId = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("resource_url");
            if (colIndex != -1) {
                mResourceURL = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("payload_type");
            if (colIndex != -1) {
                mPayloadType = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("payload_url");
            if (colIndex != -1) {
                mPayloadUrl = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("custom_lineid");
            if (colIndex != -1) {
                mLineId = cursor.getString(colIndex);
            }

            colIndex = cursor.getColumnIndex("is_deleted");
            if (colIndex != -1) {
                mIsDeleted = cursor.getInt(colIndex) == 1;
            }

            if(!TextUtils.isEmpty(mResourceURL)) {
                mObjectId = mResourceURL.substring(mResourceURL.lastIndexOf("/") + 1);
            }
        }
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setIsActive(boolean isActive) {
         mIsActive = isActive;
    }

    public String getResourceURL() {
        return mResourceURL;
    }

    public void setResourceURL(String resourceURL) {
        mResourceURL = resourceURL;
    }

    public String getPayloadType() {
        return mPayloadType;
    }

    public void setPayloadType(String payloadType) {
        mPayloadType = payloadType;
    }

    public String getPayloadUrl() {
        return mPayloadUrl;
    }

    public void setPayloadUrl(String payloadUrl) {
        mPayloadUrl = payloadUrl;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String lineId) {
        mLineId = lineId;
    }

    public void setDeleted(boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    /**
     * Returns null when no file is set.
     */
    public String getFilePath() {
        String absolutePath = null;
        if(mFile != null) {
            absolutePath = mFile.getAbsolutePath();
        }
        return absolutePath;
    }

    /**
     * Returns an empty string when there is no resource URL. Otherwise it takes the id from
     * Utils.getObjectId and cuts it at the first "_webgw_", so "abc_webgw_7" becomes "abc".
     */
    public String getOnlyObjectId(){
        String objectId = "";
        if (!TextUtils.isEmpty(mResourceURL)) {
            objectId = Utils.getObjectId(mResourceURL);
            if (objectId.contains("_webgw_")) {
                int end = objectId.indexOf("_webgw_");
                objectId = objectId.substring(0, end);
            }
        }
        return objectId;
    }

    @Override
    public String toString() {
        // mIsDeleted is not included in this text.
        return "Greeting{" +
                "mId=" + mId +
                ", mPosition=" + mPosition +
                ", mFile=" + mFile +
                ", mTitle='" + mTitle + '\'' +
                ", mType='" + mType + '\'' +
                ", mDate=" + mDate +
                ", mDuration=" + mDuration +
                ", mMessageId='" + mMessageId + '\'' +
                ", mIsActive=" + mIsActive +
                ", mResourceURL='" + mResourceURL + '\'' +
                ", mPayloadType='" + mPayloadType + '\'' +
                ", mPayloadUrl='" + mPayloadUrl + '\'' +
                ", mObjectId='" + mObjectId + '\'' +
                ", mLineId='" + mLineId + '\'' +
                '}';
    }
}
