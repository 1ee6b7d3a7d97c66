/*
 * Turns each source-list result into the display list through the view model's parser, after any
 * needed token refresh, and posts it.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.Result

class SourcesListCollector(private val viewModel: ContactsViewModel, private val context: Context) {
    suspend operator fun invoke(it: Result<List<ContactSource>>) {
        AppLog.d("ContactsViewModel", "getSourcesList()")
        viewModel.refreshTokenWhenRequired(it)
        // Unlike the other collectors, this one passes null data on to parseSourceList instead of
        // skipping it.
        val list = viewModel.parseSourceList(it.data, context)
        viewModel._contactSourcesList.postValue(list)
    }
}
