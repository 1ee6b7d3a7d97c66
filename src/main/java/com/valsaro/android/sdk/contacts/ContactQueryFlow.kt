/*
 * Searches contacts in two phases: first an immediate answer from the msisdn cache, then a live
 * combination of the database search and the device provider search. ContactMergeTransform merges
 * each pair of lists, and ContactQueryCollector filters them. The caller may therefore receive a
 * cache result followed by one filtered result per upstream change.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.Utils.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Flow for searching contacts based on a query (phone number or email).
 */
internal class ContactQueryFlow(
    private val query: String,
    private val cache: ContactsCache,
    private val cnam: String?
) : suspend (FlowCollector<Result<List<DigitsContact>>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Result<List<DigitsContact>>>) {
        // The email check decides both the sort order and how the query is normalized below.
        val isEmail = Utils.isValidEmail(query)

        // Phase 1: Cache search
        val result = cache.searchInMsisdnCache(query)
        // An empty cache hit emits nothing here.
        if (result.isNotEmpty()) {
            if (isEmail) {
                collector.emit(Result.success(result.sorted()))
            } else {
                collector.emit(Result.success(Utils.sortByQuery(result, query)))
            }
        }

        // Phase 2: Database + Contacts Provider with Merge
        val formattedQuery: String? = if (isEmail) {
            query.trim()
        } else {
            val f = com.valsaro.android.sdk.contacts.Utils.Utils.formatNumber(query)
            // Only the last 10 characters are kept, so a 12-character formatted number loses its
            // first two. If formatNumber returns null, phase 2 is skipped.
            f?.takeLast(10)
        }

        // combine waits until both sources have emitted once, then re-merges on every later change
        // of either.
        formattedQuery?.let { queryStr ->
            combine(
                cache.contactDBRepo.searchContactInLocalDB(queryStr, null, true),
                cache.contactsProvider.searchContacts(queryStr),
                ContactMergeTransform(cache)
            ).collect(ContactQueryCollector(collector, isEmail, query, queryStr, cache, cnam))
        }
    }
}
