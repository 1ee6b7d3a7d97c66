/*
 * Outgoing-call presenter contract that has a single job: finding a contact by phone number.
 */
package com.valsaro.digits.presenter.call;

import com.valsaro.digits.contacts.contact_search.Contact;

public interface OutgoingCallPresenter {
    Contact getContact(String number);

}
