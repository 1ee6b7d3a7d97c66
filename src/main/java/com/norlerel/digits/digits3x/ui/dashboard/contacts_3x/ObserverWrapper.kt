package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import androidx.lifecycle.Observer

/**
 * Observer wrapper for live data observations
 */
class ObserverWrapper(private val function: (T: Any?) -> Unit) : Observer<Any?> {
    /**
     * Null values reach the wrapped function as is; it must handle them.
     */
    override fun onChanged(t: Any?) {
        function(t)
    }
}
