/*
 * Handles the result of a favourite toggle. After the token check, an error posts the
 * onCheckChanged flag as a failure and shows the error dialog. Other statuses refresh the details
 * contact.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal class UnFavContactCollector(
    private val viewModel: ContactsViewModel,
    private val onCheckChanged: Boolean
) : FlowCollector<Result<DigitsContact>> {

    override suspend fun emit(result: Result<DigitsContact>) {
        viewModel.refreshTokenWhenRequired(result)
        when (result.status) {
            Status.ERROR -> {
                // Posts the constructor flag unchanged, so observers receive it along with the
                // failure.
                viewModel._onFavUnFavFailure.postValue(onCheckChanged)
                viewModel._showErrorDialog.postValue(true)
            }
            else -> {
                viewModel._mutableContactForDetails.postValue(result.data)
            }
        }
    }
}
