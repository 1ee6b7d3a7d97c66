/*
 * Stand-in for the maker's analytics event model (com.valsaro.analytics, no file in the tree): the ids
 * of a page and of the fetch that loaded it.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

public class PageIdentity {
    private String pageUuid;
    private String fetchUuid;

    public String getPageUuid() {
        return pageUuid;
    }

    public String getFetchUuid() {
        return fetchUuid;
    }
}
