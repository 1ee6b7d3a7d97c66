/*
 * Forwards each Boolean the collected flow emits to the fragment's onCallTimeOutReject handler, in
 * emission order.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlinx.coroutines.flow.FlowCollector

class CallTimeOutRejectCollector(private val fragment: IncomingCallFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.onCallTimeOutReject(value)
    }
}
