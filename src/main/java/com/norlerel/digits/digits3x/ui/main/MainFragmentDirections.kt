/*
 * Provides the navigation actions for leaving the main screen, one toward login and one toward
 * line, each as a NavDirections object carrying no arguments.
 */
package com.norlerel.digits.digits3x.ui.main

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.norlerel.digits.digits3x.R

class MainFragmentDirections private constructor() {
    companion object {
        fun actionLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_login)

        fun actionLine(): NavDirections = ActionOnlyNavDirections(R.id.action_line)
    }
}
