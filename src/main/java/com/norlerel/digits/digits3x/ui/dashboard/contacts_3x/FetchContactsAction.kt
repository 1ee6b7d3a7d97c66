/*
 * Starts the SDK contact fetch for one source and hands each emitted result to a new
 * FetchContactsCollector.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import kotlinx.coroutines.flow.collectLatest

class FetchContactsAction(private val viewModel: ContactsViewModel, private val source: ContactSource) {
    suspend operator fun invoke() {
        AppLog.d("ContactsViewModel-listing", "fetchContacts() from viewModel ${source.type}")
        // collectLatest cancels handling of a result still in progress when a newer one arrives,
        // so only the freshest list is fully processed.
        viewModel.contactsSDK.fetchContacts(source).collectLatest { FetchContactsCollector(viewModel, source).emit(it) }
    }
}
