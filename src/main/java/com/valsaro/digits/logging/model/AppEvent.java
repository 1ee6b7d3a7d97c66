/*
 * Gson model of one app event with nine string fields, each written under the JSON key in its
 * @SerializedName. The event type is passed to the Builder constructor, and every other field is
 * optional, set through chained add calls. build() copies the builder into a new AppEvent that has
 * getters only. equals and hashCode cover all nine fields, so two events built from the same
 * values compare equal.
 */
package com.valsaro.digits.logging.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppEvent {
    @Expose
    @SerializedName("eventType")
    private String mEventType;

    @Expose
    @SerializedName("eventStartTime")
    private String mEventStartTime;

    @Expose
    @SerializedName("eventStartUIScreen")
    private String mEventStartUIScreen;

    @Expose
    @SerializedName("eventEndTime")
    private String mEventEndTime;

    @Expose
    @SerializedName("eventEndUIScreen")
    private String mEventEndUIScreen;

    @Expose
    @SerializedName("eventSource")
    private String mEventSource;

    @Expose
    @SerializedName("actionDetails")
    private String mActionDetails;

    @Expose
    @SerializedName("eventErrorCode")
    private String mEventErrorCode;

    @Expose
    @SerializedName("correlatedTransactions")
    private String mCorrelatedTransactions;

    /**
     * Package-private and called only from Builder.build(). It copies each field, so later builder
     * changes do not reach the built event.
     */
    AppEvent(Builder builder) {
        this.mEventType = builder.mEventType;
        this.mEventStartTime = builder.mEventStartTime;
        this.mEventStartUIScreen = builder.mEventStartUIScreen;
        this.mEventEndTime = builder.mEventEndTime;
        this.mEventEndUIScreen=builder.mEventEndUIScreen;
        this.mEventSource=builder.mEventSource;
        this.mActionDetails =builder.mActionDetails;
        this.mEventErrorCode=builder.mEventErrorCode;
        this.mCorrelatedTransactions=builder.mCorrelatedTransactions;

    }

    public String getEventType() {
        return mEventType;
    }

    public String getEventStartTime() {
        return mEventStartTime;
    }

    public String getEventStartUIScreen() {
        return mEventStartUIScreen;
    }

    public String getEventEndTime() {
        return mEventEndTime;
    }

    public String getEventEndUIScreen() {
        return mEventEndUIScreen;
    }

    public String getEventSource() {
        return mEventSource;
    }

    public String getActionDetails() {
        return mActionDetails;
    }

    public String getEventErrorCode() {
        return mEventErrorCode;
    }

    public String getCorrelatedTransactions() {
        return mCorrelatedTransactions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppEvent appEvent = (AppEvent) o;
        // mEventType is compared with equals() directly, so it must be non-null on this instance.
        // The other eight fields are compared null-safely.
        return mEventType.equals(appEvent.mEventType) &&
                Objects.equals(mEventStartTime, appEvent.mEventStartTime) &&
                Objects.equals(mEventStartUIScreen, appEvent.mEventStartUIScreen) &&
                Objects.equals(mEventEndTime, appEvent.mEventEndTime) &&
                Objects.equals(mEventEndUIScreen, appEvent.mEventEndUIScreen) &&
                Objects.equals(mEventSource, appEvent.mEventSource) &&
                Objects.equals(mActionDetails, appEvent.mActionDetails) &&
                Objects.equals(mEventErrorCode, appEvent.mEventErrorCode) &&
                Objects.equals(mCorrelatedTransactions, appEvent.mCorrelatedTransactions);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal events give equal hashes. Null fields are
        // allowed by Objects.hash.
        return Objects.hash(mEventType, mEventStartTime, mEventStartUIScreen, mEventEndTime, mEventEndUIScreen, mEventSource, mActionDetails, mEventErrorCode, mCorrelatedTransactions);
    }

    @Override
    public String toString() {
        // Quotes every value, so a null field prints as 'null'.
        return "AppEvent{" +
                "mEventType='" + mEventType + '\'' +
                ", mEventStartTime='" + mEventStartTime + '\'' +
                ", mEventStartUIScreen='" + mEventStartUIScreen + '\'' +
                ", mEventEndTime='" + mEventEndTime + '\'' +
                ", mEventEndUIScreen='" + mEventEndUIScreen + '\'' +
                ", mEventSource='" + mEventSource + '\'' +
                ", mActionDetails='" + mActionDetails + '\'' +
                ", mEventErrorCode='" + mEventErrorCode + '\'' +
                ", mCorrelatedTransactions='" + mCorrelatedTransactions + '\'' +
                '}';
    }

    /**
     * The fields are package-private so the AppEvent constructor reads them directly. Each add
     * method overwrites one field and returns this builder for chaining, so a repeated call keeps
     * only its last value.
     */
    public static class Builder {
        String mEventType;
        String mEventStartTime;
        String mEventStartUIScreen;
        String mEventEndTime;
        String mEventEndUIScreen;
        String mEventSource;
        String mActionDetails;
        String mEventErrorCode;
        String mCorrelatedTransactions;

        /**
         * The event type is the only value set at construction. It is the field equals reads
         * without a null check.
         */
        public Builder (String eventType) {
            this.mEventType = eventType;
        }

        /**
         * The argument is stored unchanged as eventStartTime, whatever its parameter name
         * suggests.
         */
        public Builder addEventStartTime(String preLoginTime) {
            this.mEventStartTime = preLoginTime;
            return this;
        }

        public Builder addEventStartUIScreen(String preLoginEvent) {
            this.mEventStartUIScreen = preLoginEvent;
            return this;
        }

        /**
         * The argument is stored unchanged as eventEndTime. No ordering against the start time is
         * checked.
         */
        public Builder addEventEndTime(String postLoginTime) {
            this.mEventEndTime = postLoginTime;
            return this;
        }

        public Builder addEventEndUIScreen(String postLoginEvent) {
            this.mEventEndUIScreen = postLoginEvent;
            return this;
        }

        public Builder addEventSource(String eventSource) {
            this.mEventSource=eventSource;
            return this;
        }

        public Builder addActionDetails(String actionDetails) {
            this.mActionDetails = actionDetails;
            return this;
        }

        public Builder addEventErrorCode(String eventErrorCode) {
            this.mEventErrorCode=eventErrorCode;
            return this;
        }
        /**
         * Correlated transactions are held as a single String, not a list, and are written as one
         * JSON string.
         */
        public Builder addCorrelatedTransactions(String correlatedTransactions) {
            this.mCorrelatedTransactions = correlatedTransactions;
            return this;
        }

        /**
         * Each call builds a separate AppEvent from the builder's values at that moment.
         */
        public AppEvent build(){
            return new AppEvent(this);
        }


    }
}
