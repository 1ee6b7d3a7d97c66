/*
 * Passes each Boolean it is invoked with straight to the fragment's onActiveCallUnMuted.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

internal class ActiveCallUnMutedHandler(private val fragment: ConnectedCallFragment) : Function1<Boolean, Unit> {
	override fun invoke(p1: Boolean) {
		fragment.onActiveCallUnMuted(p1)
	}
}
