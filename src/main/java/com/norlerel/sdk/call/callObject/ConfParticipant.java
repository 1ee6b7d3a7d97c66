package com.norlerel.sdk.call.callObject;

/**
 * One participant of a conference call as the server lists it: address, name, resource URL,
 * status ("Connected", "Hold"...) and whether it is the originator ("true"/"false").
 */
public class ConfParticipant {
    public String address;
    public String name;
    public String resourceURL;
    public String status;
    public String isOriginator;
}
