/*
 * Passes the nullable String, null included, straight to the fragment's onTriggerDeltaSync.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class DeltaSyncHandler(private val fragment: ConnectedCallFragment) : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        fragment.onTriggerDeltaSync(p1)
    }
}
