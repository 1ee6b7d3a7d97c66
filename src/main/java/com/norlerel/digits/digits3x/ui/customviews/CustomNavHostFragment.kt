package com.norlerel.digits.digits3x.ui.customviews

import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment

/**
 *
 * Custom NavHost fragment to create and add Custom Navigator that helps in keeping the
 * fragment liveness between navigations,
 *
 */
class CustomNavHostFragment : NavHostFragment() {
    override fun onCreateNavHostController(navHostController: NavHostController) {
        super.onCreateNavHostController(navHostController)
        // Added after super has set up the controller; it uses this host's child fragment manager
        // and id as its container.
        navHostController.navigatorProvider.addNavigator(
            KeepStateNavigator(
                requireContext(),
                childFragmentManager,
                id
            )
        )
    }
}
