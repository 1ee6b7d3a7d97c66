/*
 * Supplies the navigation directions for the migration incoming-call screen, where actionAccept
 * wraps R.id.action_accept as a navigation action with no arguments.
 */
package com.norlerel.digits.digits3x.migration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.norlerel.digits.digits3x.R

class MigrationIncomingCallFragmentDirections private constructor() {
    companion object {
        fun actionAccept(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_accept)
        }
    }
}
