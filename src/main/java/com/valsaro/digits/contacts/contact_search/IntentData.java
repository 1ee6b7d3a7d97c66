/*
 * Carries one entry per recipient across three arrays that share the same index.
 */
package com.valsaro.digits.contacts.contact_search;

public class IntentData {
    public String[] names;
    public String[] emails;
    public String[] avatars;

    public IntentData(int size) {
        names = new String[size];
        emails = new String[size];
        avatars = new String[size];
    }
}
