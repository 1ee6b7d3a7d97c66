/*
 * A refresh-lines callback that accepts the Boolean result and does nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard

internal object RefreshLinesResultIgnored : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }
}
