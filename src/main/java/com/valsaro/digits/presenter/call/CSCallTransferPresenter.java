/*
 * Contract for sending call-transfer and device-switch requests, with bind and unbind bracketing
 * the presenter's use.
 */
package com.valsaro.digits.presenter.call;

public interface CSCallTransferPresenter {

     void unbind();
     void sendCMModeCallTransferRequest(String line, String transferNumber, String sessionId);

     void bind();

     void sendSwitchDeviceRequest(String line, String transferNumber, String sessionId);
}
