/*
 * Supplies CreationExtras for a view model scoped to the host activity. It uses the caller's
 * producer when one is given, otherwise the activity's defaults; requireActivity throws if the
 * fragment is detached.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class DashboardViewModelExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) :
    Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
