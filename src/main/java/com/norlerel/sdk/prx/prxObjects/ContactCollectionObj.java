/*
 * Holds a single ContactCollection reference through a getter and setter. It stays null until set,
 * and like Contact and ContactCollection it is Serializable, so the whole tree can be serialized.
 */
package com.norlerel.sdk.prx.prxObjects;

import java.io.Serializable;

/**
 * Body of the address-book upload and download: {"contactCollection": {...}}.
 */
public class ContactCollectionObj implements Serializable {
    private ContactCollection contactCollection;

    public ContactCollection getContactCollection() {
        return contactCollection;
    }

    public void setContactCollection(ContactCollection contactCollection) {
        this.contactCollection = contactCollection;
    }
}
