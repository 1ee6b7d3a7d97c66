/*
 * Mutable holder for one presence or address-book request and its reply. The constructor fixes the
 * line and request correlator, and the handler fills the rest through setters as the reply is
 * parsed. lineInfo and etag are public fields as well as having accessors, so code may change them
 * either way.
 */
package com.norlerel.sdk.prx.prxObjects;

import java.util.ArrayList;

/**
 * One presence / address-book request and what its reply carries back: the line, the request
 * correlator, the address-book etag, contacts and their ids, profile picture, presence data.
 */
public class PRXObj {
    public String lineInfo;
    /**
     * No setter: it keeps the value given at construction, which ties the reply to its request.
     */
    private String requestCorrelator;
    public String etag;
    private Contact contact;
    private ContactCollectionObj contactCollectionObj;
    /**
     * Starts as an empty list, so ids can be added to a new object at once.
     */
    private ArrayList<String> contactIdList = new ArrayList<>();
    private String fileUrl;
    private String fileName;
    private String mStoreUrl;
    private String presentityUserId;
    private String displayName;
    private String status;
    private String statusIconAddress;
    private String timestamp;
    private String activityValue;
    private String deviceId;
    /**
     * Starts null, unlike contactIdList; check it before iterating.
     */
    private ArrayList<Presence> presenceList;

    public PRXObj(String lineInfo, String requestCorrelator) {
        this.lineInfo = lineInfo;
        this.requestCorrelator = requestCorrelator;
    }

    /**
     * Appends to the current list and keeps duplicates; after setContactIdList(null) it throws
     * NullPointerException.
     */
    public void addContactIdToList(String contactId) {
        contactIdList.add(contactId);
    }

    public String getLineInfo() {
        return lineInfo;
    }

    public String getRequestCorrelator() {
        return requestCorrelator;
    }

    public String getEtag() {
        return etag;
    }

    public Contact getContact() {
        return contact;
    }

    public ContactCollectionObj getContactCollectionObj() {
        return contactCollectionObj;
    }

    /**
     * Returns the list itself, not a copy, so a caller's edits change this object.
     */
    public ArrayList<String> getContactIdList() {
        return contactIdList;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getmStoreUrl() {
        return mStoreUrl;
    }

    public String getPresentityUserId() {
        return presentityUserId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getActivityValue() {
        return activityValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Null until setPresenceList has been called.
     */
    public ArrayList<Presence> getPresenceList() {
        return presenceList;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setContactCollectionObj(ContactCollectionObj contactCollectionObj) {
        this.contactCollectionObj = contactCollectionObj;
    }

    /**
     * Stores the caller's list by reference; later additions go into that same list.
     */
    public void setContactIdList(ArrayList<String> contactIdList) {
        this.contactIdList = contactIdList;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setmStoreUrl(String mStoreUrl) {
        this.mStoreUrl = mStoreUrl;
    }

    public void setPresentityUserId(String presentityUserId) {
        this.presentityUserId = presentityUserId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusIconAddress(String statusIconAddress) {
        this.statusIconAddress = statusIconAddress;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setActivityValue(String activityValue) {
        this.activityValue = activityValue;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPresenceList(ArrayList<Presence> presenceList) {
        this.presenceList = presenceList;
    }
}
