/*
 * Supplies ViewModel creation extras: the producer's result when it is present and non-null,
 * otherwise the host activity's default extras.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasGetter2(
    private val extrasProducer: Function0<CreationExtras?>?, private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
