/*
 * Collects favourite toggle results: on ERROR it posts the onCheckChanged flag given at
 * construction as the failure value and shows the error dialog; any other status posts the
 * returned contact for the details view.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

class FavContactCollector(private val viewModel: ContactsViewModel, private val onCheckChanged: Boolean) : FlowCollector<Result<DigitsContact>> {

    override suspend fun emit(result: Result<DigitsContact>) {
        viewModel.refreshTokenWhenRequired(result)
        when (result.status) {
            Status.ERROR -> {
                viewModel._onFavUnFavFailure.postValue(onCheckChanged)
                viewModel._showErrorDialog.postValue(true)
            }
            else -> {
                // data may be null for non-error statuses, and null is then posted as is.
                val contact: DigitsContact? = result.data
                viewModel._mutableContactForDetails.postValue(contact)
            }
        }
    }
}
