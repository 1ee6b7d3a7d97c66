/*
 * Supplies CreationExtras for an activity-scoped view model, taken from the caller's producer if
 * present. Otherwise it reads the host activity's default extras, which fails on a detached
 * fragment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class SharedConversationViewModelExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) :
    Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
