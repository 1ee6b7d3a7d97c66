/*
 * Supplies argument-free NavDirections for three navigation actions from the login screen, each
 * wrapping only an action id.
 */
package com.norlerel.digits.digits3x.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

/**
 * The private constructor blocks instances, so callers reach the directions only through the
 * companion functions.
 */
class LoginFragmentDirections private constructor() {
  companion object {
    fun actionMain(): NavDirections = ActionOnlyNavDirections(R.id.action_main)

    fun actionLine(): NavDirections = ActionOnlyNavDirections(R.id.action_line)

    fun actionOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.action_onboarding)
  }
}
