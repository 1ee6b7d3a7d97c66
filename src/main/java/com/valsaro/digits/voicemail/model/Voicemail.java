/*
 * Holds one voicemail entry, filled either field by field through setters or in one step from a
 * database cursor row. The cursor constructor reads each known column only when the cursor has it,
 * and builds a local File from the voicemail URI. It probes the audio for its length when the
 * stored duration is zero, and extracts an object id from the resource URL. The other methods are
 * accessors plus small derived views: a display name that falls back to the number, a localized
 * phone type label, the file path and a log string.
 */
package com.valsaro.digits.voicemail.model;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valsaro.digits.system.UCCMainApp;

import java.io.File;

public class Voicemail {

    /**
     * Values for mIsSeenStatus; the cursor constructor copies the is_read column into that field
     * without checking it against these constants.
     */
    public static final int SEEN_STATUS_IGNORE = 0;
    public static final int SEEN_STATUS_SENT = 1;

    public static final int SEEN_STATUS_IGNORED_ONCE = 2;
    private long mId;
    private int mPosition;
    private String mName;
    private String mNumber;
    private String mTypeLabel;
    private long mDate;
    private int mDuration;
    private String mLineId;
    private String mVoicemailURI;
    private String mMessageId;
    private boolean mIsNew;
    private String mTranscript;
    private String mServerDispName;
    private String mResourceURL;
    private String mObjectId;
    /**
     * Built from mVoicemailURI taken as a local file path; stays null when no URI was read.
     */
    private File mFile;
    /**
     * The cursor constructor never reads a type column, so rows keep this default until setType is
     * called.
     */
    private int mType = 5;
    private long mExpires;
    private int mIsSeenStatus = SEEN_STATUS_IGNORE;

    public Voicemail() {
        // Starts the display name as an empty string, so getServerDispName returns non-null until
        // a setter or a cursor column replaces it.
        mServerDispName = "";
        mIsSeenStatus = SEEN_STATUS_IGNORE;
    }

    public int getIsSeenStatus() {
        return mIsSeenStatus;
    }

