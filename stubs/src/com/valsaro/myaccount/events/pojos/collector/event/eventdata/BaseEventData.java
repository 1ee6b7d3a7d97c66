/*
 * Stand-in for the maker's event model (com.valsaro.myaccount, no file in the tree): the base of every
 * event's data.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata;

public class BaseEventData {
}
