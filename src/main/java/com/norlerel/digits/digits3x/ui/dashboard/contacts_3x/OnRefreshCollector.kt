/*
 * Ends a delta-sync refresh for each result: the refreshing flag clears first, then the token
 * check runs, and the outcome is only logged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

import kotlinx.coroutines.flow.FlowCollector

internal class OnRefreshCollector(private val viewModel: ContactsViewModel) : FlowCollector<Result<List<DigitsContact>>> {
    override suspend fun emit(value: Result<List<DigitsContact>>) {
        // Cleared before anything else, so the indicator stops whatever the status is.
        viewModel._isRefreshing.postValue(false)
        viewModel.refreshTokenWhenRequired(value)
        if (value.status == Status.ERROR) {
            AppLog.d("ContactsViewModel", "deltaSync failed with reason ${value.error.toString()}")
        } else if (value.status == Status.SUCCESS) {
            AppLog.d("ContactsViewModel", "deltaSync success with size: ${value.data?.size}")
        }
    }
}
