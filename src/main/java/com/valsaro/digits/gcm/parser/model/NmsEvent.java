/*
 * Wraps one notification event. It can carry up to three NmsObject values under the JSON keys
 * changedObject, notifyObject and deletedObject. Gson fills whichever keys are present and leaves
 * the rest null.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NmsEvent {
    @SerializedName("changedObject")
    @Expose
    private NmsObject mChangedObject;
    @SerializedName("notifyObject")
    @Expose
    private NmsObject mNotifyObject;
    @SerializedName("deletedObject")
    @Expose
    private NmsObject mDeletedObject;

    public NmsObject getChangedObject() {
        return mChangedObject;
    }

    public void setChangedObject(NmsObject changedObject) {
        this.mChangedObject = changedObject;
    }

    public NmsObject getNotifyObject() {
        return mNotifyObject;
    }

    public void setNotifyObject(NmsObject notifyObject) {
        this.mNotifyObject = notifyObject;
    }

    public NmsObject getDeletedObject() {
        return mDeletedObject;
    }

    public void setDeletedObject(NmsObject deletedObject) {
        this.mDeletedObject = deletedObject;
    }

    @Override
    public String toString() {
        return "NmsEvent{" +
                "mChangedObject=" + getChangedObject() +
                ", mNotifyObject=" + getNotifyObject() +
                ", mDeletedObject=" + getDeletedObject() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmsEvent nmsEvent = (NmsEvent) o;
        // Equal only when all three slots match, with two nulls counting as a match. So an event
        // holding an object as its changed object never equals one holding the same object as its
        // notify object.
        return !(!Objects.equals(getChangedObject(), nmsEvent.getChangedObject()) ||
                !Objects.equals(getNotifyObject(), nmsEvent.getNotifyObject()) ||
                !Objects.equals(getDeletedObject(), nmsEvent.getDeletedObject()));
    }

    @Override
    public int hashCode() {
        // An event with all three slots null hashes to 29791: Arrays.hashCode starts at 1 and
        // folds in 0 three times with factor 31, giving 31, 961, then 29791.
        return Objects.hash(getChangedObject(), getNotifyObject(), getDeletedObject());
    }
}
