/*
 * Holds one conference participant's identity, display details and call state, and lets it move
 * between Android components as a Parcelable. When no user name is given, the constructors derive
 * the name from the address. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. Selection and start time are kept only in memory.
 */
package com.valsaro.digits.conference.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valsaro.digits.util.FileLogUtils;

public class ConferenceParticipant implements Parcelable {

    private static final String TAG = ConferenceParticipant.class.getSimpleName();
    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel; createFromParcel
     * defers to the private Parcel constructor.
     */
    public static final Parcelable.Creator<ConferenceParticipant> CREATOR = new Creator<ConferenceParticipant>() {
        @Override
        public ConferenceParticipant createFromParcel(Parcel source) {
            return new ConferenceParticipant(source);
        }

        @Override
        public ConferenceParticipant[] newArray(int size) {
            return new ConferenceParticipant[size];
        }
    };

    private String mId;
    private String mName;
    private String mUri;
    private String mImageUrl;
    private String mDescription;
    private boolean mIsInvited;
    private String mStatus;
    private boolean mIsSelected;
    private long startTime;

    private String mWaveMode;

    /**
     * The id defaults to the string "0" and the status to empty rather than null; the name and uri
     * stay null.
     */
    public ConferenceParticipant() {
        mId = "0";
        mIsInvited = false;
        mStatus = "";
    }

    /**
     * The address serves as both id and uri, so two participants built from the same address share
     * an id.
     */
    public ConferenceParticipant(String userName, String sipAddress) {
        mId = sipAddress;
        mUri = sipAddress;
        mName = extractNameFromUri(userName, sipAddress);
        mStatus = "";
        mIsInvited = false;
    }

    public ConferenceParticipant(String id, String userName, String sipAddress) {
        mId = id;
        mUri = sipAddress;
        mName = extractNameFromUri(userName, sipAddress);
        mStatus = "";
        mIsInvited = false;
    }

    /**
     * Only the id is set. The status stays null, unlike in the other constructors, which set it to
     * empty.
     */
    public ConferenceParticipant(String id) {
        mId = id;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. mIsSelected and startTime
     * are not in the parcel, so a rebuilt participant has false and 0 for them.
     */
    private ConferenceParticipant(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mUri = in.readString();
        mDescription = in.readString();
        mImageUrl = in.readString();
        mIsInvited = in.readByte() != 0;
        mStatus = in.readString();
        mWaveMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mUri);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        // The boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (mIsInvited ? 1 : 0));
        dest.writeString(mStatus);
        dest.writeString(mWaveMode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        this.mImageUrl = url;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public boolean getIsInvited() {
        return mIsInvited;
    }

    public void setIsInvited(boolean invited) {
        this.mIsInvited = invited;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public String getWaveMode() {
        return mWaveMode;
    }

    public void setWaveMode(String waveMode) {
        mWaveMode = waveMode;
    }

    /**
     * A non-empty user name is always kept. Otherwise every "sip:" in the address is removed, or,
     * if there is none, every "tel:". Example: a null userName with "sip:1001@host" gives
     * "1001@host", while an address with neither prefix leaves the name as given. A null result
     * becomes an empty string, so the method never returns null.
     */
    private String extractNameFromUri(String userName, String sipAddress) {
        String name = userName;
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(sipAddress)) {
            if (sipAddress.contains("sip:")) {
                name = sipAddress.replace("sip:", "");
            } else if (sipAddress.contains("tel:")) {
                name = sipAddress.replace("tel:", "");
            }
        }
        FileLogUtils.d(TAG, "extractNameFromUri: name : " + name + " , uri : " + sipAddress);
        return name != null ? name : "";
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // startTime is left out of this text.
        return "ConferenceParticipant{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mUri='" + mUri + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mIsInvited=" + mIsInvited +
                ", mStatus='" + mStatus + '\'' +
                ", mIsSelected=" + mIsSelected +
                ", mWaveMode='" + mWaveMode + '\'' +
                '}';
    }
}
