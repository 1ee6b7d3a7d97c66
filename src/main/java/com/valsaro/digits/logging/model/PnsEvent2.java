/*
 * Holds a small push-notification record of recipient, notification type and conversation ID for
 * Gson serialization. PnsEvent2.Builder takes no constructor argument, so build() can produce an
 * instance whose three fields are all null.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PnsEvent2 {

	@SerializedName("recipient")
	@Expose
	private String mRecipient;

	@SerializedName("notifType")
	@Expose
	private String mNotifType;

	@SerializedName("convID")
	@Expose
	private String mConvID;

	/**
	 * Copies the three builder values once, so later builder calls leave this instance unchanged.
	 */
	PnsEvent2(Builder builder) {
		this.mRecipient = builder.mRecipient;
		this.mNotifType = builder.mNotifType;
		this.mConvID = builder.mConvID;
	}

	public String getRecipient() {
		return mRecipient;
	}

	public String getNotifType() {
		return mNotifType;
	}

	public String getConvID() {
		return mConvID;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PnsEvent2 pnsEvent = (PnsEvent2) o;
		// Equality needs all three fields to match, so two instances built with nothing set are
		// equal.
		return Objects.equals(mRecipient, pnsEvent.mRecipient) &&
				Objects.equals(mNotifType, pnsEvent.mNotifType) &&
				Objects.equals(mConvID, pnsEvent.mConvID);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mRecipient, mNotifType, mConvID);
	}

	@Override
	public String toString() {
		return "PnsEvent2{" +
				"mRecipient='" + mRecipient + '\'' +
				", mNotifType='" + mNotifType + '\'' +
				", mConvID='" + mConvID + '\'' +
				'}';
	}

	public static class Builder {
		String mRecipient;
		String mNotifType;
		String mConvID;

		/**
		 * Each add method overwrites its field, so the last call wins: addRecipient("a") followed
		 * by addRecipient("b") keeps "b".
		 */
		public Builder addRecipient(String recipient) {
			mRecipient = recipient;
			return this;
		}

		public Builder addNotifType(String notifType) {
			mNotifType = notifType;
			return this;
		}

		public Builder addConvID(String convID) {
			mConvID = convID;
			return this;
		}

		public PnsEvent2 build() {
			return new PnsEvent2(this);
		}
	}
}
