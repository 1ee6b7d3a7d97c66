/*
 * Orders strings by natural order, with null sorted before any non-null value.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

class ContactsSortComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?) = compareValues(o1, o2)
}
