/*
 * Collects the call-end flow into the shared collector and suspends while collection lasts.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.digits3x.domain.call.CallInteractor

internal class ListenCallEndEventInBg {
    suspend operator fun invoke() {
        CallInteractor.callEndStateFlow.collect(ListenCallEndEventCollector)
    }

}
