/*
 * Builds the argument-free navigation action that opens line permissions; the private constructor
 * leaves only this factory.
 */
package com.norlerel.digits.digits3x.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norlerel.digits.digits3x.R

class LineManagementFragmentDirections private constructor() {
    companion object {
        fun showLinePermission(): NavDirections = ActionOnlyNavDirections(R.id.show_line_permission)
    }
}
