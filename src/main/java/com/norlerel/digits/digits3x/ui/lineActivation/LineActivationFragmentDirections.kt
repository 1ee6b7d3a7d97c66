/*
 * Builds navigation directions for the onboarding action, a bare action id with no arguments; the
 * private constructor leaves the companion function as the sole entry point.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class LineActivationFragmentDirections private constructor() {
    companion object {
        fun actionOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.action_onboarding)
    }
}
