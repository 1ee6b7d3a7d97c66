/*
 * Lets a search emit plain contact lists to a collector that expects Result-wrapped lists.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector

internal class SearchContactsResultCollector(private val flow: FlowCollector<Result<List<DigitsContact>>>) :
    FlowCollector<List<DigitsContact>> {

    override suspend fun emit(digitsContactList: List<DigitsContact>) {
        // Every list, even an empty one, is passed on as a success.
        flow.emit(Result.success(digitsContactList))
    }

}
