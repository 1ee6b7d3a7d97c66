package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Adapts OutgoingCallFragment.showIMRNProgressDialog to a Function1 of Boolean, bound to the
 * receiver given at construction, which invoke casts back to the fragment.
 */
internal class ShowIMRNProgressDialogRef(
    receiver: Any,
) : FunctionReferenceImpl(
    1,
    receiver,
    OutgoingCallFragment::class.java,
    "showIMRNProgressDialog",
    "showIMRNProgressDialog(Z)V",
    0,
), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as OutgoingCallFragment).showIMRNProgressDialog(p1)
    }
}
