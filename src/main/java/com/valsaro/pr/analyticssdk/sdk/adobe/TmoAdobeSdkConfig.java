/*
 * Turns a JSON configuration into an AdobeConfig and uses it to decide which client side events
 * may go to Adobe. The Builder parses the JSON with Gson and, if the config is enabled, sets up
 * Adobe MobileCore and registers the chosen extensions; build() then creates the config object,
 * whose constructor calls MobileCore.start. Each instance keeps a map from a tracking id to a send
 * count, and isAdobeCandidateEvent consults and updates it so an event is accepted at most the
 * configured number of times. Every query returns false when no configuration was parsed.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe;

import android.app.Application;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Campaign;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.ControlClick;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.AdobeConfig;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.AdobeEvent;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.Conditions;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.ShareCondition;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Adobe configuration and decides which client side events are sent to Adobe.
 */
public class TmoAdobeSdkConfig {
    /**
     * Each of these four names selects a case in the switch of createAdobeTrackingUId, where it is
     * compared with the uuid type from the event's share conditions.
     */
    private static final String ACTIVATION_UUID = "activation_uuid";
    private static final String FETCH_UUID = "fetch_uuid";
    private static final String PAGE_UUID = "page_uuid";
    private static final String VIEW_UUID = "view_uuid";
    /**
     * Stays null when the builder got no JSON or Gson threw, and the null checks in the query
     * methods then make them return false.
     */
    public AdobeConfig adobeConfig = null;
    /**
     * Kept so the share-feature getters can read the flags that initializeAdobeAnalytics stored on
     * the builder.
     */
    private Builder builder;
    private String appId;
    private boolean trackIdentifiers;
    private boolean trackLifeCycleEvents;
    /**
     * Null unless the config enables IP sharing and a site-local address was found.
     */
    private String ipAddress;

    /**
     * This class keeps track of how often each tracking id has gone to Adobe.
     *
     */
    private class ViewEventRecord {
        public int sentCount = 0;
    }

    /**
     * Per-instance and only ever added to in this class, so it holds one entry for each distinct
     * tracking id seen; it is a plain HashMap with no locking.
     */
    private Map<String, ViewEventRecord> adobeViewEvents = new HashMap<>();

