package com.valsaro.digits.presenter.call;

import com.valsaro.digits.contacts.contact_search.Contact;

public interface ConnectedCallPresenter {

    /**
     * Turns a key type into the character that playDTMF expects, so the two are used together.
     */
    char getDialerChar(int keyType);

    public void playDTMF(char keyType);

    public Contact getContact(String address);


}
