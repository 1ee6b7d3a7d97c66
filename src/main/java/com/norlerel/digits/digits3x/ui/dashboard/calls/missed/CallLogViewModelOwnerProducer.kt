/*
 * Returns the given fragment itself as the view model store owner on every call.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class CallLogViewModelOwnerProducer(private val fragment: Fragment): Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
