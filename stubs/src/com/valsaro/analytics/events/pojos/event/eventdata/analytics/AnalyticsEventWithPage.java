/*
 * Stand-in for the maker's analytics event model (com.valsaro.analytics, no file in the tree): event
 * data that names the page it happened on and its campaign.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

public class AnalyticsEventWithPage extends BaseEventData {
    private PageViewReference sourcePageViewReference;
    private PageIdentity pageIdentity;
    private String campaignId;

    public PageViewReference getSourcePageViewReference() {
        return sourcePageViewReference;
    }

    public PageIdentity getPageIdentity() {
        return pageIdentity;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
