/*
 * A single shared function object that can be passed wherever a Pair-of-flags callback is
 * expected.
 */
package com.norlerel.digits.coresdk.registrationManager

import kotlin.Pair

object LineGrantActionCallback : (Pair<Boolean, Boolean>) -> Unit {
    // The result is ignored.
    override fun invoke(response: Pair<Boolean, Boolean>) {
    }
}
