/*
 * An Observer base class that forwards only non-null values to onNonNullChanged and drops nulls.
 */
package com.valsaro.dsdk.ui.utils

import androidx.lifecycle.Observer

abstract class NonNullObserver<T> : Observer<T> {

    override fun onChanged(value: T) {
        value?.let { observerValue ->
            onNonNullChanged(observerValue)
        }
    }
    abstract fun onNonNullChanged(value: T)
}
