/*
 * Does nothing when invoked; the load pages-updated listener passes it to
 * removeOnPagesUpdatedListener.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

internal object LoadCallLogsNoOpListener: () -> Unit {
    override fun invoke() {
        // do nothing.
    }
}