    public void setIsSeenStatus(int seenStatus) {
        this.mIsSeenStatus = seenStatus;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor first; a
     * null cursor leaves every field at its default. Each column is looked up by name and skipped
     * when getColumnIndex returns -1, so a partial projection still works.
     */
    public Voicemail(Cursor aCursor) {
        this.mIsSeenStatus = SEEN_STATUS_IGNORE;
        this.mServerDispName = "";
        if (aCursor != null) {
            int columnId = aCursor.getColumnIndex("_id");
            if (columnId != -1) {
                this.mId = aCursor.getInt(columnId);
            }

            // Records the cursor position at construction only; later cursor moves do not update
            // it.
            this.mPosition = aCursor.getPosition();

            int columnName = aCursor.getColumnIndex("name");
            if (columnName != -1) {
                this.mName = aCursor.getString(columnName);
            }

            int columnNumber = aCursor.getColumnIndex("number");
            if (columnNumber != -1) {
                this.mNumber = aCursor.getString(columnNumber);
            }

            int columnNumberType = aCursor.getColumnIndex("numbertype");
            if (columnNumberType != -1) {
                this.mTypeLabel = aCursor.getString(columnNumberType);
            }

            // When both columns exist, this read runs second, so the numberlabel value replaces
            // the numbertype value in mTypeLabel.
            int columnNumberLabel = aCursor.getColumnIndex("numberlabel");
            if (columnNumberLabel != -1) {
                this.mTypeLabel = aCursor.getString(columnNumberLabel);
            }

            int columnDate = aCursor.getColumnIndex("date");
            if (columnDate != -1) {
                this.mDate = aCursor.getLong(columnDate);
            }

            int columnDuration = aCursor.getColumnIndex("duration");
            if (columnDuration != -1) {
                this.mDuration = aCursor.getInt(columnDuration);
            }

            int columnNew = aCursor.getColumnIndex("new");
            if (columnNew != -1) {
                // Only a stored value of exactly 1 marks the message as new; any other value gives
                // false.
                this.mIsNew = aCursor.getInt(columnNew) == 1;
            }

            int columnVoicemailText = aCursor.getColumnIndex("voicemail_text");
            if (columnVoicemailText != -1) {
                this.mTranscript = aCursor.getString(columnVoicemailText);
            }

            int columnMessageUri = aCursor.getColumnIndex("message_uri");
            if (columnMessageUri != -1) {
                this.mMessageId = aCursor.getString(columnMessageUri);
            }

            int columnVoicemailUri = aCursor.getColumnIndex("voicemail_uri");
            if (columnVoicemailUri != -1) {
                this.mVoicemailURI = aCursor.getString(columnVoicemailUri);
            }

            // Runs after the URI and duration columns are read, since both feed it. Any exception
            // from the file or media probing is printed, and the fields read so far are kept.
            try {
                if (mVoicemailURI != null) {
                    mFile = new File(mVoicemailURI);
                }
                // Probes only when no duration was stored and the file has content; File.length
                // returns 0 for a missing file, so absent files are skipped.
                if (mDuration == 0 && mFile != null && mFile.length() > 0) {
                    MediaPlayer player = MediaPlayer.create(UCCMainApp.getInstance(), Uri.parse(mVoicemailURI));
                    try {
                        int dur = player.getDuration();
                        // Converts milliseconds to whole seconds by truncation, e.g. 4500 ms gives
                        // 4. A clip under one second gives 0, so the stored 0 is kept.
                        if (dur / 1000 > 0) {
                            this.mDuration = dur / 1000;
                        }
                    } finally {
                        // Released in finally so the player's native resources are freed even when
                        // getDuration throws.
                        if (player != null) {
                            player.release();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int columnLineId = aCursor.getColumnIndex("custom_lineid");
            if (columnLineId != -1) {
                this.mLineId = aCursor.getString(columnLineId);
            }

            int columnServerDispName = aCursor.getColumnIndex("server_disp_name");
            if (columnServerDispName != -1) {
                this.mServerDispName = aCursor.getString(columnServerDispName);
            }

            int columnPnsObjectUrl = aCursor.getColumnIndex("pns_object_Url");
            if (columnPnsObjectUrl != -1) {
                this.mResourceURL = aCursor.getString(columnPnsObjectUrl);
            }

            // Read after the probing block, so a failed probe does not stop the remaining columns
            // from being read.
            int columnIsReadStatus = aCursor.getColumnIndex("is_read");
            if (columnIsReadStatus != -1) {
                this.mIsSeenStatus = aCursor.getInt(columnIsReadStatus);
            }

            // Takes the text after the last slash, e.g. "x/y/z" yields "z". With no slash,
            // lastIndexOf returns -1 and the whole URL becomes the object id.
            if (!TextUtils.isEmpty(mResourceURL)) {
                mObjectId = mResourceURL.substring(mResourceURL.lastIndexOf("/") + 1);
            }


        }
    }

    public long getId() {
        return mId;
    }

    public void setId(long aId) {
        this.mId = aId;
    }

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String aLineId) {
        this.mLineId = aLineId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int aPosition) {
        this.mPosition = aPosition;
    }

    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        this.mName = aName;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String aNumber) {
        this.mNumber = aNumber;
    }


    public int getType() {
        return mType;
    }

    public void setType(int aType) {
        this.mType = aType;
    }

    public String getTypeLabel() {
        return mTypeLabel;
    }

    public void setTypeLabel(String aTypeLabel) {
        this.mTypeLabel = aTypeLabel;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long aDate) {
        this.mDate = aDate;
    }

    public long getExpires() {
        return mExpires;
    }

    public void setExpires(long aExpires) {
        this.mExpires = aExpires;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int aDuration) {
        this.mDuration = aDuration;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean aIsNew) {
        this.mIsNew = aIsNew;
    }

    public String getTranscript() {
        return mTranscript;
    }

    public void setTranscript(String aTranscript) {
        this.mTranscript = aTranscript;
    }

    public String getVoicemailURI() {
        return mVoicemailURI;
    }

    public void setVoicemailURI(String mVoicemailURI) {
        this.mVoicemailURI = mVoicemailURI;
    }

    public String getResourceURL() {
        return mResourceURL;
    }

    public void setResourceURL(String aResourceURL) {
        this.mResourceURL = aResourceURL;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String mObjectId) {
        this.mObjectId = mObjectId;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File aFile) {
        this.mFile = aFile;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String aMessageId) {
        this.mMessageId = aMessageId;
    }

    public String getServerDispName() {
        return mServerDispName;
    }

    public void setServerDispName(String aServerDispName) {
        this.mServerDispName = aServerDispName;
    }

    /**
     * A null or empty name falls back to the number, which may itself be null.
     */
    public String getNameOrNumber() {
        if (!TextUtils.isEmpty(mName))
            return mName;
        return mNumber;
    }

    /**
     * Maps mType through the platform's phone type labels, which use mTypeLabel only for the
     * custom type; the context must be non-null.
     */
    public String getCustomLabel(Context aContext) {
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(aContext.getResources(), mType, mTypeLabel).toString();
    }

    /**
     * Returns null when no file was set or derived from the URI.
     */
    public String getFilePath() {
        if (mFile != null) {
            return mFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "VoiceMail{" +
                "Id=" + mId +
                ", name='" + mName + '\'' +
                ", number='" + mNumber + '\'' +
                ", callTime=" + mDate +
                ", callType=" + mType +
                ", callDuration=" + mDuration +
                ", lineId='" + mLineId + '\'' +
                ", messageUri='" + mVoicemailURI + '\'' +
                ", mMessageId='" + mMessageId + '\'' +
                ", audioRecordingPath='" + mVoicemailURI + '\'' +
                ", isNew=" + mIsNew +
                ", transcriptText='" + mTranscript + '\'' +
                ", serverDispName='" + mServerDispName + '\'' +
                ", resourceUrl='" + mResourceURL + '\'' +
                ", mIsSeenStatus='" + mIsSeenStatus + '\'' +
                '}';
    }

}
