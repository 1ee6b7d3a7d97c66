/*
 * Gson model of app details that cannot change after it is built. Its nested Builder takes the
 * package name in its constructor and the other three values through chained add calls. build()
 * copies the builder's current values into a new object, and @SerializedName sets each field's
 * JSON key.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppData {

    @Expose
    @SerializedName("appVersion")
    private String mAppVersion;

    @Expose
    @SerializedName("packageName")
    private String mPackageName;

    @Expose
    @SerializedName("screenOrientation")
    private String mScreenOrientation;

    @Expose
    @SerializedName("appFocus")
    private String mAppFocus;

    /**
     * Package-private, so code outside this package gets instances only through Builder.build().
     */
    AppData(Builder builder){
        this.mAppVersion = builder.mAppVersion;
        this.mPackageName = builder.mPackageName;
        this.mScreenOrientation = builder.mScreenOrientation;
        this.mAppFocus = builder.mAppFocus;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getScreenOrientation() {
        return mScreenOrientation;
    }

    public String getAppFocus() {
        return mAppFocus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppData appData = (AppData) o;
        // packageName is compared with equals() directly, so it must be non-null
        // on this instance; the other three fields may be null.
        return Objects.equals(mAppVersion, appData.mAppVersion) &&
                mPackageName.equals(appData.mPackageName) &&
                Objects.equals(mScreenOrientation, appData.mScreenOrientation) &&
                Objects.equals(mAppFocus, appData.mAppFocus);
    }

    @Override
    public int hashCode() {
        // Hashes all four fields with Objects.hash, which accepts nulls and matches the fields
        // equals compares.
        return Objects.hash(mAppVersion, mPackageName, mScreenOrientation, mAppFocus);
    }

    @Override
    public String toString() {
        return "AppData{" +
                "mAppVersion='" + mAppVersion + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mScreenOrientation='" + mScreenOrientation + '\'' +
                ", mAppFocus='" + mAppFocus + '\'' +
                '}';
    }

    /**
     * The fields are package-private so the AppData constructor can read them directly. Each add
     * method overwrites its field and returns the same builder, so the last call for a field wins.
     */
    public static class Builder {
        String mAppVersion;
        String mPackageName;
        String mScreenOrientation;
        String mAppFocus;

        /**
         * This is the only way to set the package name, since there is no add method for it.
         */
        public Builder(String packageName) {
            mPackageName = packageName;
        }

        public Builder addAppVersion(String appVersion) {
            this.mAppVersion =  appVersion;
            return this;
        }

        public Builder addScreenOrientation(String screenOrientation) {
            this.mScreenOrientation =  screenOrientation;
            return this;
        }

        public Builder addAppFocus(String appFocus) {
            this.mAppFocus =  appFocus;
            return this;
        }

        /**
         * Each call makes a new AppData from the current values, so the builder can be changed and
         * built again.
         */
        public AppData build() {
            return new AppData(this);
        }
    }
}
