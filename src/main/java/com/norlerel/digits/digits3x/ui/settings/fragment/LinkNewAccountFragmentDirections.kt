/*
 * Exposes a single navigation action that carries only the navigate_up destination id and no
 * arguments.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.norlerel.digits.digits3x.R

class LinkNewAccountFragmentDirections private constructor() {
    companion object {
        fun navigateUp(): NavDirections = ActionOnlyNavDirections(R.id.navigate_up)
    }
}
