/*
 * Decides, for each contact-fetch result of one source, whether the shown list must be refreshed.
 * Results are ignored while the hidden-contacts view is active. Otherwise the token is refreshed
 * if needed, an error opens the error dialog, and data is compared with the stored backup list.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

class FetchContactsCollector(
    private val viewModel: ContactsViewModel, private val source: ContactSource,
) :
    FlowCollector<Result<List<DigitsContact>>> {
    override suspend fun emit(result: Result<List<DigitsContact>>) {
        // Checked before anything else, so in this view not even the token refresh runs.
        if (viewModel.contactView == ContactsViewModel.ContactView.HIDDEN_CONTACTS
        ) {
            return
        }
        viewModel.refreshTokenWhenRequired(result)
        if (result.status == Status.ERROR) {
            viewModel._showErrorDialog.postValue(true)
        } else {
            AppLog.d("OkHttp ContactsViewModel", "fetchContacts() from collect ${source.type} size: ${result.data?.size}")
            // Skip the adapter refresh when the list is unchanged and no sort change is pending
            if (viewModel.notifySortChange || (!Utils.areContactListsSame(
                    result.data,
                    viewModel.contactListBackUp
                ))
            ) {
                AppLog.d("OkHttp ContactsViewModel", "fetchContacts() from collect ${source.type} refreshing RV adapter")
                // Null data posts null and leaves the backup unchanged; otherwise the backup
                // becomes this list, and the next result is compared against it.
                viewModel._mutableContactList.postValue(result.data?.let {
                    viewModel.contactListBackUp = it
                    viewModel.getContactWrapperList(it)
                })
                // Cleared only after a repost, so a pending sort change forces one refresh even
                // when the list is identical.
                if (viewModel.notifySortChange) viewModel.notifySortChange =
                    false
            } else AppLog.d(
                "OkHttp ContactsViewModel",
                "fetchContacts() from collect ${source.type} list is same avoiding adapter refresh. "
            )
        }
    }

}
