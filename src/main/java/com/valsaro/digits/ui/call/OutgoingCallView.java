package com.valsaro.digits.ui.call;

import com.valsaro.digits.core.view.BaseView;

/**
 * The outgoing (ringing) call screen as the call presenter drives it.
 */
public interface OutgoingCallView extends BaseView {
    /** The call can now be ended from this screen. */
    void enableEndButton();

    void onBluetoothStateChanged(boolean isBluetoothOn);

    void updateSpeaker(boolean isSpeakerOn);
}
