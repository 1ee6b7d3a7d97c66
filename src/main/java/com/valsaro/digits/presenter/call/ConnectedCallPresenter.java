/*
 * Maps dial-pad buttons to characters, plays their DTMF tones, and looks up contacts for the
 * connected-call screen.
 */
package com.valsaro.digits.presenter.call;

import com.valsaro.digits.contacts.contact_search.Contact;

public interface ConnectedCallPresenter {

    char getDialerChar(int buttonId);

    public void playDTMF(char tone);

    public Contact getContact(String number);


}
