/*
 * Callbacks a contact list sends to its host: contact taps, dialer enabling and scroll start.
 */
package com.valsaro.digits.contacts.search;

import com.valsaro.digits.contacts.contact_search.Contact;

public interface ContactListListener {

    void onContactClick(Contact contact);

    void enableDialer(boolean enable);

    void onScrollStarted();
}