    /**
     * MobileCore.start is called with a null callback even when the config is missing or disabled;
     * any exception it throws is only logged.
     */
    private TmoAdobeSdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.trackIdentifiers = builder.trackIdentifiers;
        this.trackLifeCycleEvents = builder.trackLifeCycleEvents;
        this.builder = builder;
        this.adobeConfig = builder.adobeConfig;
        this.ipAddress = builder.ipAddress;
        try {
            MobileCore.start(null);
        } catch (Exception e) {
            AnalyticsSdkLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * Returns "<eventType>-<id>", where the id depends on uuidType. For VIEW_UUID with view uuid
     * v1, campaign c9 and a ControlClick named buy, the result is "type-v1-c9-buy". An unknown
     * uuidType leaves the id empty, giving "type-", and a PAGE_UUID with no page uuid gives
     * "type-null", since String.format prints null as "null".
     */
    private String createAdobeTrackingUId(ClientSideEvent cseEvent, String uuidType) {
        if (cseEvent == null || cseEvent.getEventType() == null || uuidType == null) {
            AnalyticsSdkLog.e("Null cseType should not happen.");
            return null;
        }

        String uId = "";
        BaseEventData baseEventData = cseEvent.getEventData();
        String cseType = cseEvent.getEventType();
        // The earlier null check on uuidType matters here because a switch on a null String throws
        // NullPointerException.
        switch (uuidType) {
            case VIEW_UUID: {
                if (AnalyticsEventWithPage.class.isInstance(baseEventData)) {
                    AnalyticsEventWithPage analyticsEventWithPage = (AnalyticsEventWithPage) baseEventData;
                    uId = analyticsEventWithPage.getSourcePageViewReference().getViewUuid();
                    if (analyticsEventWithPage.getCampaignId() != null) {
                        uId = String.format("%s-%s", uId, analyticsEventWithPage.getCampaignId());
                    }
                    // Reached only for events that are also an AnalyticsEventWithPage, so the
                    // control name is appended after any campaign id.
                    if (ControlClick.class.isInstance(baseEventData)) {
                        ControlClick controlClick = (ControlClick) baseEventData;
                        uId = String.format("%s-%s", uId, controlClick.getControlName());
                    }
                }
            } break;
            case FETCH_UUID: {
                PageIdentity pageIdentity = getPageIdentityFrom(baseEventData);
                if (pageIdentity != null) {
                    uId = pageIdentity.getFetchUuid();
                }
            } break;
            case PAGE_UUID: {
                uId = getPageUuid(baseEventData);
            } break;
            // Uses the activation uuid from the ActivationId singleton, so events of one type
            // share a single id while that uuid stays the same.
            case ACTIVATION_UUID: {
                uId = ActivationId.getInstance().getActivationUuid().toString();
            } break;
        }
        return String.format("%s-%s", cseType, uId);
    }

    /**
     * Looks up a public no-argument getPageIdentity by reflection, because BaseEventData itself
     * has no such method. Returns null when the method is absent, returns something other than a
     * PageIdentity, or throws; for an InvocationTargetException the default message is logged.
     */
    private PageIdentity getPageIdentityFrom(BaseEventData baseEventData) {
        if (baseEventData != null) {
            String errorMessage = "InvocationTargetException trying to check for Campiagn.";
            try {
                Method nsaMethod = baseEventData.getClass().getMethod("getPageIdentity");
                Object object = nsaMethod.invoke(baseEventData);
                if (object != null && object instanceof PageIdentity) {
                    return (PageIdentity) object;
                }
                return null;
            } catch (NoSuchMethodException e) {
                errorMessage = "No such method exception.";
            } catch (SecurityException e) {
                errorMessage = "Security exception try to test for campaign id. Should not happen.";
            } catch (IllegalAccessException e) {
                errorMessage = "IllegalAccesssException checking for Campaign id.";
            } catch (InvocationTargetException e) {
                //no-op
            }
            //we shouldn't get here if baseEventData is set correctly.
            AnalyticsSdkLog.e(errorMessage);
        }
        return null;
    }

    /**
     * Prefers the page uuid of the PageIdentity and falls back to the source page view reference;
     * null if neither is available.
     */
    private String getPageUuid(BaseEventData baseEventData) {
        PageIdentity pageIdentity = getPageIdentityFrom(baseEventData);
        if (pageIdentity != null) {
            return pageIdentity.getPageUuid();
        }

        PageViewReference pageViewReference = getPageViewReference(baseEventData);
        if (pageViewReference != null) {
            return pageViewReference.getPageUuid();
        }
        return null;
    }

    /**
     * Same reflection pattern as getPageIdentityFrom, but for a public getSourcePageViewReference
     * method.
     */
    private PageViewReference getPageViewReference(BaseEventData baseEventData) {
        if (baseEventData != null) {
            String errorMessage = "InvocationTargetException trying to check for Campiagn.";
            try {
                Method nsaMethod = baseEventData.getClass().getMethod("getSourcePageViewReference");
                Object object = nsaMethod.invoke(baseEventData);
                if (object != null && object instanceof PageViewReference) {
                    return (PageViewReference) object;
                }
                return null;
            } catch (NoSuchMethodException e) {
                errorMessage = "No such method exception.";
            } catch (SecurityException e) {
                errorMessage = "Security exception try to test for campaign id. Should not happen.";
            } catch (IllegalAccessException e) {
                errorMessage = "IllegalAccesssException checking for Campaign id.";
            } catch (InvocationTargetException e) {
                //no-op
            }
            //we shouldn't get here if baseEventData is set correctly.
            AnalyticsSdkLog.e(errorMessage);
        }
        return null;
    }

    /**
     * This method checks to see if an event has a non-empty campaign id attached to it.
     * @param cse The ClientSideEvent we're current working on.
     * @return true if the event has a campaign id. False otherwise.
     */
    public boolean eventHasCampaignId(ClientSideEvent cse) {
        String errorMessage = "InvocationTargetException trying to check for Campiagn.";
        try {
            BaseEventData bed = cse.getEventData();
            Method nsaMethod = bed.getClass().getMethod("getCampaignId");
            Object object = nsaMethod.invoke(bed);
            if (object != null && object instanceof String) {
                return ((String) object).length() > 0;
            }
            return false;
        } catch (NoSuchMethodException e) {
            // Not returning this as an error.
            return false;
        } catch (SecurityException e) {
            errorMessage = "Security exception try to test for campaign id. Should not happen.";
        } catch (IllegalAccessException e) {
            errorMessage = "IllegalAccesssException checking for Campaign id.";
        } catch (InvocationTargetException e) {
            //no-op
        }
        //we shouldn't get here if baseEventData is set correctly.
        AnalyticsSdkLog.e(errorMessage);
        return false;
    }

    /**
     * If eventHasNotBeenSentToAdobe then
     * Scan the adobe events from the config file.
     * 1.   Is the event in the list. If no, it's not an Adobe event. Return false.
     * 2.  Is the event's share condition disabled. If yes, return true.
     * 3.  get the uuid field from conditions of the event.
     * 4.  test to see if the event's uuid field is mapped to in adobeViewEvent list
     * 5.  If no, add entry and return true
     * 6.  If yes, but count == frequency in config file, return false else update count and return true.
     */
    public boolean eventHasNotBeenSentToAdobe(ClientSideEvent cse) {
        if (cse == null || adobeConfig == null) {
            return false;
        }
        String errorMessage = "";
        AdobeEvent adobeEvent = adobeConfig.getAdobeEventForEvent(cse);
        if (adobeEvent != null) {
            ShareCondition shareCondition = adobeEvent.getShareCondition();
            // A disabled share condition always allows the event and records nothing, so such
            // events are never limited.
            if (!shareCondition.getEnable()) {
                return true;
            } else {
                Conditions conditions = shareCondition.getConditions();
                if (conditions != null) {
                    String uuidType = conditions.getUuidType();
                    String uniqueId = createAdobeTrackingUId(cse, uuidType);
                    if (adobeViewEvents.containsKey(uniqueId)) {
                        ViewEventRecord record = adobeViewEvents.get(uniqueId);
                        // Example with frequency 2: the first call stores a count of 1 and returns
                        // true, the second raises it to 2 and returns true, and the third finds 2
                        // < 2 false and returns false. With a frequency of 0 or less the first
                        // call still returns true, because a new entry is created without
                        // comparing.
                        if (record.sentCount < conditions.getFrequency()) {
                            record.sentCount++;
                            return true;
                        } else {
                            String alreadySent = "Event already sent. eventId: ";
                            AnalyticsSdkLog.d(alreadySent + uniqueId);
                            return false;
                        }
                    } else {
                        // new event. Create ViewEventRecord
                        ViewEventRecord rvo = new ViewEventRecord();
                        rvo.sentCount = 1;
                        adobeViewEvents.put(createAdobeTrackingUId(cse, uuidType), rvo);
                        return true;
                    }
                } else {
                    errorMessage =  "Event created without conditions. Probably should not happen.";
                }
            }
        } else {
            // Probably reached and error situation here since we should have weeded this event
            // before this point.
            errorMessage = "Probably reached and error situation here since we should have weeded this event before this point.";
        }

        if (!errorMessage.isEmpty()) {
            AnalyticsSdkLog.e(errorMessage);
        }
        return false;
    }

    /**
     * Null when the config was missing or disabled, since only initializeAdobeAnalytics sets it.
     */
    public String getAppId() {
        return appId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean getTrackLifeCycleEvents() {
        return trackLifeCycleEvents;
    }

    /**
     * Asks the Adobe configuration whether cseEvent is an action event.
     *
     * @param cseEvent
     * @return true if the Adobe configuration treats cseEvent as an action event. Otherwise false.
     */
    public boolean isActionEvent(ClientSideEvent cseEvent) {
        if (adobeConfig != null) {
            return adobeConfig.isActionEvent(cseEvent);
        } else {
            return false;
        }
    }

    /**
     * The && order makes the send counter advance only for candidate events. Each true result uses
     * up one send, so calling this twice for the same event counts twice.
     */
    public boolean isAdobeCandidateEvent(ClientSideEvent cseEvent) {
        return  adobeConfig != null
                && adobeConfig.isCandidateAdobeEvent(cseEvent)
                && eventHasNotBeenSentToAdobe(cseEvent);
    }

    public boolean isEnabled() {
        if (adobeConfig != null) {
            return adobeConfig.getEnabled();
        }
        return false;
    }

    /**
     * Holds the value last passed to registerIdentityExtension on the builder, or false if it was
     * never called.
     */
    public boolean isIdentifyEnabled() {
        return this.trackIdentifiers;
    }

    /**
     * Asks the Adobe configuration whether cseEvent is a state event.
     * @param cseEvent
     * @return true if the Adobe configuration treats cseEvent as a state event. Otherwise false.
     */
    public boolean isStateEvent(ClientSideEvent cseEvent) {
        if (adobeConfig != null) {
            return adobeConfig.isStateEvent(cseEvent);
        } else {
            return false;
        }
    }

    /**
     * Changes only the flag on the parsed config, which isEnabled reads back; it does not start or
     * stop MobileCore, and it does nothing when no config was parsed.
     */
    public void setEnabled(boolean pvalue) {
        if (adobeConfig != null) {
            adobeConfig.setEnabled(pvalue);
        }
    }

    /**
     * These three getters read flags copied from the config by initializeAdobeAnalytics, so all
     * are false when the config was missing or disabled.
     */
    public boolean shareAdvertisingIDFeatureEnabled() {
        return this.builder.isShareAdvertisingId();
    }

    public boolean shareUserIPAddressFeatureEnabled() {
        return this.builder.isShareIpAddress();
    }

    public boolean shareUserLocationFeatureEnabled() {
        return this.builder.isShareUserLocation();
    }

    /**
     * This class contains all of the user configurable options for the TmoAdobeSDKClass
     *
     */
    public static class Builder {
        private boolean shareAdvertisingId = false;
        private boolean trackIdentifiers = false;
        private boolean trackLifeCycleEvents = false;
        private boolean shareUserLocation = false;
        private boolean shareIpAddress = false;

        private String appId;
        private AdobeConfig adobeConfig = null;
        private String ipAddress;

        /**
         * Any exception, including one thrown during Adobe setup, is caught and logged as an
         * invalid configuration, so adobeConfig can be set even though setup stopped partway. A
         * null string leaves the builder with all defaults and a null config.
         */
        public Builder(Application application, String jsonConfigString) {
            if (jsonConfigString != null) {
                Gson gson = new Gson();
                try {
                    this.adobeConfig = gson.fromJson(jsonConfigString, AdobeConfig.class);
                    if (adobeConfig.getEnabled()) {
                        initializeAdobeAnalytics(application);
                    } else {
                        AnalyticsSdkLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception e) {
                    AnalyticsSdkLog.e("Invalid configuration supplied.");
                }
            }
        }

        /**
         * Same flow as the String constructor, parsing from an already-built JSON tree.
         */
        public Builder(Application application, JsonElement jsonConfig) {
            if (jsonConfig != null) {
                Gson gson = new Gson();
                try {
                    this.adobeConfig = gson.fromJson(jsonConfig, AdobeConfig.class);
                    if (adobeConfig.getEnabled()) {
                        initializeAdobeAnalytics(application);
                    } else {
                        AnalyticsSdkLog.d("Adobe configuration not enabled.");
                    }
                } catch(Exception e) {
                    AnalyticsSdkLog.e("Invalid configuration supplied.");
                }
            }
        }

        /**
         * Runs the Adobe setup in order: application, log level, opt-in privacy, app id, share
         * flags, then extension registration. Registration happens here, before build() reaches
         * MobileCore.start, matching the Adobe SDK rule that extensions are registered before
         * start.
         */
        private void initializeAdobeAnalytics(Application application) {
            MobileCore.setApplication(application);

            if (AnalyticsSdkLog.isDebugLoggingEnabled()) {
                MobileCore.setLogLevel(LoggingMode.DEBUG);
            } else {
                MobileCore.setLogLevel(LoggingMode.ERROR);
            }

            MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN);

            this.appId = adobeConfig.getAppId();

            MobileCore.configureWithAppID(this.appId);

            this.shareUserLocation = adobeConfig.getShareUserLocation();
            this.shareIpAddress = adobeConfig.getShareIpAddress();
            this.shareAdvertisingId = adobeConfig.getShareAdvertisingId();

            // The address is looked up once, during setup, and then kept for the life of the built
            // object.
            if (this.shareIpAddress) {
                this.ipAddress = ipAddress();
            }

            enableLifeCycleEvents(adobeConfig.getTrackLifecycleMetrics());

            registerAnalyticsExtension(adobeConfig.getRegisterAnalyticsExtension());
            registerIdentityExtension(adobeConfig.getRegisterIdentityExtension());
            registerLifeCycleExtension(adobeConfig.getRegisterLifecycleExtension());
            registerSignalExtension(adobeConfig.getRegisterSignalExtension());
            registerCampaignExtension(adobeConfig.getRegisterCampaignExtension());
            registerUserProfileExtension(adobeConfig.getRegisterUserProfileExtension());

        }

        /**
         * Walks every interface and returns the first address that is neither loopback nor
         * link-local and is site-local (a private-range address). The result depends on the order
         * the platform lists interfaces; a SocketException or no match returns null.
         */
        private String ipAddress() {
            try {
                Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
                while (ifaces.hasMoreElements()) {
                    NetworkInterface iface = ifaces.nextElement();
                    Enumeration<InetAddress> ips = iface.getInetAddresses();
                    while (ips.hasMoreElements()) {
                        InetAddress ip = ips.nextElement();
                        if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress() && ip.isSiteLocalAddress()) {
                            return ip.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                AnalyticsSdkLog.e(String.format("Exception is: %s", e.toString()));
            }
            return null;
        }

        public boolean isShareAdvertisingId() {
            return shareAdvertisingId;
        }

        public boolean isShareIpAddress() {
            return shareIpAddress;
        }

        public boolean isShareUserLocation() {
            return shareUserLocation;
        }

        /**
         * The register methods share one pattern: they register only when the flag is true, log an
         * InvalidInitException instead of throwing, and return this for chaining.
         */
        public Builder registerAnalyticsExtension(boolean regit) {
            if (regit) {
                try {
                    Analytics.registerExtension();
                } catch (InvalidInitException e) {
                    AnalyticsSdkLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerCampaignExtension(boolean regit) {
            if (regit) {
                try {
                    Campaign.registerExtension();
                } catch (InvalidInitException e) {
                    AnalyticsSdkLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerIdentityExtension(boolean regit) {
            // Set before the check, so passing false also turns identifier tracking off.
            this.trackIdentifiers = regit;
            if (regit) {
                try {
                    Identity.registerExtension();
                } catch (InvalidInitException e) {
                    AnalyticsSdkLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerLifeCycleExtension(boolean regit) {
            if (regit) {
                try {
                    Lifecycle.registerExtension();
                } catch (InvalidInitException e) {
                    AnalyticsSdkLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerSignalExtension(boolean regit) {
            if (regit) {
                try {
                    Signal.registerExtension();
                } catch (InvalidInitException e) {
                    AnalyticsSdkLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        public Builder registerUserProfileExtension(boolean regit) {
            if (regit) {
                try {
                    UserProfile.registerExtension();
                } catch (InvalidInitException e) {
                    AnalyticsSdkLog.e(e.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * Each call creates a new instance with an empty send-count map and calls MobileCore.start
         * again.
         */
        public TmoAdobeSdkConfig build() {
            return new TmoAdobeSdkConfig(this);
        }

        //returns this builder
        public Builder enableLifeCycleEvents(boolean enable) {
            // Only stores the flag that getTrackLifeCycleEvents reports; registering the Lifecycle
            // extension is done separately by registerLifeCycleExtension.
            this.trackLifeCycleEvents = enable;
            return this;
        }
    }
}
