/*
 * Binds IncomingCallFragment.onTriggerDeltaSync to a specific fragment as a one-argument function,
 * so it can be handed out as a String callback.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass arguments record arity 1, the bound receiver, owner class, name and JVM
 * signature, so equality and reflection treat this as a reference to that method.
 */
internal class OnTriggerDeltaSyncReference(receiver: IncomingCallFragment) :
    FunctionReferenceImpl(1, receiver, IncomingCallFragment::class.java, "onTriggerDeltaSync", "onTriggerDeltaSync(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    override fun invoke(p1: String) {
        (this.receiver as IncomingCallFragment).onTriggerDeltaSync(p1)
    }
}
