package com.norlerel.sdk.sub.subObject;

/**
 * State of one subscription module: what the server returned for the subscription (resource URL,
 * callback data, duration, restart token...) and whether it is subscribed or in progress.
 */
public class SubObject {
    public String resourceURL;
    public String clientCorrelator;
    public String callbackData;
    public String notifyURL;
    public String notificationFormat;
    public String filterCriteria;
    public String restartToken;
    public String adhocChatSupported;
    public String confirmedChatSupported;
    public int duration;
    public int index;
    public boolean isSubscribed = false;
    public boolean isSubInProgress = false;
}
