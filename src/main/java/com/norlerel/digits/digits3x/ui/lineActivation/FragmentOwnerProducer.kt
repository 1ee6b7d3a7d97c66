/*
 * Zero-argument producer that returns the fragment passed at construction, the same instance on
 * every call.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentOwnerProducer(private val thisViewModels: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
