/*
 * Presenter contract for the incoming-call screen: BasePresenter plus a contact lookup by number.
 */
package com.valsaro.digits.presenter.call;

import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.presenter.base.BasePresenter;

public interface IncomingCallPresenter extends BasePresenter {
    Contact getContact(String number);
}
