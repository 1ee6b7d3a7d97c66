/*
 * Wraps a plain function as a LiveData Observer, so each value passed to onChanged goes straight
 * to that function.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit): Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers count as equal when they wrap the same function object, and hashCode follows
     * the same delegate to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: T) {
        function(t)
    }
}
