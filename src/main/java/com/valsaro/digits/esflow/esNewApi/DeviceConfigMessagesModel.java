/*
 * Holds one device configuration message and lets Android pass it between components as a
 * Parcelable. It carries header and body text, the cleft and cright strings, a resource id, a
 * string array, a multi-choice flag and an accessibility title. An instance is built with the
 * empty constructor plus setters, or rebuilt from a Parcel by CREATOR. writeToParcel and the
 * Parcel constructor share one fixed field order, so a new field must be written and read at the
 * same position in both.
 */
package com.valsaro.digits.esflow.esNewApi;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceConfigMessagesModel implements Parcelable {

    private String[] stringArray;

    private String headertext;

    private String bodytext;

    private String cleft;

    private String cright;

    private int resourceId;

    private boolean multiChoiseItems;

    private String accessibilityTitle;

    /**
     * Reads in the exact order that writeToParcel writes, which is not declaration order: the
     * string array comes after resourceId. Any mismatch would shift every later value.
     */
    protected DeviceConfigMessagesModel(Parcel in) {
        headertext = in.readString();
        bodytext = in.readString();
        cleft = in.readString();
        cright = in.readString();
        resourceId = in.readInt();
        stringArray = in.createStringArray();
        // The flag travels as a single byte, and any nonzero value means true.
        multiChoiseItems = in.readByte() != 0;
        accessibilityTitle = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel instances. newArray returns an
     * array of nulls.
     */
    public static final Creator<DeviceConfigMessagesModel> CREATOR = new Creator<DeviceConfigMessagesModel>() {
        @Override
    public DeviceConfigMessagesModel createFromParcel(Parcel in) {
        return new DeviceConfigMessagesModel(in);
    }

        @Override
        public DeviceConfigMessagesModel[] newArray(int size) {
            return new DeviceConfigMessagesModel[size];
        }
    };

    public DeviceConfigMessagesModel() {
    }

    /**
     * Returns the stored array itself, so a caller's edits change this model.
     */
    public String[] getStringArray() {
        return stringArray;
    }

    public void setStringArray(String[] stringArray) {
        this.stringArray = stringArray;
    }

    public String getHeadertext() {
        return headertext;
    }

    public void setHeadertext(String headertext) {
        this.headertext = headertext;
    }

    public String getBodytext() {
        return bodytext;
    }

    public void setBodytext(String bodytext) {
        this.bodytext = bodytext;
    }

    public String getCleft() {
        return cleft;
    }

    public void setCleft(String cleft) {
        this.cleft = cleft;
    }

    public String getCright() {
        return cright;
    }

    public void setCright(String cright) {
        this.cright = cright;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isMultiChoiseItems() {
        return multiChoiseItems;
    }

    public void setMultiChoiseItems(boolean multiChoiseItems) {
        this.multiChoiseItems = multiChoiseItems;
    }

    public String getAccessibilityTitle() {
        return accessibilityTitle;
    }

    public void setAccessibilityTitle(String accessibilityTitle) {
        this.accessibilityTitle = accessibilityTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headertext);
        dest.writeString(bodytext);
        dest.writeString(cleft);
        dest.writeString(cright);
        dest.writeInt(resourceId);
        dest.writeStringArray(stringArray);
        dest.writeByte((byte) (multiChoiseItems ? 1 : 0));
        dest.writeString(accessibilityTitle);
    }
}
