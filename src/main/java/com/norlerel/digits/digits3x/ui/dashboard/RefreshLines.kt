/*
 * Refreshes lines through RegistrationAgent, passing an empty callback.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.RegistrationAgent

suspend fun refreshLines() {
    RegistrationAgent.refreshLines { }
}
