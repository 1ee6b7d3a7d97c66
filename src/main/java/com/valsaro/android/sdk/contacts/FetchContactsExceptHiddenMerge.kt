package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal fun ContactsCache.mergeContactsExceptHidden(
    localContacts: List<DigitsContact>,
    contactsLocalCache: Map<String, DigitsContact>
): List<DigitsContact> {
    val ignoredHiddenContactsMergedList = contactsLocalCache.toMutableMap()
    // Local contacts override cached entries sharing a contact_id and are indexed in both caches.
    // One hidden in the database is left out, and so is the device's copy of it.
    localContacts.forEach {
        if (it.isHidden) {
            ignoredHiddenContactsMergedList.remove(it.contact_id)
            return@forEach
        }
        ignoredHiddenContactsMergedList[it.contact_id] = it
        addToMsisdnCache(it)
        addToIdCache(it)
    }
    return ignoredHiddenContactsMergedList.toList().map { it.second }.sorted()
}
