/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.fragment.app.Fragment

class FragmentOwner(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
