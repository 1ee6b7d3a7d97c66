package com.norlerel.digits.digits3x.ui.lineActivation

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor "(Z)V" means one boolean argument, void return; keep it matching
 * displayInfoDialog.
 */
private class InfoDialogReference(receiver: Any?) : FunctionReferenceImpl(1, receiver, LineActivationFragment::class.java, "displayInfoDialog", "displayInfoDialog(Z)V", 0),
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (this.receiver as LineActivationFragment).displayInfoDialog(p1)
    }
}
