/*
 * Describes one object named in an NmsEvent: its parent folder, flags, resource URL, correlation
 * id and a nested Message, each mapped from a JSON key by Gson. equals and hashCode recurse into
 * Flags and Message. Two objects therefore match only when their full nested message data matches
 * field by field.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NmsObject {
    @SerializedName("parentFolder")
    @Expose
    private String mParentFolder;
    @SerializedName("flags")
    @Expose
    private Flags mFlags;
    @SerializedName("resourceURL")
    @Expose
    private String mResourceUrl;
    @SerializedName("correlationId")
    @Expose
    private String mCorrelationId;
    /**
     * Null when the JSON has no "message" key. toString then prints mMessage=null, and equals
     * still works because Objects.equals handles null.
     */
    @SerializedName("message")
    @Expose
    private Message mMessage;

    public String getParentFolder() {
        return mParentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.mParentFolder = parentFolder;
    }

    public Flags getFlags() {
        return mFlags;
    }

    public void setFlags(Flags flags) {
        this.mFlags = flags;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
    }

    public String getCorrelationId() {
        return mCorrelationId;
    }

    public void setCorrelationId(String correlationId) {
        this.mCorrelationId = correlationId;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        this.mMessage = message;
    }

    @Override
    public String toString() {
        return "NmsObject{" +
                "mParentFolder='" + getParentFolder() + '\'' +
                ", mFlags=" + getFlags() +
                ", mResourceUrl='" + getResourceUrl() + '\'' +
                ", mCorrelationId='" + getCorrelationId() + '\'' +
                ", mMessage=" + getMessage() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmsObject nmsObject = (NmsObject) o;
        // All five fields must match. Comparing messages calls Message.equals, which compares its
        // recipient and content lists, so this check walks the whole nested structure.
        return !(!Objects.equals(getParentFolder(), nmsObject.getParentFolder()) ||
                !Objects.equals(getFlags(), nmsObject.getFlags()) ||
                !Objects.equals(getResourceUrl(), nmsObject.getResourceUrl()) ||
                !Objects.equals(getCorrelationId(), nmsObject.getCorrelationId()) ||
                !Objects.equals(getMessage(), nmsObject.getMessage()));
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so this hash also depends on the nested Message
        // hash and changes if that message is changed later.
        return Objects.hash(getParentFolder(), getFlags(), getResourceUrl(), getCorrelationId(), getMessage());
    }
}
