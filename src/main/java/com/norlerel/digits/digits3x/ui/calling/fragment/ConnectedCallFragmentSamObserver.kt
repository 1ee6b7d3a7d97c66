/*
 * Adapts a lambda into a LiveData Observer that forwards every value to it.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ConnectedCallFragmentSamObserver<T>(private val function: (T) -> Unit) :
    Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(newValue: T) = function.invoke(newValue)
    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping an equal function; hashCode
     * uses the same delegate so the two agree.
     */
    override fun equals(other: Any?): Boolean {
        other as? Observer<*> ?: return false
        val thatAdapter = other as? FunctionAdapter ?: return false
        return getFunctionDelegate() == thatAdapter.getFunctionDelegate()
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
