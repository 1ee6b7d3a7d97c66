package com.norlerel.sdk.prx.prxObjects;

import java.io.Serializable;

/**
 * One address-book contact as the address-book server stores it; Gson writes and reads it as the
 * "contact" object. Serializable, so it travels in the event Bundles.
 */
public class Contact implements Serializable {
    private String contactId;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
