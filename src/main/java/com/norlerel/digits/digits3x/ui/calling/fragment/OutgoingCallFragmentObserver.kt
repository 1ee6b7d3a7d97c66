/*
 * Adapts a one-argument function into a LiveData Observer that passes each new value straight to
 * that function.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class OutgoingCallFragmentObserver(private val function: Function1<*, Unit>) : Observer<Any?>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = function

  override fun onChanged(value: Any?) {
    (function as Function1<Any?, Unit>).invoke(value)
  }

  /**
   * Two adapters are equal when they wrap the same function, so separate wrappers of one function
   * count as one observer.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Observer<*> || other !is FunctionAdapter) return false
    return getFunctionDelegate() == other.getFunctionDelegate()
  }

  /**
   * Hashes the wrapped function to stay consistent with equals.
   */
  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
