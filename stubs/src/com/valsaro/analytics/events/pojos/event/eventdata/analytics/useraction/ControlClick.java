/*
 * Stand-in for the maker's analytics event model (com.valsaro.analytics, no file in the tree): a tap on
 * a named control of a page.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

public class ControlClick extends AnalyticsEventWithPage {
    private String controlName;

    public String getControlName() {
        return controlName;
    }
}
