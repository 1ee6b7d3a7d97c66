/*
 * Refreshes the token if needed, then wraps and posts every hidden-contacts result, with no
 * comparison and no error dialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

class FetchHiddenContactsCollector(private val viewModel: ContactsViewModel) :
    FlowCollector<Result<List<DigitsContact>>> {
    override suspend fun emit(result: Result<List<DigitsContact>>) {
        viewModel.refreshTokenWhenRequired(result)
        // Null data posts null.
        viewModel._hiddenContactList.postValue(result.data?.let {
            viewModel.getContactWrapperList(it)
        })
    }

}
