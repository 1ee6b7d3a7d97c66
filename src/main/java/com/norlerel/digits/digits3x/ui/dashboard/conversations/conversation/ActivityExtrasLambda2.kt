/*
 * Supplies the CreationExtras for an activity-scoped ViewModel, using the caller's producer when
 * it exists and returns non-null, otherwise the hosting activity's defaults.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityExtrasLambda2(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * requireActivity throws if the fragment is not attached, so this must only run after
     * attachment.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
