/*
 * Returns the wrapped fragment unchanged on every call, serving as a lazy owner supplier.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment

class OwnerFragmentGetter(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
