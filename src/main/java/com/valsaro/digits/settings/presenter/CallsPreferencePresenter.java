/*
 * Single-method contract for switching the caller ID setting on or off.
 */
package com.valsaro.digits.settings.presenter;

public interface CallsPreferencePresenter {
    void enableCallerId(boolean newValue);
}
