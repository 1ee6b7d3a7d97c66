/*
 * Records one HTTP request/response exchange for logging, with each value mapped by Gson to a
 * fixed JSON key. On the request side it holds the target, method, headers, parameters, payload
 * and timing strings; on the response side it holds the code, headers, payload and timing.
 * HttpEvent.Builder requires the HTTP method. Its scalar add methods overwrite a value, while its
 * header and parameter add methods append a KeyValuePair to a list. build() hands the builder's
 * values, including the same list objects, to the package-private constructor. The built event has
 * getters only, and equals, hashCode and toString cover all fifteen fields.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This model represents an http request/response event for logging.
 */

public class HttpEvent {

    @SerializedName("requestFqdn")
    @Expose
    private String mReqFQDN;
    @SerializedName("requestHeaders")
    @Expose
    private List<KeyValuePair> mReqHeaders;
    @SerializedName("requestHttpMethod")
    @Expose
    private String mReqMethod;
    /**
     * Times are kept as ready-made strings. Nothing here parses them or checks the order of the
     * construct, wire and parse times.
     */
    @SerializedName("requestConstructStartTime")
    @Expose
    private String mReqStartTime;
    @SerializedName("requestParameters")
    @Expose
    private List<KeyValuePair> mReqParameters;
    /**
     * Stays 0 unless set. Because a primitive int cannot be null, the 0 is still written to the
     * JSON.
     */
    @SerializedName("requestPayloadSize")
    @Expose
    private int mReqPayloadSize;
    /**
     * Declared as Object, so Gson serializes the runtime type stored here: a String becomes a JSON
     * string and a Map becomes a JSON object.
     */
    @SerializedName("requestPayload")
    @Expose
    private Object mRequestPayload;
    @SerializedName("requestUrl")
    @Expose
    private String mReqURL;
    @SerializedName("requestWireStartTime")
    @Expose
    private String mReqWireStartTime;
    @SerializedName("responseParseEndTime")
    @Expose
    private String mRespEndTime;
    /**
     * Holds the response status as a string, for example "404", under the key responseHttpCode.
     */
    @SerializedName("responseHttpCode")
    @Expose
    private String mRespErrorCode;
    @SerializedName("responseHttpHeaders")
    @Expose
    private List<KeyValuePair> mRespHeaders;
    @SerializedName("responsePayloadSize")
    @Expose
    private int mRespPayloadSize;
    @SerializedName("responsePayload")
    @Expose
    private Object mResponsePayload;
    @SerializedName("responseWireEndTime")
    @Expose
    private String mRespWireEndTime;

    /**
     * Takes the builder's list references rather than copies. Headers or parameters appended
     * through the same builder after build() therefore also show up in this event.
     */
    HttpEvent(Builder builder) {
        mReqFQDN = builder.mReqFQDN;
        mReqHeaders = builder.mReqHeaders;
        mReqMethod = builder.mReqMethod;
        mReqStartTime = builder.mReqStartTime;
        mReqParameters = builder.mReqParameters;
        mReqPayloadSize = builder.mReqPayloadSize;
        mRequestPayload = builder.mRequestPayload;
        mReqURL = builder.mReqURL;
        mReqWireStartTime = builder.mReqWireStartTime;
        mRespEndTime = builder.mRespEndTime;
        mRespErrorCode = builder.mRespErrorCode;
        mRespHeaders = builder.mRespHeaders;
        mRespPayloadSize = builder.mRespPayloadSize;
        mResponsePayload = builder.mResponsePayload;
        mRespWireEndTime = builder.mRespWireEndTime;
    }

    public String getReqFQDN() {
        return mReqFQDN;
    }

    public List<KeyValuePair> getReqHeaders() {
        return mReqHeaders;
    }

    public String getReqMethod() {
        return mReqMethod;
    }

    public String getReqStartTime() {
        return mReqStartTime;
    }

    public List<KeyValuePair> getReqParameters() {
        return mReqParameters;
    }

    public int getReqPayloadSize() {
        return mReqPayloadSize;
    }

    public Object getRequestPayload() {
        return mRequestPayload;
    }

    public String getReqURL() {
        return mReqURL;
    }

    public String getReqWireStartTime() {
        return mReqWireStartTime;
    }

    public String getRespEndTime() {
        return mRespEndTime;
    }

    public String getRespErrorCode() {
        return mRespErrorCode;
    }

    public List<KeyValuePair> getRespHeaders() {
        return mRespHeaders;
    }

    public int getRespPayloadSize() {
        return mRespPayloadSize;
    }

    public Object getResponsePayload() {
        return mResponsePayload;
    }

    public String getRespWireEndTime() {
        return mRespWireEndTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HttpEvent httpEvent = (HttpEvent) o;
        // Compares the two int sizes first, then the other thirteen fields with Objects.equals.
        // Lists compare element by element in order, so equality also depends on
        // KeyValuePair.equals.
        return mReqPayloadSize == httpEvent.mReqPayloadSize &&
                mRespPayloadSize == httpEvent.mRespPayloadSize &&
                Objects.equals(mReqFQDN, httpEvent.mReqFQDN) &&
                Objects.equals(mReqHeaders, httpEvent.mReqHeaders) &&
                Objects.equals(mReqMethod, httpEvent.mReqMethod) &&
                Objects.equals(mReqStartTime, httpEvent.mReqStartTime) &&
                Objects.equals(mReqParameters, httpEvent.mReqParameters) &&
                Objects.equals(mRequestPayload, httpEvent.mRequestPayload) &&
                Objects.equals(mReqURL, httpEvent.mReqURL) &&
                Objects.equals(mReqWireStartTime, httpEvent.mReqWireStartTime) &&
                Objects.equals(mRespEndTime, httpEvent.mRespEndTime) &&
                Objects.equals(mRespErrorCode, httpEvent.mRespErrorCode) &&
                Objects.equals(mRespHeaders, httpEvent.mRespHeaders) &&
                Objects.equals(mResponsePayload, httpEvent.mResponsePayload) &&
                Objects.equals(mRespWireEndTime, httpEvent.mRespWireEndTime);
    }

