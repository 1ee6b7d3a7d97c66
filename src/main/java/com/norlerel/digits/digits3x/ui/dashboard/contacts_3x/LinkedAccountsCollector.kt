/*
 * Looks through each list of linked account sources for the one matching filterBySourceAddress and
 * posts it to the view model's contact-source LiveData after any needed token refresh.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

class LinkedAccountsCollector(
    private val viewModel: ContactsViewModel,
    private val filterBySourceAddress: String
) :
    FlowCollector<Result<List<ContactSource>>> {
    override suspend fun emit(result: Result<List<ContactSource>>) {
        AppLog.d("ContactsViewModel", "getLinkedAccounts()")
        viewModel.refreshTokenWhenRequired(result)
        result.data?.let {
            val accountSource = viewModel.getLinkedAccountByFilter(filterBySourceAddress, it)
            // Nothing is posted when data is null or no account matches, so observers keep the
            // previous source.
            accountSource?.let { viewModel._contactSource.postValue(it) }
        }
    }
}
