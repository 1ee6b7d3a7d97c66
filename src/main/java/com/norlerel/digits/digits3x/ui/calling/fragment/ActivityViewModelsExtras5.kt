/*
 * Returns creation extras from the given producer when one exists, otherwise the host activity's
 * defaults.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityViewModelsExtras5(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    /**
     * Call only while attached, since requireActivity throws otherwise.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
