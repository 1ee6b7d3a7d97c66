/*
 * Suspending action that runs the fragment's setDataEmpty, so it must be called from a coroutine.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

class SetDataEmptyAction(
    private val fragment: CallLogFragment
) {
    suspend operator fun invoke() {
        fragment.setDataEmpty()
    }
}