    @Override
    public int hashCode() {

        // Objects.hash boxes the two int sizes. Because the same fifteen fields feed equals and
        // hashCode, equal events hash alike.
        return Objects.hash(mReqFQDN,
                mReqHeaders,
                mReqMethod,
                mReqStartTime,
                mReqParameters,
                mReqPayloadSize,
                mRequestPayload,
                mReqURL,
                mReqWireStartTime,
                mRespEndTime,
                mRespErrorCode,
                mRespHeaders,
                mRespPayloadSize,
                mResponsePayload,
                mRespWireEndTime);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while lists, payloads and sizes are printed
        // bare. A null string therefore shows as 'null' and a null payload as null.
        return "HttpEvent{" +
                "mReqFQDN='" + mReqFQDN + '\'' +
                ", mReqHeaders=" + mReqHeaders +
                ", mReqMethod='" + mReqMethod + '\'' +
                ", mReqStartTime='" + mReqStartTime + '\'' +
                ", mReqParameters=" + mReqParameters +
                ", mReqPayloadSize=" + mReqPayloadSize +
                ", mRequestPayload=" + mRequestPayload +
                ", mReqURL='" + mReqURL + '\'' +
                ", mReqWireStartTime='" + mReqWireStartTime + '\'' +
                ", mRespEndTime='" + mRespEndTime + '\'' +
                ", mRespErrorCode='" + mRespErrorCode + '\'' +
                ", mRespHeaders=" + mRespHeaders +
                ", mRespPayloadSize=" + mRespPayloadSize +
                ", mResponsePayload=" + mResponsePayload +
                ", mRespWireEndTime='" + mRespWireEndTime + '\'' +
                '}';
    }

    public static class Builder {
        String mReqFQDN;
        /**
         * The three lists start empty rather than null, so an event built with no headers or
         * parameters appears in the JSON as an empty array instead of being left out.
         */
        List<KeyValuePair> mReqHeaders = new ArrayList<>();
        String mReqMethod;
        String mReqStartTime;
        List<KeyValuePair> mReqParameters = new ArrayList<>();
        int mReqPayloadSize;
        Object mRequestPayload;
        String mReqURL;
        String mReqWireStartTime;
        String mRespEndTime;
        String mRespErrorCode;
        List<KeyValuePair> mRespHeaders = new ArrayList<>();
        int mRespPayloadSize;
        Object mResponsePayload;
        String mRespWireEndTime;

        /**
         * The HTTP method is the only required value; every other field is optional.
         */
        public Builder(String reqMethod) {
            mReqMethod = reqMethod;
        }

        public Builder addReqFQDN(String reqFQDN) {
            mReqFQDN = reqFQDN;
            return this;
        }

        /**
         * Appends rather than replaces, so duplicate names are kept. For example, two calls with
         * the name Accept leave a list of size 2.
         */
        public Builder addReqHeader(String name, String reqHeader) {
            mReqHeaders.add(new KeyValuePair(name, reqHeader));
            return this;
        }

        public Builder addReqStartTime(String reqStartTime) {
            mReqStartTime = reqStartTime;
            return this;
        }

        public Builder addReqParameter(String name, String value) {
            mReqParameters.add(new KeyValuePair(name, value));
            return this;
        }

        /**
         * This int overload of addReqParameter sets mReqPayloadSize and adds nothing to the
         * parameter list.
         */
        public Builder addReqParameter(int reqPayloadSize) {
            mReqPayloadSize = reqPayloadSize;
            return this;
        }

        public Builder addRequestPayload(Object requestPayload) {
            mRequestPayload = requestPayload;
            return this;
        }

        public Builder addReqURL(String reqURL) {
            mReqURL = reqURL;
            return this;
        }

        public Builder addReqWireStartTime(String reqWireStartTime) {
            mReqWireStartTime = reqWireStartTime;
            return this;
        }

        public Builder addRespEndTime(String respEndTime) {
            mRespEndTime = respEndTime;
            return this;
        }

        public Builder addRespErrorCode(String respErrorCode) {
            mRespErrorCode = respErrorCode;
            return this;
        }

        /**
         * Appends one response header pair per call, duplicates included.
         */
        public Builder addRespHeaders(String name, String value) {
            mRespHeaders.add(new KeyValuePair(name, value));
            return this;
        }

        public Builder addRespPayloadSize(int respPayloadSize) {
            mRespPayloadSize = respPayloadSize;
            return this;
        }

        public Builder addResponsePayload(Object responsePayload) {
            mResponsePayload = responsePayload;
            return this;
        }

        public Builder addRespWireEndTime(String respWireEndTime) {
            mRespWireEndTime = respWireEndTime;
            return this;
        }

        /**
         * Each call creates a new HttpEvent, but every event built from one builder shares that
         * builder's three lists.
         */
        public HttpEvent build() {
            return new HttpEvent(this);
        }
    }
}
