/*
 * Callback receiving a call's new state string together with its call ID.
 */
package com.valsaro.digits.ui.call;

public interface CallStatusListener {
    void onCallStatusChanged(String callState, String callID);
}
