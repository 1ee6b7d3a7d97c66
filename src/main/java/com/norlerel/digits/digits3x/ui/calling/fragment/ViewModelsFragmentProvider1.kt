/*
 * Returns the captured fragment unchanged on every call, acting as a no-argument producer of that
 * fragment.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ViewModelsFragmentProvider1(private val thisViewModels: Fragment) :
    Lambda<Fragment>(0), Function0<Fragment> {
  override fun invoke(): Fragment = thisViewModels
}
