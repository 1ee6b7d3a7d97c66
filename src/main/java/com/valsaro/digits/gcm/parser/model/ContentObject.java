/*
 * Gson model for one content part of a message: type, size, charset, transfer encoding, the
 * content text and an optional RcsData, each bound to its hyphenated JSON key. equals and hashCode
 * cover all six values through the getters, so two parts are equal when every field matches, nulls
 * included.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ContentObject {
    @Expose
    @SerializedName("content-type")
    private String mContentType;

    /**
     * Size is held as a String; Gson's string reader also accepts a JSON number here and keeps its
     * text, so 1024 arrives as "1024" and its range is not checked.
     */
    @Expose
    @SerializedName("content-size")
    private String mContentSize;

    /**
     * The JSON key charset maps to this field, which is read and written through getCharSet and
     * setCharset.
     */
    @Expose
    @SerializedName("charset")
    private String mCharaset;

    @Expose
    @SerializedName("content-transfer-encoding")
    private String mContentTransferEncoding;

    @Expose
    @SerializedName("content")
    private String mContent;

    /**
     * Nested object read by RcsData's own mapping; left null when the key is absent.
     */
    @Expose
    @SerializedName("rcs-data")
    private RcsData mRcsData;

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentSize() {
        return mContentSize;
    }

    public void setContentSize(String contentSize) {
        mContentSize = contentSize;
    }

    public void setCharset(String charset) {
        mCharaset = charset;
    }

    public String getCharSet() {
        return mCharaset;
    }

    public String getContentTransferEncoding() {
        return mContentTransferEncoding;
    }

    public void setContentTransferEncoding(String contentTransferEncoding) {
        mContentTransferEncoding = contentTransferEncoding;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public RcsData getRcsData() {
        return mRcsData;
    }

    public void setRcsData(RcsData rcsData) {
        mRcsData = rcsData;
    }

    @Override
    public String toString() {
        return "ContentObject{" + "mContentType='" + mContentType + '\'' + ", mContentSize='" + mContentSize + '\'' +
                ", mCharaset='" + mCharaset + '\'' + ", mContentTransferEncoding='" + mContentTransferEncoding + '\'' +
                ", mContent='" + mContent + '\'' + ", mRcsData=" + mRcsData + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContentObject that = (ContentObject) o;
        // RcsData takes part through its own equals, so equality here goes only as deep as that
        // class defines it.
        return Objects.equals(getContentType(), that.getContentType()) && Objects.equals(getContentSize(), that.getContentSize()) && Objects.equals(getCharSet(), that.getCharSet()) && Objects.equals(getContentTransferEncoding(), that.getContentTransferEncoding()) && Objects.equals(getContent(), that.getContent()) && Objects.equals(getRcsData(), that.getRcsData());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getContentType(), getContentSize(), getCharSet(), getContentTransferEncoding(), getContent(), getRcsData());
    }
}
