/*
 * Always returns the same captured fragment and holds no other state.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.Fragment

private class FragmentLambda2(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
