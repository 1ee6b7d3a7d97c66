/*
 * Navigation directions for the onboarding screen, each returning an argument-free NavDirections
 * for one navigation graph action.
 */
package com.norlerel.digits.digits3x.ui.onboarding

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class OnboardingFragmentDirections private constructor() {
  companion object {
    fun actionLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_login)

    fun actionLine(): NavDirections = ActionOnlyNavDirections(R.id.action_line)
  }
}
