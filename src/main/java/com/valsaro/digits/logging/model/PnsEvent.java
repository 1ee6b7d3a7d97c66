/*
 * Captures a push-notification event for logging, with each value under a fixed Gson key. It holds
 * the type and subtype, the origin and end times, the parsed push Message, call and IMDN
 * identifiers, status and direction. PnsEvent.Builder requires the type and takes the rest through
 * chained add calls. build() copies all nine values into a new PnsEvent that has no setters. The
 * builder can also report the origin time before build(), and equals, hashCode and toString span
 * all nine fields.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.digits.gcm.parser.model.Message;

import java.util.Objects;

public class PnsEvent {

	@SerializedName("type")
	@Expose
	private String mType;

	@SerializedName("subType")
	@Expose
	private String mSubType;

	/**
	 * The Java field is mOrigTime but the JSON key is orgTime, so anything reading the log must
	 * use orgTime.
	 */
	@SerializedName("orgTime")
	@Expose
	private String mOrigTime;

	@SerializedName("endTime")
	@Expose
	private String mEndTime;

	/**
	 * Holds the Message object itself, so the event's equality and hashing rely on Message's own
	 * equals and hashCode.
	 */
	@SerializedName("pnsMessage")
	@Expose
	private Message mMessage;

	@SerializedName("callID")
	@Expose
	private String mCallID;

	@SerializedName("imdnID")
	@Expose
	private String mImdnID;

	@SerializedName("status")
	@Expose
	private String mStatus;

	@SerializedName("dir")
	@Expose
	private String mDir;

	PnsEvent(Builder builder) {
		this.mType = builder.mType;
		this.mSubType = builder.mSubType;
		this.mOrigTime = builder.mOrigTime;
		this.mEndTime = builder.mEndTime;
		this.mMessage = builder.mMessage;
		this.mCallID = builder.mCallID;
		this.mImdnID = builder.mImdnID;
		this.mStatus = builder.mStatus;
		this.mDir = builder.mDir;
	}

	public String getType() {
		return mType;
	}

	public String getSubType() {
		return mSubType;
	}

	public String getOrigTime() {
		return mOrigTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public Message getMessage() {
		return mMessage;
	}

	public String getCallID() {
		return mCallID;
	}

	public String getImdnID() {
		return mImdnID;
	}

	public String getStatus() {
		return mStatus;
	}

	public String getDir() {
		return mDir;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PnsEvent pnsEvent = (PnsEvent) o;
		// All nine fields must match through Objects.equals, so a null on only one side makes the
		// events unequal.
		return Objects.equals(mType, pnsEvent.mType) &&
				Objects.equals(mSubType, pnsEvent.mSubType) &&
				Objects.equals(mOrigTime, pnsEvent.mOrigTime) &&
				Objects.equals(mEndTime, pnsEvent.mEndTime) &&
				Objects.equals(mMessage, pnsEvent.mMessage) &&
				Objects.equals(mCallID, pnsEvent.mCallID) &&
				Objects.equals(mImdnID, pnsEvent.mImdnID) &&
				Objects.equals(mStatus, pnsEvent.mStatus) &&
				Objects.equals(mDir, pnsEvent.mDir);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mType, mSubType, mOrigTime, mEndTime, mMessage, mCallID, mImdnID, mStatus, mDir);
	}

	@Override
	public String toString() {
		return "PnsEvent{" +
				"mType='" + mType + '\'' +
				", mSubType='" + mSubType + '\'' +
				", mOrigTime='" + mOrigTime + '\'' +
				", mEndTime='" + mEndTime + '\'' +
				", mMessage=" + mMessage +
				", mCallID='" + mCallID + '\'' +
				", mImdnID='" + mImdnID + '\'' +
				", mStatus='" + mStatus + '\'' +
				", mDir='" + mDir + '\'' +
				'}';
	}

	public static class Builder {
		String mType;
		String mSubType;
		String mOrigTime;
		String mEndTime;
		Message mMessage;
		String mCallID;
		String mImdnID;
		String mStatus;
		String mDir;

		/**
		 * Type is the single required value. Subtype, times, message, IDs, status and direction
		 * stay null until set.
		 */
		public Builder(String type) {
			mType = type;
		}

		public Builder addSubType(String subType) {
			mSubType = subType;
			return this;
		}

		public Builder addOrigTime(String origTime) {
			mOrigTime = origTime;
			return this;
		}

		public Builder addEndTime(String endTime) {
			mEndTime = endTime;
			return this;
		}

		public Builder addMessage(Message message) {
			mMessage = message;
			return this;
		}

		public Builder addCallID(String callId) {
			mCallID = callId;
			return this;
		}

		public Builder addImdnID(String imdnId) {
			mImdnID = imdnId;
			return this;
		}

		public Builder addStatus(String status) {
			mStatus = status;
			return this;
		}

		public Builder addDir(String dir) {
			mDir = dir;
			return this;
		}

		/**
		 * Lets a caller read the origin time already stored in the builder before build(); it
		 * returns null if addOrigTime was never called.
		 */
		public String getOrigTime() {
			return mOrigTime;
		}

		public PnsEvent build() {
			return new PnsEvent(this);
		}
	}
}
