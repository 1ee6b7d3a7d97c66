/*
 * Supplies view model CreationExtras, taking them from a given producer or else from the hosting
 * activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ViewModel extra data supplier to get extra data.
 */
class ViewModelExtrasSupplier4(
    private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The activity is read only when extrasProducer is null, and requireActivity throws if the
     * fragment is detached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
