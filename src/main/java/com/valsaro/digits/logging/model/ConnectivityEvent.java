/*
 * Gson model of one connectivity event: the event, its time, the current screen and module, and an
 * error code, each under its @SerializedName key. The Builder takes the event in its constructor
 * and the rest through chained add calls. build() copies the values into an object that has
 * getters only.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ConnectivityEvent {

    @Expose
    @SerializedName("event")
    private String mEvent;

    @Expose
    @SerializedName("eventTime")
    private String mEventTime;

    @Expose
    @SerializedName("currentScreen")
    private String mCurrentScreen;

    @Expose
    @SerializedName("currentAppModule")
    private String mCurrentAppModule;

    @Expose
    @SerializedName("eventErrorCode")
    private String mEventErrorCode;

    /**
     * Package-private and reached through Builder.build(). It copies the five values once.
     */
    ConnectivityEvent(Builder builder){
        this.mEvent = builder.mEvent;
        this.mEventTime = builder.mEventTime;
        this.mCurrentScreen = builder.mCurrentScreen;
        this.mCurrentAppModule = builder.mCurrentAppModule;
        this.mEventErrorCode = builder.mEventErrorCode;
    }

    public String getEvent() {
        return mEvent;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public String getCurrentScreen() {
        return mCurrentScreen;
    }

    public String getCurrentAppModule() {
        return mCurrentAppModule;
    }

    public String getEventErrorCode() {
        return mEventErrorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConnectivityEvent that = (ConnectivityEvent) o;
        // Compares all five fields null-safely, so any of them may be null. The comparison order
        // does not change the result.
        return Objects.equals(mEventErrorCode, that.mEventErrorCode) &&
                Objects.equals(mEvent, that.mEvent) &&
                Objects.equals(mEventTime, that.mEventTime) &&
                Objects.equals(mCurrentScreen, that.mCurrentScreen) &&
                Objects.equals(mCurrentAppModule, that.mCurrentAppModule);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(mEvent, mEventTime, mCurrentScreen, mCurrentAppModule, mEventErrorCode);
    }

    @Override
    public String toString() {
        // Quotes every value except mEventErrorCode, which is printed bare.
        return "ConnectivityEvent{" +
                "mEvent='" + mEvent + '\'' +
                ", mEventTime='" + mEventTime + '\'' +
                ", mCurrentScreen='" + mCurrentScreen + '\'' +
                ", mCurrentAppModule='" + mCurrentAppModule + '\'' +
                ", mEventErrorCode=" + mEventErrorCode +
                '}';
    }

    /**
     * The fields are package-private so the ConnectivityEvent constructor can read them. Each add
     * method overwrites its field and returns this builder, so the last call for a field wins.
     */
    public static class Builder {
        String mEvent;
        String mEventTime;
        String mCurrentScreen;
        String mCurrentAppModule;
        String mEventErrorCode;

        /**
         * The event is the one value given at construction.
         */
        public Builder (String event) {
            this.mEvent = event;
        }

        public Builder addEventTime(String eventTime) {
            this.mEventTime = eventTime;
            return this;
        }

        public Builder addCurrentScreen(String currentScreen) {
            this.mCurrentScreen = currentScreen;
            return this;
        }

        public Builder addCurrentAppModule(String currentAppModule) {
            this.mCurrentAppModule = currentAppModule;
            return this;
        }

        public Builder addEventErrorCode(String eventErrorCode) {
            this.mEventErrorCode = eventErrorCode;
            return this;
        }

        /**
         * Makes a new ConnectivityEvent from the current values, so the builder can be reused.
         */
        public ConnectivityEvent build(){
            return new ConnectivityEvent(this);
        }
    }
}
