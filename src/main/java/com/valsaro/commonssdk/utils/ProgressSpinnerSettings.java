/*
 * Fixed spinner settings: the context is ignored, the spinner always reports off and the clear
 * background always reports disabled.
 */
package com.valsaro.commonssdk.utils;

import android.content.Context;

public class ProgressSpinnerSettings {

    public ProgressSpinnerSettings(Context context) {

    }

    public boolean isSpinnerOff() {
        return true;
    }

    public boolean isClearBackgroundEnabled() {
        return false;
    }

}
