/*
 * Two flow collectors hand every emitted Boolean unchanged to their fragment's onCallEndReceived,
 * running inside whichever coroutine collects the flow.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class CallEndReceivedCollector(private val fragment: ConnectedCallFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.onCallEndReceived(value)
    }
}

/**
 * Unlike the internal collector above, this one is public and targets IncomingCallFragment.
 */
class IncomingCallEndReceivedCollector(private val fragment: IncomingCallFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.onCallEndReceived(value)
    }
}
