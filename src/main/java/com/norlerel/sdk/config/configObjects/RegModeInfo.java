/*
 * Carries one nullable line string and two flags through an Android Parcel. writeToParcel and the
 * Parcel constructor must keep the same order: the string, then isCMMode, then
 * isCMFallbackSupported, with each boolean written as one byte.
 */
package com.norlerel.sdk.config.configObjects;

import android.os.Parcel;
import android.os.Parcelable;

public class RegModeInfo implements Parcelable {

    private String simLine = null;
    private boolean isCMMode = false;
    private boolean isCMFallbackSupported = false;

    // No-op: the fallback flag is only set through the constructors.
    public void setCMFallbackSupported(boolean cmFallbackSupported) {
    }

    /**
     * This is the only public constructor, so callers must supply all three values. line may be
     * null and is parceled as null.
     */
    public RegModeInfo(String line, boolean cmMode, boolean cmFallbackSupported) {
        simLine = line;
        isCMMode = cmMode;
        isCMFallbackSupported = cmFallbackSupported;
    }

    public void setSimLine(String line) {
        simLine = line;
    }

    public void setCMMode(boolean cmMode) {
        isCMMode = cmMode;
    }

    public String getSimLine() {
        return simLine;
    }

    public boolean isCMMode() {
        return isCMMode;
    }

    public boolean isCMFallbackSupported() {
        return isCMFallbackSupported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(simLine);
        dest.writeByte(isCMMode ? (byte) 1 : (byte) 0);
        dest.writeByte(isCMFallbackSupported ? (byte) 1 : (byte) 0);
    }

    protected RegModeInfo(Parcel in) {
        simLine = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isCMMode = in.readByte() != 0;
        isCMFallbackSupported = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; it rebuilds each instance through the Parcel constructor and sizes
     * arrays whose slots start null.
     */
    public static final Creator<RegModeInfo> CREATOR = new Creator<RegModeInfo>() {
        @Override
        public RegModeInfo createFromParcel(Parcel in) {
            return new RegModeInfo(in);
        }

        @Override
        public RegModeInfo[] newArray(int size) {
            return new RegModeInfo[size];
        }
    };
}
