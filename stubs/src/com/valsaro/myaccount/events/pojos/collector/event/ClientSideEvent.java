/*
 * Stand-in for the maker's event model (com.valsaro.myaccount, no file in the tree): a client-side
 * analytics event, its type and its data, as the analytics SDK reads them.
 */
package com.valsaro.myaccount.events.pojos.collector.event;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

public class ClientSideEvent {
    private String eventType;
    private BaseEventData eventData;

    public String getEventType() {
        return eventType;
    }

    public BaseEventData getEventData() {
        return eventData;
    }
}
