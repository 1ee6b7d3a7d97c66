/*
 * Returns the hosting activity's default ViewModelProvider.Factory, so ViewModels are built with
 * the activity's factory instead of the fragment's.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityFactoryLambda1(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
