/*
 * Adapts a one-argument function into a lifecycle Observer, passing each changed value straight to
 * it.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function1<Any?, Unit> = function

    /**
     * Two observers are equal when both wrap equal function delegates, so removing an observer
     * built from the same function matches this one; hashCode hashes that same delegate to stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun onChanged(p0: Any?) {
        function(p0)
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
