/*
 * Streams a local contact search for a keyword into this collector, wrapping it with
 * SearchContactsCollector so hidden contacts are kept or dropped per showHidden. A Device filter
 * gets a single empty list. Every other filter, including null, queries the local database.
 */
package com.valsaro.android.sdk.contacts

import android.text.TextUtils

import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun FlowCollector<List<DigitsContact>>.searchContactsInLocalDb(
    filterCriteria: ContactSource?,
    keyWord: String,
    repo: ContactDBRepo,
    showHidden: Boolean
) {
    when (filterCriteria) {
        is ContactSource.Device -> {
            // Emits one empty list and returns without touching the database.
            emit(emptyList())
        }
        else -> {
            // All-digit keywords search by number and others by keyword; for example "5551" takes
            // the number path and "ann" the keyword path. An empty keyword counts as digits-only.
            if (TextUtils.isDigitsOnly(keyWord)) {
                // The call suspends while the query flow keeps emitting, and distinctUntilChanged
                // drops a result list equal to the one just before it.
                repo.contactDB.contactDao().getContactsByNumber(keyWord)
                    .distinctUntilChanged()
                    .collect(
                        SearchContactsCollector(
                            this,
                            showHidden
                        )
                    )

            } else {
                repo.contactDB.contactDao().getContactsByKeyword(keyWord)
                    .distinctUntilChanged()
                    .collect(
                        SearchContactsCollector(
                            this,
                            showHidden
                        )
                    )
            }
        }
    }
}
