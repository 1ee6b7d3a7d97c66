/*
 * Wraps a Kotlin function as a LiveData Observer whose identity is the wrapped function.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality by delegate lets removeObserver match an observer registered through a different
     * wrapper around the same function.
     */
    override fun equals(other: Any?) = other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
