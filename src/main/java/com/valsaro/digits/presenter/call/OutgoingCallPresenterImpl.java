/*
 * Answers outgoing-call contact lookups by passing the number to
 * ContactSearch.getContactFromNumber unchanged, with no view and no state of its own.
 */
package com.valsaro.digits.presenter.call;

import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;

public class OutgoingCallPresenterImpl implements OutgoingCallPresenter {

    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromNumber(number);
    }

}
