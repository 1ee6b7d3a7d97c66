package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

interface BaseAdapter<T> {

    /**
     * Both the list and its entries may be null.
     */
    fun updateAdapter(list: List<T?>?)

    fun updateAdapter(item: T?)


    /**
     * Never returns null, though entries may be null.
     */
    fun getAll(): List<T?>

    fun emptyAdapter()

}
