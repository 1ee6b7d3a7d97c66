/*
 * Describes one message recipient: a name and URI mapped from JSON keys, plus an originator flag
 * and a CName that carry no key mapping and are set through the setters or the Builder. Instances
 * come either from the no-argument constructor, which Gson uses, or from Builder.build, which
 * copies all four builder fields. equals and hashCode cover all four fields, so the unmapped
 * values also decide whether two recipients are equal.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Recipient {

    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("uri")
    private String mUri;
    private boolean mIsOriginator;
    private String mCName;

    public Recipient() {
    }

    /**
     * Copies the builder's four values; a builder with nothing added gives a null name, CName and
     * URI and a false originator flag.
     */
    public Recipient(Builder builder) {
        mName = builder.mName;
        mCName = builder.mCName;
        mUri = builder.mUri;
        mIsOriginator = builder.mIsOriginator;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCName() {
        return mCName;
    }

    public void setCName(String cName) {
        mCName = cName;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public boolean isOriginator() {
        return mIsOriginator;
    }

    public void setOriginator(boolean originator) {
        mIsOriginator = originator;
    }

    @Override
    public String toString() {
        return "Recipient{" +
                "mName='" + getName() + '\'' +
                ", mCName='" + getCName() + '\'' +
                ", mUri='" + getUri() + '\'' +
                ", mIsOriginator=" + mIsOriginator +
                '}';
    }

    /**
     * Chainable builder: each add method overwrites one value and returns the same builder, and
     * build can be called repeatedly to get separate but equal instances.
     */
    public static class Builder {
        String mName;
        String mCName;
        String mUri;
        boolean mIsOriginator;

        public Builder addName(String name) {
            mName = name;
            return this;
        }

        public Builder addCName(String mCName) {
            this.mCName = mCName;
            return this;
        }

        public Builder addUri(String uri) {
            mUri = uri;
            return this;
        }

        public Builder addIsOriginator(boolean isOriginator) {
            mIsOriginator = isOriginator;
            return this;
        }

        public Recipient build() {
            return new Recipient(this);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        Recipient recipient = (Recipient) other;
        // The primitive originator flag is compared with == before the strings, so two recipients
        // with the same name and URI but a different flag or CName are unequal.
        return isOriginator() == recipient.isOriginator() &&
                Objects.equals(getName(), recipient.getName()) &&
                Objects.equals(getCName(), recipient.getCName()) &&
                Objects.equals(getUri(), recipient.getUri());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getCName(), getUri(), isOriginator());
    }
}
