/*
 * Turns a plain function into a LiveData Observer that passes each changed value straight through.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.Observer

private class LineActivationObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
