/*
 * The callbacks a switch-device or transfer screen receives from the presenter, and the three
 * operations such a screen can start.
 */
package com.valsaro.digits.ui.call;

import com.valsaro.digits.contacts.contact_search.Contact;

public interface SwitchDeviceView {
    void setPeople(String strRemoteUri, Contact contact, String instanceIdOrRemoteUri, Contact contactOutDialParty);

    void onTransferOrSwitchDeviceSuccess();
    void onTransferOrSwitchDeviceFailure();

    void startSwitchDeviceOrTransfer();

    /**
     * Fragments store ordinal(), so the order here fixes the integer each option is saved as.
     */
    enum SWITCH_TRANSFER{
        SWITCH_DEVICE,CALL_TRANSFER_BLIND,CALL_TRANSFER_CONSULT
    }
}
