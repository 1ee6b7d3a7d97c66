/*
 * Handles one page of a paged delta sync, appending that page's contacts to a list shared by every
 * page's collector. On the last page the accumulated list is mapped and saved to the local db;
 * otherwise the next page is requested and its results are forwarded downstream.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactRequestModel
import com.valsaro.android.sdk.contacts.data.models.DeltaSyncResponse
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.DigitsContactHelper
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal class that accumulates delta sync pages and stores the contacts once the last page arrived.
 */
internal class DeltaSyncCollector(
    private val collector: FlowCollector<Result<List<DigitsContact>>>,
    private val contactManager: ContactManagerImpl,
    private val pageNo: Int,
    private val pageSize: Int,
    private val contactModelList: MutableList<ContactRequestModel>
) : FlowCollector<Result<DeltaSyncResponse>> {

    override suspend fun emit(value: Result<DeltaSyncResponse>) {
        when (value.status) {
            Status.SUCCESS -> {
                value.data?.let { response ->
                    contactModelList.addAll(response.contacts ?: mutableListOf())
                    // The paging stops here: with pageNo 1 and hasMoreContacts true, page 2 is
                    // requested with the same list, so contacts from pages 1 and 2 are stored
                    // together.
                    if (!response.hasMoreContacts) {
                        val contacts = mutableListOf<DigitsContact>()
                        contactModelList?.forEach { contactRequestModel ->
                            contacts.add(DigitsContactHelper.digitsContactMapper(contactRequestModel))
                        }

                        // Saving goes through DeltaSyncSaveCollector, which also receives the
                        // mapped contacts.
                        contactManager.contactDBRepo
                            .updateContactsForDeltaSync(contacts)
                            .collect(DeltaSyncSaveCollector(collector, contacts, contactManager))

                    } else {
                        contactManager.deltaSync(pageNo.inc(), pageSize, contactModelList)
                            .collect(
                                DeltaSyncForwardCollector(collector)
                            )
                    }
                }
            }
            Status.ERROR -> {
                // Only the error details are passed on; contacts gathered from earlier pages are
                // not saved.
                collector.emit(Result.error(value.error, value.errorInfo, value.httpStatusCode))
            }
            else -> {
                /* do nothing. */
            }
        }
    }
}
