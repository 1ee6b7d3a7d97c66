/*
 * Holds a device's network environment (connection, connection state, carrier and IP address) as a
 * value that Gson serializes under fixed keys. A Builder takes the connection up front and the
 * rest through chained add calls, and build() copies the four values into a new instance that has
 * no setters. equals, hashCode and toString all cover the same four fields.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EnvironmentData {
	@SerializedName("connection")
	@Expose
	private String mConnection;

	@SerializedName("connectionState")
	@Expose
	private String mConnectionState;

	@SerializedName("carrier")
	@Expose
	private String mCarrier;

	@SerializedName("ipAddress")
	@Expose
	private String mIPAddress;

	/**
	 * Package-private, so instances come from Builder.build(). The values are copied once, so
	 * later builder calls do not change an instance already built.
	 */
	EnvironmentData(Builder builder) {
		this.mConnection = builder.mConnection;
		this.mConnectionState = builder.mConnectionState;
		this.mCarrier = builder.mCarrier;
		this.mIPAddress = builder.mIPAddress;
	}

	public String getConnection() {
		return mConnection;
	}

	public String getConnectionState() {
		return mConnectionState;
	}

	public String getCarrier() {
		return mCarrier;
	}

	public String getIPAddress() {
		return mIPAddress;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing with getClass() rather than instanceof means a subclass instance is never
		// equal to an EnvironmentData.
		if (o == null || getClass() != o.getClass()) return false;
		EnvironmentData that = (EnvironmentData) o;
		return Objects.equals(mConnection, that.mConnection) && Objects.equals(mConnectionState, that.mConnectionState) && Objects.equals(mCarrier, that.mCarrier) && Objects.equals(mIPAddress, that.mIPAddress);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mConnection, mConnectionState, mCarrier, mIPAddress);
	}

	@Override
	public String toString() {
		return "EnvironmentData{" +
				"mConnection='" + mConnection + '\'' +
				", mConnectionState='" + mConnectionState + '\'' +
				", mCarrier='" + mCarrier + '\'' +
				", mIPAddress='" + mIPAddress + '\'' +
				'}';
	}

	public static class Builder {

		String mConnection;
		String mConnectionState;
		String mCarrier;
		String mIPAddress;

		/**
		 * Connection is the only value taken at construction. The other three fields stay null
		 * unless their add method is called, and Gson leaves null fields out of the JSON by
		 * default.
		 */
		public Builder(String connection) {
			mConnection = connection;
		}

		public Builder addConnectionState(String conn) {
			mConnectionState = conn;
			return this;
		}

		public Builder addCarrier(String carrier) {
			mCarrier = carrier;
			return this;
		}

		public Builder addIpAddress(String ip) {
			mIPAddress = ip;
			return this;
		}

		public EnvironmentData build() {
			return new EnvironmentData(this);
		}
	}
}
