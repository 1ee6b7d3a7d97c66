/*
 * Handles an unhide result: after the token check, an error shows the error dialog, and any other
 * status posts the returned contact, possibly null, to the details view.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal class UnHideContactCollector(private val viewModel: ContactsViewModel) : FlowCollector<Result<DigitsContact>> {
    override suspend fun emit(value: Result<DigitsContact>) {
        viewModel.refreshTokenWhenRequired(value)
        // Unlike hiding, no separate listener is notified on success.
        when (value.status) {
            Status.ERROR -> {
                viewModel._showErrorDialog.postValue(true)
            }
            else -> {
                viewModel._mutableContactForDetails.postValue(value.data)
            }
        }
    }
}
