/*
 * Forwards each whole-data change from a RecyclerView adapter to a LiveData by setting its value
 * to null, so observers fire on every onChanged call.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

class AdapterDataObserver(val listener: MutableLiveData<Void?>) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        super.onChanged()
        listener.value = null
    }
}
