/*
 * Returns the hosting activity's ViewModelStore, so ViewModels kept there outlive the fragment and
 * are shared across the activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreLambda1(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
