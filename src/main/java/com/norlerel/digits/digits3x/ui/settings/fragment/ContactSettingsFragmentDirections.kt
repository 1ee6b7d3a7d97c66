/*
 * Builds the navigation action for linking a new account. The action carries no arguments, only
 * its action ID.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.norlerel.digits.digits3x.R

class ContactSettingsFragmentDirections private constructor() {
  companion object {
    fun actionLinkNewAccount(): NavDirections = ActionOnlyNavDirections(R.id.action_link_new_account)
  }
}
