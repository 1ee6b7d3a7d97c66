/*
 * Holds the operating-system platform and version as a value that Gson serializes. OSData.Builder
 * requires the platform and optionally takes the version.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OSData {
	@SerializedName("platform")
	@Expose
	private String mPlatform;

	@SerializedName("osVersion")
	@Expose
	private String mOSVersion;

	OSData(Builder builder) {
		this.mPlatform = builder.mPlatform;
		this.mOSVersion = builder.mOSVersion;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getOSVersion() {
		return mOSVersion;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		OSData osData = (OSData) o;
		// Two instances are equal only when both platform and version match, with null matching
		// null.
		return Objects.equals(mPlatform, osData.mPlatform) && Objects.equals(mOSVersion, osData.mOSVersion);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mPlatform, mOSVersion);
	}

	@Override
	public String toString() {
		return "OSData{" +
				"mPlatform='" + mPlatform + '\'' +
				", mOSVersion='" + mOSVersion + '\'' +
				'}';
	}

	public static class Builder {

		String mPlatform;
		String mOSVersion;

		/**
		 * Without addOsVersion the version stays null, and toString prints mOSVersion='null'.
		 */
		public Builder(String platform) {
			mPlatform = platform;
		}

		public Builder addOsVersion(String osVersion) {
			mOSVersion = osVersion;
			return this;
		}

		public OSData build() {
			return new OSData(this);
		}
	}
}
