/*
 * Gson model for a link with rel and href strings, compared and hashed by both values.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Link {
    /**
     * Neither value is checked; both are stored as received and may be null.
     */
    @Expose
    @SerializedName("rel")
    private String mRel;

    @Expose
    @SerializedName("href")
    private String mHref;

    public String getRel() {
        return mRel;
    }

    public void setRel(String rel) {
        mRel = rel;
    }

    public String getHref() {
        return mHref;
    }

    public void setHref(String href) {
        mHref = href;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Link link = (Link) o;
        return Objects.equals(mRel, link.mRel) && Objects.equals(mHref, link.mHref);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRel, mHref);
    }

    @Override
    public String toString() {
        return "Link{" + "mRel='" + mRel + '\'' + ", mHref='" + mHref + '\'' + '}';
    }
}
