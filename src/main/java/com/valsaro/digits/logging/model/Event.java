/*
 * Bundles one log event: QoE data and user data, plus optional push-notification, app,
 * connectivity and HTTP sub-events, each serialized by Gson under its own key. Event.Builder takes
 * no constructor argument and gathers the parts through chained add calls. build() passes the six
 * references to a new Event, and any part that was never added stays null.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Event {
	@SerializedName("qoeEventData")
	@Expose
	private QoeEventData mQoeEventData;

	@SerializedName("userData")
	@Expose
	private UserData mUserData;

	@SerializedName("pnsEvent")
	@Expose
	private PnsEvent mPnsEvent;

	@SerializedName("appEvent")
	@Expose
	private AppEvent mAppEvent;

	@SerializedName("connectivityEvent")
	@Expose
	private ConnectivityEvent mConnectivityEvent;

    @SerializedName("httpEvent")
    @Expose
    private HttpEvent mHttpEvent;

	/**
	 * Only references are assigned, so the sub-event objects are shared with whoever created them
	 * and passed them to the builder.
	 */
	Event(Builder builder) {
		this.mQoeEventData = builder.mQoeEventData;
		this.mUserData = builder.mUserData;
		this.mPnsEvent = builder.mPnsEvent;
		this.mAppEvent = builder.mAppEvent;
		this.mConnectivityEvent = builder.mConnectivityEvent;
        this.mHttpEvent = builder.mHttpEvent;
	}

	public QoeEventData getQoeEventData() {
		return mQoeEventData;
	}

	public UserData getUserData() {
		return mUserData;
	}

	public PnsEvent getPnsEvent() {
		return mPnsEvent;
	}

	public AppEvent getAppEvent() {
		return mAppEvent;
	}

	public ConnectivityEvent getConnectivityEvent() {
		return mConnectivityEvent;
	}

	public HttpEvent getHttpEvent() {
		return mHttpEvent;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass() check keeps subclasses from ever equalling an Event. The six parts are
		// compared with Objects.equals, so two null parts count as equal.
		if (o == null || getClass() != o.getClass()) return false;
		Event event = (Event) o;
		return Objects.equals(mQoeEventData, event.mQoeEventData) && Objects.equals(mUserData, event.mUserData) &&
				Objects.equals(mPnsEvent, event.mPnsEvent) &&
				Objects.equals(mAppEvent, event.mAppEvent) &&
                Objects.equals(mConnectivityEvent, event.mConnectivityEvent) &&
                Objects.equals(mHttpEvent, event.mHttpEvent);
	}

	@Override
	public int hashCode() {
		// Combines the QoE, user, PNS, app and connectivity parts through Objects.hash, which
		// counts each null element as 0.
		return Objects.hash(mQoeEventData, mUserData, mPnsEvent, mAppEvent, mConnectivityEvent);
	}

	@Override
	public String toString() {
		// QoE and user data are always printed, even when null; the four optional parts appear
		// only when set. For example, an event with only user data prints
		// Event{mQoeEventData=null, mUserData=...}.
		final StringBuilder sb = new StringBuilder("Event{");
		sb.append("mQoeEventData=").append(mQoeEventData);
		sb.append(", mUserData=").append(mUserData);
		if (mPnsEvent != null) {
			sb.append(", mPnsEvent=").append(mPnsEvent);
		}
		if (mAppEvent != null) {
			sb.append(", mAppEvent=").append(mAppEvent);
		}
		if (mConnectivityEvent != null) {
			sb.append(", mConnectivityEvent=").append(mConnectivityEvent);
		}
        if (mHttpEvent != null) {
            sb.append(", mHttpEvent=").append(mHttpEvent);
        }
		sb.append('}');
		return sb.toString();
	}

	public static class Builder {
		QoeEventData mQoeEventData;
		UserData mUserData;
		PnsEvent mPnsEvent;
		AppEvent mAppEvent;
		ConnectivityEvent mConnectivityEvent;
        HttpEvent mHttpEvent;

		public Builder addQoeEventData(QoeEventData qoeEventData) {
			mQoeEventData = qoeEventData;
			return this;
		}

		public Builder addUserData(UserData userData) {
			mUserData = userData;
			return this;
		}

		/**
		 * Stores the PnsEvent serialized under "pnsEvent". Calling it again replaces the earlier
		 * value, as every add method in this builder does.
		 */
		public Builder addPnsData(PnsEvent event) {
			mPnsEvent = event;
			return this;
		}

		public Builder addAppEvent(AppEvent event) {
			mAppEvent = event;
			return this;
		}

		public Builder addConnectivityEvent(ConnectivityEvent event) {
			mConnectivityEvent = event;
			return this;
		}

        public Builder addHttpEvent(HttpEvent event) {
            mHttpEvent = event;
            return this;
        }

		public Event build() {
			return new Event(this);
		}
	}
}
