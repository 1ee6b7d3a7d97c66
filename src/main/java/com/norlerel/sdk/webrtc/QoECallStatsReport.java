package com.norlerel.sdk.webrtc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class provides all call QoE related data and statistics of the current
 * or terminated call.
 */
public class QoECallStatsReport implements Parcelable {

	public String mSSRC = "", mMediaType = "audio", mTxTrackId = "";
	public String mTransportId = "", mCodecId = "OPUS"; 
	public int mRxJitterMicroSec = 0, mPacketsReceived = 0, mPacketsLost = 0, mBytestReceived = 0; 
	public int mPacketsSent = 0, mBytesSent = 0, mBytesDiscardedOnSend = 0, mTargetBitrate = 25000, mDroppedFrames = 0;
	public int mRoundTripTimeMilliSec = 0;
	public int mSamplingTimeSec = 0;
	public int mAudioLevel = 100;
	public int mTotalAudioEnergy = 100;
	
	/** This field is meant to be used only in case of call failure,
	 * to hold the reason of the failure.
	 */
	public String mCallFailureReason = "";
	/**
	 * Running total and count behind the jitter average. They are not parceled, so a report
	 * rebuilt from a Parcel starts its average again from zero.
	 */
	private int cumulativeSumRxJitter = 0, numOfRxJitterMeasurements = 0;

	public QoECallStatsReport() {
	}
	
    /**
     * Update QoECallStats with data. The jitter is averaged over all updates;
     * the audio level is not used.
     */
	public void update(String mSSRC,
						String mTxTrackId, String mTransportId,
						int mPacketsReceived, int mPacketsLost, int mRxJitterMilliSec, int mBytestReceived,
						int mPacketsSent, int mBytesSent, int mRoundTripTimeMillisec, 
						float mSamplingTimeSec, int mAudioLevel) {
		
		this.mSSRC = mSSRC;
		this.mTxTrackId = mTxTrackId;
		this.mTransportId = mTransportId;
		
		this.mPacketsReceived = mPacketsReceived;
		this.mPacketsLost = mPacketsLost;
		// Jitter arrives in milliseconds and is summed in microseconds. Two updates of 2 ms and 4
		// ms give a sum of 6000 and a count of 2, so mRxJitterMicroSec is 3000. Integer division
		// truncates the result.
		this.cumulativeSumRxJitter += mRxJitterMilliSec * 1000;
		numOfRxJitterMeasurements++;
		this.mRxJitterMicroSec = this.cumulativeSumRxJitter / this.numOfRxJitterMeasurements;
		this.mBytestReceived = mBytestReceived;
		
		this.mPacketsSent = mPacketsSent;
		this.mBytesSent = mBytesSent;
		this.mRoundTripTimeMilliSec = mRoundTripTimeMillisec;
		
		// The fraction is truncated toward zero, so 2.9 s is stored as 2.
		this.mSamplingTimeSec = (int) mSamplingTimeSec;
	}	
	
	
	/**
	 * This method is meant to be called only in case of call failure, to set
	 * its reason.
	 * 
	 * @param callFailureReason The reason for the call failure.
	 */
	public void setCallFailureReason(String callFailureReason) {
		mCallFailureReason = callFailureReason;
	}
	
	
	/*
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	/*
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the parcel format. QoECallStatsReport(Parcel) must read the same
		// fields, with the same types, in the same order, or every later field shifts.
		dest.writeString(this.mSSRC);
		dest.writeString(this.mMediaType);
		dest.writeString(this.mTxTrackId);
		dest.writeString(this.mTransportId);
		dest.writeString(this.mCodecId);
		
		dest.writeInt(this.mPacketsReceived);
		dest.writeInt(this.mPacketsLost);
		dest.writeInt(this.mRxJitterMicroSec);
		dest.writeInt(this.mBytestReceived);
		
		dest.writeInt(this.mPacketsSent);
		dest.writeInt(this.mBytesSent);
		dest.writeInt(this.mBytesDiscardedOnSend);
		dest.writeInt(this.mTargetBitrate);
		dest.writeInt(this.mDroppedFrames);
		
		dest.writeInt(this.mRoundTripTimeMilliSec);
		
		// Stored as an int but written as a float. The reader casts it back to int, so both sides
		// must change together.
		dest.writeFloat((float) this.mSamplingTimeSec);
		
		dest.writeInt(this.mAudioLevel);
		dest.writeInt(this.mTotalAudioEnergy);
		
		dest.writeString(this.mCallFailureReason);
	}

	
	/**
	 * Recreates a report from a parcel written by {@link #writeToParcel}.
	 */
	public static final Parcelable.Creator<QoECallStatsReport> CREATOR = new Parcelable.Creator<QoECallStatsReport>() {
        @Override
		public QoECallStatsReport createFromParcel(Parcel in) {
            return new QoECallStatsReport(in);
        }

        @Override
		public QoECallStatsReport[] newArray(int size) {
            return new QoECallStatsReport[size];
        }
    };
    
    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected QoECallStatsReport(Parcel in){
    	this.mSSRC = in.readString();
    	this.mMediaType = in.readString();
    	this.mTxTrackId = in.readString();
    	this.mTransportId = in.readString();
    	this.mCodecId = in.readString();
    	
    	this.mPacketsReceived = in.readInt();
    	this.mPacketsLost = in.readInt();
    	this.mRxJitterMicroSec = in.readInt();
    	this.mBytestReceived = in.readInt();
    	
    	this.mPacketsSent = in.readInt();
    	this.mBytesSent = in.readInt();
    	this.mBytesDiscardedOnSend = in.readInt();
    	this.mTargetBitrate = in.readInt();
    	this.mDroppedFrames = in.readInt();
    	
    	this.mRoundTripTimeMilliSec = in.readInt();
    	
    	this.mSamplingTimeSec = (int) in.readFloat();
    	
    	this.mAudioLevel = in.readInt();
    	this.mTotalAudioEnergy = in.readInt();
    	
    	this.mCallFailureReason = in.readString();
    }
}
