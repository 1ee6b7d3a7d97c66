/*
 * Defines a generic adapter contract: update from a list or a single item, read all items, and
 * empty.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

interface BaseAdapter<T> {

    fun updateAdapter(list: List<T>)

    fun updateAdapter(item: T)


    fun getAll(): List<T>

    fun emptyAdapter()

}
