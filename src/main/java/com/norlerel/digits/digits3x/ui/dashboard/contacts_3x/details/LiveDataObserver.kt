package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Bridges the (single-valued) lambda into a liveData observer */
internal class LiveDataObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    /**
     * Null values reach the function unchanged.
     */
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    /**
     * Hashing the delegate keeps hashCode consistent with equals across adapters of one function.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
