/*
 * Forwards a String, Boolean and nullable-Boolean triple, or a null triple, unchanged to the
 * fragment's onSwitchDeviceStatus.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.Triple

internal class SwitchDeviceStatusHandler(private val fragment: ConnectedCallFragment) : Function1<Triple<String, Boolean, Boolean?>?, Unit> {
	override fun invoke(p1: Triple<String, Boolean, Boolean?>?) {
		fragment.onSwitchDeviceStatus(p1)
	}
}
