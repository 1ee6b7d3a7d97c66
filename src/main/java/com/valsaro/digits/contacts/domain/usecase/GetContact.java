/*
 * Asks the repository for one contact by id and server flag, then reports the result to the use
 * case callback. executeUseCase passes an anonymous callback to getContact. A loaded contact is
 * wrapped in a ResponseValue and sent to onSuccess, while onDataNotAvailable leads to onError.
 */
package com.valsaro.digits.contacts.domain.usecase;

import com.google.common.base.Preconditions;
import com.valsaro.digits.contacts.UseCase;
import com.valsaro.digits.contacts.data.source.ContactsDataSource;
import com.valsaro.digits.contacts.data.source.ContactsRepository;
import com.valsaro.digits.contacts.domain.model.Contact;

/**
 * Fetches a single contact from the repository and sends it for UI
 */
public class GetContact extends UseCase<GetContact.RequestValues, GetContact.ResponseValue> {

    private final ContactsRepository mContactsRepository;


    public GetContact(ContactsRepository contactsRepository) {
        mContactsRepository = contactsRepository;
    }


    /*Intitates the usecase for fetching the contact*/
    @Override
    protected void executeUseCase(final GetContact.RequestValues values) {
        // The id and server flag are read from the request and passed after the callback, in the
        // order getContact takes them.
        mContactsRepository.getContact(new ContactsDataSource.GetContactCallback() {
            @Override
            public void onContactLoaded(Contact contact) {
                // A null contact fails the ResponseValue null check and throws
                // NullPointerException here, so onSuccess is not reached.
                ResponseValue responseValue = new ResponseValue(contact);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable() {
                getUseCaseCallback().onError();
            }
        }, values.getContactId(), values.isServerContact());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final String mContactId;
        private final boolean mIsServerContact;


        public RequestValues(String contactId, boolean isServerContact) {
            // A null id is rejected at construction, so executeUseCase can pass the id on without
            // checking it.
            mContactId = Preconditions.checkNotNull(contactId, " contactId cannot be null");
            mIsServerContact = isServerContact;
        }


        public String getContactId() {
            return mContactId;
        }

        public boolean isServerContact() {
            return mIsServerContact;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final Contact mContact;

        public ResponseValue(Contact contact) {
            mContact = Preconditions.checkNotNull(contact, "contacts cannot be null");
        }

        public Contact getContact() {
            return mContact;
        }
    }
}
