/*
 * Navigation directions for the welcome screen, holding one argument-free action that leads to
 * onboarding.
 */
package com.norlerel.digits.digits3x.ui.onboarding.welcome

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class WelcomeFragmentDirections private constructor() {
  companion object {
    fun actionOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.action_onboarding)
  }
}
