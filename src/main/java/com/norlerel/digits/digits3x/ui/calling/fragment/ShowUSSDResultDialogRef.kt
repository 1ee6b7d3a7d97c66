package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference that exposes OutgoingCallFragment.showUSSDResultDialog as a
 * one-argument String function; invoke passes the text straight to the fragment.
 */
internal class ShowUSSDResultDialogRef(
    receiver: Any,
) : FunctionReferenceImpl(
    1,
    receiver,
    OutgoingCallFragment::class.java,
    "showUSSDResultDialog",
    "showUSSDResultDialog(Ljava/lang/String;)V",
    0,
), Function1<String, Any?> {
    override fun invoke(p1: String) {
        (receiver as OutgoingCallFragment).showUSSDResultDialog(p1)
    }
}
