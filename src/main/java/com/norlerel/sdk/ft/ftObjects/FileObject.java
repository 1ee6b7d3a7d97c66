/*
 * Parcelable value carrying a file's url, name, type, size and validity strings between
 * components. Writing and reading go through the same five strings in the same order, so the
 * parcel constructor rebuilds exactly what writeToParcel stored.
 */
package com.norlerel.sdk.ft.ftObjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * class for Adding component
 */

public class FileObject implements Parcelable{

    /**Add component url*/
    public String url;

    /**Add component name*/
    public String name;

    /**Add component type*/
    public String type;

    /**Add component size*/
    public String size;

    public String validity = "";

    /**
     * Reads the fields in the order writeToParcel writes them; reordering either side without the
     * other shifts every value into the wrong field.
     */
    protected FileObject(Parcel in) {
        url = in.readString();
        name = in.readString();
        type = in.readString();
        size = in.readString();
        validity = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to size typed arrays of them.
     */
    public static final Creator<FileObject> CREATOR = new Creator<FileObject>() {
        @Override
        public FileObject createFromParcel(Parcel in) {
            return new FileObject(in);
        }

        @Override
        public FileObject[] newArray(int size) {
            return new FileObject[size];
        }
    };

    /**
     * validity is not set here and keeps its field initializer.
     */
    public FileObject(String url, String name, String type, String size) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(size);
        dest.writeString(validity);
    }

    @Override
    public String toString() {
        return "FileObject{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", size='" + size + '\'' +
                ", validity='" + validity + '\'' +
                '}';
    }
}
