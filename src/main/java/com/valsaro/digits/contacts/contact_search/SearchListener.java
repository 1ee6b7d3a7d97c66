/*
 * Contract for halting the result list and filtering contacts.
 */
package com.valsaro.digits.contacts.contact_search;

import java.util.List;

public interface SearchListener {
        void StopRecycler();
        void onSearch(String search, List<Contact> allContacts);
    }
