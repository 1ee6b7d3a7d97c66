/*
 * Presenter that asks a GetContacts use case, through a UseCaseHandler, for contacts and drives a
 * view's loading indicator, contact list or empty state. The constructor rejects null
 * collaborators and then registers itself with the view. Results come back through a callback: on
 * success the list goes to processContacts unless the view is no longer active, and on error the
 * view is told there are no contacts.
 */
package com.valsaro.digits.contacts.presenter;

import com.google.common.base.Preconditions;
import com.valsaro.digits.contacts.UseCase;
import com.valsaro.digits.contacts.UseCaseHandler;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.usecase.GetContacts;

import java.util.List;

/**
 * Retrieves the contacts and updates the UI as required.
 */
public class ContactsPresenter implements ContactsContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final ContactsContract.View mContactsView;

    private final GetContacts mGetContacts;

    private boolean mFirstLoad = true;

    public ContactsPresenter(
            UseCaseHandler useCaseHandler,
            ContactsContract.View contactsView,
            GetContacts getContacts) {
        mUseCaseHandler =
                Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mContactsView = Preconditions.checkNotNull(contactsView, "contactsView cannot be null");
        mGetContacts = Preconditions.checkNotNull(getContacts, "getContacts cannot be null");

        // Registration comes after all three fields are assigned, so a view that calls back at
        // once finds the presenter fully set up.
        mContactsView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * forceUpdate and email are passed unchanged into the request; showLoadingUI decides both
     * whether the indicator is turned on here and whether success turns it off.
     */
    private void loadContacts(boolean forceUpdate, String email, final boolean showLoadingUI) {
        if (showLoadingUI) {
            mContactsView.setLoadingIndicator(true);
        }
        GetContacts.RequestValues requestValue =
                new GetContacts.RequestValues(forceUpdate, email);

        mUseCaseHandler.execute(mGetContacts, requestValue,
                new UseCase.UseCaseCallback<GetContacts.ResponseValue>() {
                    @Override
                    public void onSuccess(GetContacts.ResponseValue response) {
                        List<Contact> contacts = response.getContacts();

                        // The view may not be able to handle UI updates anymore
                        if (!mContactsView.isActive()) {
                            return;
                        }

                        // The indicator is only turned off if this call turned it on.
                        if (showLoadingUI) {
                            mContactsView.setLoadingIndicator(false);
                        }

                        processContacts(contacts);
                    }

                    @Override
                    public void onError() {
                        // The indicator is hidden whether or not showLoadingUI was set, and the
                        // failure is shown to the user the same way as an empty result.
                        mContactsView.setLoadingIndicator(false);
                        mContactsView.showNoContacts();
                    }
                });
    }

    /**
     * An empty list shows the no-contacts state; any other list, even one entry, is passed to the
     * view as is.
     */
    private void processContacts(List<Contact> contacts) {
        if (contacts.isEmpty()) {
            mContactsView.showNoContacts();
        } else {
            mContactsView.showContacts(contacts);
        }
    }
}
