/*
 * Loads the contacts that match a search string from the repository and reports them to the use
 * case callback. When the request asks for a forced update, refreshContacts is called on the
 * repository before getContacts. A loaded list is wrapped in a ResponseValue and passed to
 * onSuccess, while onDataNotAvailable leads to onError.
 */
package com.valsaro.digits.contacts.domain.usecase;

import com.google.common.base.Preconditions;
import com.valsaro.digits.contacts.UseCase;
import com.valsaro.digits.contacts.data.source.ContactsDataSource;
import com.valsaro.digits.contacts.data.source.ContactsRepository;
import com.valsaro.digits.contacts.domain.model.Contact;

import java.util.List;

/**
 * Fetches the list of contacts for the search string and then sends it to UI
 */
public class GetContacts extends UseCase<GetContacts.RequestValues, GetContacts.ResponseValue> {

    private final ContactsRepository mContactsRepository;


    public GetContacts(ContactsRepository contactsRepository) {
        mContactsRepository = contactsRepository;
    }

    /*Intitates the usecase for fetching the contacts*/
    @Override
    protected void executeUseCase(final GetContacts.RequestValues values) {
        // The refresh call comes first, so within one execution it happens before the load
        // request. When forceUpdate is false, the repository is asked for the contacts directly.
        if (values.isForceUpdate()) {
            mContactsRepository.refreshContacts();
        }
        // The search string is passed on as given. Unlike GetContact's id, it is not checked for
        // null.
        mContactsRepository.getContacts(new ContactsDataSource.LoadContactsCallback() {
            @Override
            public void onContactsLoaded(List<Contact> contacts) {

                ResponseValue responseValue = new ResponseValue(contacts);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable() {
                getUseCaseCallback().onError();
            }
        }, values.getSearchString());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final boolean mForceUpdate;
        private final String mSearchString;

        public RequestValues(boolean forceUpdate, String searchString) {
            mForceUpdate = forceUpdate;
            mSearchString = searchString;
        }


        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public String getSearchString() {
            return mSearchString;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final List<Contact> mContacts;

        public ResponseValue(List<Contact> conatcts) {
            // A null list throws NullPointerException here, while an empty list is accepted and
            // delivered to onSuccess.
            mContacts = Preconditions.checkNotNull(conatcts, "contacts cannot be null");
        }

        public List<Contact> getContacts() {
            return mContacts;
        }
    }
}
