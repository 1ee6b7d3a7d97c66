package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.activity.OnBackPressedCallback

/**
 * Disabling this callback lets back presses reach the next handler again.
 */
class BackPressedCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        // Back presses are consumed and ignored while enabled.
    }
}
