/*
 * Returns the fragment it was built with, as its owner.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment

private class FragmentOwner1(val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
