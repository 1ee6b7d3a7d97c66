package com.norlerel.sdk.prx.prxObjects;

import java.io.Serializable;
import java.util.List;

/**
 * The contacts of one address book, as the "contactCollection" object of the address-book JSON.
 */
public class ContactCollection implements Serializable {
    private List<Contact> contact;
}
