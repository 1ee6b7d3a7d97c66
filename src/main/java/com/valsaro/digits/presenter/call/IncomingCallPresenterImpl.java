/*
 * Presents the incoming-call screen by passing contact lookups straight to
 * ContactSearch.getContactFromNumber. It holds the view it was given but never calls it. Of the
 * lifecycle callbacks, only create and destroy do anything, and each writes a verbose FileLogUtils
 * entry tagged with the class's simple name. onError, resume, pause and stop are empty.
 */
package com.valsaro.digits.presenter.call;

import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.ui.call.IncomingCallView;
import com.valsaro.digits.util.FileLogUtils;

public class IncomingCallPresenterImpl  implements IncomingCallPresenter {
    private static final String TAG = IncomingCallPresenterImpl.class.getSimpleName();

    IncomingCallView view;

    public IncomingCallPresenterImpl(IncomingCallView view) {
        this.view = view;
    }

    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromNumber(number);

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void create() {
        FileLogUtils.v(TAG, "oncreate");
    }

    @Override
    public void resume() {

    }


    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        FileLogUtils.v(TAG, "destroy");
    }

}
