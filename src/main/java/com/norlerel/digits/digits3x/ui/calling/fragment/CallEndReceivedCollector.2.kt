package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every emitted flag, true or false, to onCallEndReceived unfiltered.
 */
class CallEndReceivedCollector(private val fragment: IncomingCallFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.onCallEndReceived(value)
    }
}
