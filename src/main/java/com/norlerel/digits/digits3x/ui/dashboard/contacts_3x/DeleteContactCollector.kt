/*
 * Collects delete-contact results: success clears the clicked contact and posts finish code 2,
 * error logs the result and posts code 4, and any other status is ignored.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

class DeleteContactCollector(private val viewModel: ContactsViewModel) : FlowCollector<Result<Unit>> {

    companion object {
        private const val TAG = "ContactsViewModel"
    }

    override suspend fun emit(result: Result<Unit>) {
        // The token check runs before the status branch, so it happens for every emission, ignored
        // statuses included.
        viewModel.refreshTokenWhenRequired(result)
        when (result.status) {
            Status.SUCCESS -> {
                viewModel._onContactClick.postValue(null)
                viewModel._finishActivityWithResult.postValue(2)
            }

            Status.ERROR -> {
                AppLog.d(TAG, "$result")
                viewModel._finishActivityWithResult.postValue(4)
            }
            else -> {
                // do nothing
            }
        }
    }
}
