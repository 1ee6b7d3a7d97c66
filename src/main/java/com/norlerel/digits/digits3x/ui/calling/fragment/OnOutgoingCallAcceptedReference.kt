/*
 * Wraps a bound reference to onOutgoingCallAccepted of an OutgoingCallFragment as a one-argument
 * function taking a Boolean.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnOutgoingCallAcceptedReference(receiver: Any?) :
    FunctionReferenceImpl(
      1,
      receiver,
      OutgoingCallFragment::class.java,
      "onOutgoingCallAccepted",
      "onOutgoingCallAccepted(Z)V",
      0,
    ),
    Function1<Boolean, Any?> {
  /**
   * The stored receiver must be an OutgoingCallFragment or the cast throws.
   */
  override fun invoke(p1: Boolean): Unit = (receiver as OutgoingCallFragment).onOutgoingCallAccepted(p1)
}
