/*
 * Adapts a plain Kotlin function into a LiveData Observer that passes each emitted value to it.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.lifecycle.Observer

private class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }
}
