/*
 * Adds labels to call-log entries using the phone list given at construction, then publishes that
 * same list to the view model's call-log LiveData.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.database.model.CallLog
import com.valsaro.android.sdk.contacts.data.models.PhoneNo

class CallLogsHandler(private val viewModel: ContactsViewModel, private val phoneList: List<PhoneNo>) {

    suspend operator fun invoke(appLogList: List<CallLog>) {

        viewModel.appendPhoneLabels(phoneList, appLogList)

        viewModel._callLogs.postValue(appLogList)
    }
}
