/*
 * Holds the details of a web socket notification channel: callback and resource URLs, client
 * correlator, channel type, application tag and lifetime, plus a nested ChannelData with the
 * channel URL, type and notification limit. The constructor creates an empty ChannelData, so
 * getChannelData returns an object until setChannelData is given null. Both classes render every
 * field in toString for logging.
 */
package com.norlerel.sdk.conn;

import android.os.Parcel;
import android.os.Parcelable;

public class WebSocketInfo implements Parcelable {

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    private String callbackURL;

    private String clientCorrelator;

    private String channelType;

    private String applicationTag;

    private String resourceURL;

    public WebSocketInfo() {
        // Starts with an empty channel, so callers can fill its fields through getChannelData
        // without creating one.
        channelData = new ChannelData();
    }

    public String getClientCorrelator() {
        return clientCorrelator;
    }

    public void setClientCorrelator(String clientCorrelator) {
        this.clientCorrelator = clientCorrelator;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    /**
     * Kept as a double, so fractional lifetimes survive. Its unit is not fixed by this class.
     */
    public double getChannelLifetime() {
        return channelLifetime;
    }

    public void setChannelLifetime(double channelLifetime) {
        this.channelLifetime = channelLifetime;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    /**
     * Replaces the held reference. A later change to the passed object shows through this
     * instance.
     */
    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }

    private double channelLifetime;

    private ChannelData channelData;

    public String getApplicationTag() {
        return applicationTag;
    }

    public void setApplicationTag(String applicationTag) {
        this.applicationTag = applicationTag;
    }


    /**
     * An inner, non-static class, so new instances need an enclosing WebSocketInfo, as in info.new
     * ChannelData().
     */
    public class ChannelData {
        private int maxNotifications;

        private String type;

        private String channelURL;

        public int getMaxNotifications() {
            return maxNotifications;
        }

        public void setMaxNotifications(int maxNotifications) {
            this.maxNotifications = maxNotifications;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getChannelURL() {
            return channelURL;
        }

        public void setChannelURL(String channelURL) {
            this.channelURL = channelURL;
        }

        @Override
        public String toString() {
            return "ClassPojo [maxNotifications = " + maxNotifications + ", type = " + type + ", channelURL = " + channelURL + "]";
        }
    }

    @Override
    public String toString() {
        // channelData is rendered through ChannelData.toString, or as "null" if it was set to
        // null.
        return "ClassPojo [clientCorrelator = " + clientCorrelator + ", channelType = " + channelType + ", resourceURL = " + resourceURL + ", channelLifetime = " + channelLifetime + ", callbackURL = " + callbackURL + ", channelData = " + channelData + ", applicationTag = " + applicationTag + "]";
    }
}
