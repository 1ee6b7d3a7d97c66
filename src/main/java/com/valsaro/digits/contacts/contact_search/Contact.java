package com.valsaro.digits.contacts.contact_search;

import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * One device contact entry as found by a number, name or email search: ids, name, one number or
 * email, its type label, photo uris, job title and starred state. A contact made from typed text
 * keeps that text (getTypedText) for entries that match no device contact.
 */
public class Contact implements Serializable {

    private String id;
    private String contactId;
    private String lookupKey;
    private String name;
    private String number;
    private String email;
    private String type;
    private String photo;
    private String photoThumbnail;
    private String designation;
    private String typedText;
    private boolean isFavouriteContact;

    public Contact() {
    }

    public Contact(String typedText) {
        this.typedText = typedText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoThumbnail() {
        return photoThumbnail;
    }

    public void setPhotoThumbnail(String photoThumbnail) {
        this.photoThumbnail = photoThumbnail;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getTypedText() {
        return typedText;
    }

    public boolean getIsFavouriteContact() {
        return isFavouriteContact;
    }

    public void setIsFavouriteContact(boolean isFavouriteContact) {
        this.isFavouriteContact = isFavouriteContact;
    }

    /** The contacts provider's vCard uri of this contact (by its lookup key), for sharing it. */
    public Uri getVCardShareUri() {
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                TextUtils.isEmpty(lookupKey) ? "" : lookupKey);
    }

    @Override
    public String toString() {
        return "Contact{id=" + id + ", contactId=" + contactId + ", name=" + name + ", number=" + number
                + ", email=" + email + "}";
    }
}
