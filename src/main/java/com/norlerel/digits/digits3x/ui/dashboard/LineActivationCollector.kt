/*
 * A flow collector that passes every emitted nullable pair, including null, to the activity's
 * onLineActivationSuccess.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

class LineActivationCollector(private val activity:DashboardActivity) : FlowCollector<Pair<Boolean, Boolean>?> {
    override suspend fun emit(value: Pair<Boolean, Boolean>?) {
        activity.onLineActivationSuccess(isSuccess = value)
    }
}
