/*
 * Forwards every observed value, null included, to the wrapped function, and takes equality and
 * hash code from that function.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a function to a LiveData observer.
 */
class DashboardActivityObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        // Any observer that is also a FunctionAdapter compares by its delegate, so a second
        // wrapper around the same function counts as equal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
