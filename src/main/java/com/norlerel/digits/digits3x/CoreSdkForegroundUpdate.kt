/*
 * Forwards the app's foreground or background state to the core SDK's registration agent.
 */
package com.norlerel.digits.digits3x

import com.norlerel.digits.coresdk.RegistrationAgent

suspend fun updateCoreSdkAppForegroundState(isInForeground: Boolean) {
    RegistrationAgent.updateAppGuiState(isInForeground)
}
