/*
 * Gson model for a compressed push payload with three string fields: the transfer encoding, the
 * encoded data and the content encoding. It only stores the strings; nothing here decodes them.
 */
package com.valsaro.digits.gcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PnsCompressedMessage {

    /**
     * SerializedName binds each field to its hyphenated JSON key, and Expose keeps the field when
     * Gson is built to skip fields without the annotation.
     */
    @SerializedName("Content-Transfer-Encoding")
    @Expose
    private String mContentTransferEncoding;

    @SerializedName("Encoded-Data")
    @Expose
    private String mEncodedData;

    @SerializedName("Content-Encoding")
    @Expose
    private String mContentEncoding;

    public void setContentTransferEncoding(String contentTransferEncoding) {
        this.mContentTransferEncoding = contentTransferEncoding;
    }

    public String getContentTransferEncoding() {
        return mContentTransferEncoding;
    }

    public void setEncodedData(String pEncodedData) {
        this.mEncodedData = pEncodedData;
    }

    public String getEncodedData() {
        return mEncodedData;
    }

    public void setContentEncoding(String contentEncoding) {
        this.mContentEncoding = contentEncoding;
    }

    public String getContentEncoding() {
        return mContentEncoding;
    }

}
