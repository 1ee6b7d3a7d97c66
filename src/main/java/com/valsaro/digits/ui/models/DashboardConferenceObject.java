/*
 * Extends the dashboard item model with conference details (name, begin and end times, date,
 * attendee count, list position) and makes it Parcelable so Android can pass it between
 * components. The Parcel constructor and writeToParcel work as a pair: fields go out and come back
 * in one fixed sequence, and CREATOR is the hook Android calls to rebuild an instance from that
 * stream. Only fields declared in this class travel through the Parcel; the parent class's view
 * type, name id, unread count and colors are not written.
 */
package com.valsaro.digits.ui.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardConferenceObject extends DashboardObject implements Parcelable{

    /**
     * This class keeps its own copy of the image fields; the overridden accessors below read and
     * write these, not the private fields of the same name in DashboardObject.
     */
    private int drawableImage;

    private int position;

    private String drawableImageUrl;

    private String conferenceName;

    private String conferenceTimeBegin;

    private String conferenceTimeEnd;

    private String conferenceDate;

    private int attendess;

    /**
     * Parcelable requires this; createFromParcel delegates to the protected Parcel constructor,
     * and newArray allocates a null-filled array of the requested size.
     */
    public static final Creator<DashboardConferenceObject> CREATOR = new Creator<DashboardConferenceObject>() {
        @Override
        public DashboardConferenceObject createFromParcel(Parcel in) {
            return new DashboardConferenceObject(in);
        }

        @Override
        public DashboardConferenceObject[] newArray(int size) {
            return new DashboardConferenceObject[size];
        }
    };

    public DashboardConferenceObject() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them: two ints, five strings, one
     * int. Adding a field in only one of the two methods shifts every later read and corrupts the
     * rebuilt object.
     */
    protected DashboardConferenceObject(Parcel in) {
        this.drawableImage = in.readInt();
        this.position = in.readInt();
        this.drawableImageUrl = in.readString();
        this.conferenceName = in.readString();
        this.conferenceTimeBegin = in.readString();
        this.conferenceTimeEnd = in.readString();
        this.conferenceDate = in.readString();
        this.attendess = in.readInt();
    }

    @Override
    public int getDrawableImage() {
        return drawableImage;
    }

    @Override
    public void setDrawableImage(final int drawableImage) {
        this.drawableImage = drawableImage;
    }

    @Override
    public String getDrawableImageUrl() {
        return drawableImageUrl;
    }

    @Override
    public void setDrawableImageUrl(final String drawableImageUrl) {
        this.drawableImageUrl = drawableImageUrl;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    public String getConferenceTimeBegin() {
        return conferenceTimeBegin;
    }

    public void setConferenceTimeBegin(String conferenceTimeBegin) {
        this.conferenceTimeBegin = conferenceTimeBegin;
    }

    public String getConferenceTimeEnd() {
        return conferenceTimeEnd;
    }

    public void setConferenceTimeEnd(String conferenceTimeEnd) {
        this.conferenceTimeEnd = conferenceTimeEnd;
    }

    public String getConferenceDate() {
        return conferenceDate;
    }

    public void setConferenceDate(String conferenceDate) {
        this.conferenceDate = conferenceDate;
    }

    public int getAttendess() {
        return attendess;
    }

    public void setAttendess(int attendess) {
        this.attendess = attendess;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor
        dest.writeInt(this.drawableImage);
        dest.writeInt(this.position);
        dest.writeString(this.drawableImageUrl);
        dest.writeString(this.conferenceName);
        dest.writeString(this.conferenceTimeBegin);
        dest.writeString(this.conferenceTimeEnd);
        dest.writeString(this.conferenceDate);
        dest.writeInt(this.attendess);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
