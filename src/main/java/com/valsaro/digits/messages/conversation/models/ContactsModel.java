package com.valsaro.digits.messages.conversation.models;

import android.text.TextUtils;

/**
 * One participant of a group conversation as the attendees list shows it: phone number as stored
 * in the thread, device contact id, lookup key, display name, photo uri, title and role
 * ("admin" or "member"). Two models are equal when their phone numbers are.
 */
public class ContactsModel {

    private String id;
    private String lookupKey;
    private String displayName;
    private String phoneNumber;
    private String pic;
    private String title;
    private String role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactsModel)) return false;
        return TextUtils.equals(phoneNumber, ((ContactsModel) o).phoneNumber);
    }

    @Override
    public int hashCode() {
        return phoneNumber == null ? 0 : phoneNumber.hashCode();
    }
}
