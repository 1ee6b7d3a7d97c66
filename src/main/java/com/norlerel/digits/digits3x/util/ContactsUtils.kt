/*
 * Groups contacts into alphabetical section buckets and returns one flat list, ordered by bucket
 * and then by name within each bucket. sortContacts trims names, can skip contacts without
 * numbers, and files each contact under a key. sortContactHeaders then walks the buckets, "#"
 * first, and appendContactsToList copies in each bucket as ordered by sortContactBy. The trimming
 * changes the caller's contact objects in place.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.firstChar
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.hasNumbers
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

object ContactsUtils {

    fun sortContacts(data: MutableList<DigitsContact>?, sortByFirstName: Boolean = false, hideEmptyPhoneNumbers: Boolean = false): List<DigitsContact> {
        if (data.isNullOrEmpty()) return emptyList()

        // The map's insertion order does not reach the result, because sortContactHeaders reorders
        // the buckets by key.
        val hashMap: HashMap<String, ArrayList<DigitsContact>> = LinkedHashMap()

        for (contact in data) {
            if (hideEmptyPhoneNumbers && !contact.hasNumbers()) continue

            // Trimming happens before firstChar, so the key is computed from the trimmed names.
            contact.firstName = contact.firstName.trim()
            contact.lastName = contact.lastName.trim()

            val firstChar = contact.firstChar(sortByFirstName)
            var key = firstChar.toString().uppercase()
            // Only letters keep their own key, while digits, punctuation and symbols all share
            // "#". For example, 'b' gives "B", and '7' and '@' both give "#".
            key = if ((!firstChar.isDigit() && firstChar.isLetterOrDigit())) key else "#"

            // check if there is an entry for the key
            // if entry exist add or else create one
            if (hashMap.keys.contains(key)) {
                val mutableContacts: ArrayList<DigitsContact>? = hashMap[key]
                if (mutableContacts != null && mutableContacts.size > 0) {
                    mutableContacts.add(contact)
                } else {
                    val contacts: ArrayList<DigitsContact> = arrayListOf()
                    contacts.add(contact)
                }
            } else {
                val contacts: ArrayList<DigitsContact> = arrayListOf()
                contacts.add(contact)
                hashMap[key] = contacts
            }
        }

        return sortContactHeaders(hashMap, sortByFirstName)
    }

    private fun sortContactHeaders(
        map: HashMap<String, ArrayList<DigitsContact>>,
        sortByFirstName: Boolean = false
    ): List<DigitsContact> {
        val data = ArrayList<DigitsContact>()
        // "#" is appended explicitly and then skipped in the loop, so it always leads. For
        // example, keys {"M", "#", "A"} give "#", then "A", then "M".
        if (map.keys.contains("#")) appendContactsToList("#", map, data, sortByFirstName)
        for (key in map.keys.sorted())
            // #A-Z
            when (key) {
                "#" -> continue
                else -> appendContactsToList(key, map, data, sortByFirstName)
            }
        return data
    }

    private fun appendContactsToList(
        key: String,
        hashMap: HashMap<String, ArrayList<DigitsContact>>,
        data: ArrayList<DigitsContact>,
        sortByFirstName: Boolean = false
    ) {
        val sortContactBy = sortContactBy(key, hashMap, sortByFirstName)
        if (sortContactBy != null) {
            for (item in sortContactBy) {
                data.add(item)
            }
        }
    }

    fun sortContactBy(
        key: String,
        hashMap: HashMap<String, java.util.ArrayList<com.valsaro.android.sdk.contacts.data.models.DigitsContact>>,
        sortByFirstName: Boolean = false
    ): List<DigitsContact>? {
        val nullLastStringComparator: Comparator<String?> = nullsLast()
        val sortedList: List<DigitsContact>?
        hashMap.let {
            sortedList = it[key]?.sortedWith(object: Comparator<DigitsContact>{
                override fun compare(a: DigitsContact?, b: DigitsContact?): Int {
                    // With sortByFirstName, the key is "first last" in lowercase, or just the
                    // first name when the last name is empty. Otherwise it is the lowercase last
                    // name, or null when that is empty. For example, "Ann Lee" becomes "ann lee",
                    // which sorts before "bob".
                    var aName: String? = null
                    if(sortByFirstName){
                        var name = StringBuilder()
                        name.append(a?.firstName)
                        if (a?.lastName!!.isNotEmpty()) name.append(" ")?.append(a.lastName)
                        if (name.isNotEmpty()) aName = name.toString().lowercase()
                    } else if(a?.lastName!!.isNotEmpty()){
                        aName = a?.lastName?.lowercase()
                    }

                    var bName: String? = null
                    if(sortByFirstName){
                        var name = StringBuilder()
                        name?.append(b?.firstName)
                        if (b?.lastName!!.isNotEmpty()) name.append(" ")?.append(b.lastName)
                        if (name.isNotEmpty()) bName = name.toString().lowercase()
                    } else if(b?.lastName!!.isNotEmpty()){
                        bName = b?.lastName?.lowercase()
                    }

                    // Null keys sort after all named contacts in the bucket, and sortedWith is
                    // stable, so equal keys keep their input order.
                    return nullLastStringComparator.compare(aName, bName)
                }

            })
        }
        return sortedList
    }

}
