/*
 * Defines the contract for the contact list screen: the view shows a loading indicator, a list of
 * contacts or an empty state and reports whether it is still active, while the presenter adds
 * nothing beyond BasePresenter.
 */
package com.valsaro.digits.contacts.presenter;

import com.valsaro.digits.contacts.BasePresenter;
import com.valsaro.digits.contacts.BaseView;
import com.valsaro.digits.contacts.domain.model.Contact;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ContactsContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showContacts(List<Contact> files);

        void showNoContacts();

        boolean isActive();
    }

    interface Presenter extends BasePresenter {

    }
}
