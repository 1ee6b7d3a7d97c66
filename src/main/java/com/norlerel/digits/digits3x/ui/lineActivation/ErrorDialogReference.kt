package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor names only kotlin/Pair because generic types are erased; the element types are
 * enforced only by invoke's Kotlin signature.
 */
private class ErrorDialogReference(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        LineActivationFragment::class.java,
        "handleDisplayErrorDialog",
        "handleDisplayErrorDialog(Lkotlin/Pair;)V",
        0
    ),
    (Pair<Boolean, MutableList<RegistrationUiEvents.LineErrorStatus>>) -> Unit {
    override fun invoke(p1: Pair<Boolean, MutableList<RegistrationUiEvents.LineErrorStatus>>) {
        (this.receiver as LineActivationFragment).handleDisplayErrorDialog(p1)
    }
}
