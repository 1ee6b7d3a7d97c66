/*
 * Adapts a one-argument function to a lifecycle Observer, handing each changed value straight to
 * that function.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverAdapter<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    /**
     * Equality and hashCode both rest on the wrapped function, so two adapters around the same
     * function compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) function.equals(other.functionDelegate) else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function1<T, Unit> = function
}
