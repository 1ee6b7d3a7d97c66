/*
 * Stand-in for the maker's analytics event model (com.valsaro.analytics, no file in the tree): a
 * reference to one view of a page.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

public class PageViewReference {
    private String pageUuid;
    private String viewUuid;

    public String getPageUuid() {
        return pageUuid;
    }

    public String getViewUuid() {
        return viewUuid;
    }
}
