/*
 * Contract for the settings presenter that switches between CM and DM calling modes and turns CM
 * fallback on or off, and the enums name the idle and in-progress states of each kind of request.
 */
package com.valsaro.digits.settings.presenter;

public interface CMDMPreferencePresenter {
    enum CMFallbackRequestState{
        CMFALLBACK_INIT,
        CMFALLBACK_INPROGRESS,
    }

    enum CMDMRequestState {
        CMDMSWITCH_INIT,
        CMSWITCH_INPROGRESS,
        DMSWITCH_INPROGRESS,
    }
    void destroy();
    void verifyNumber(String enteredNumber);
    void verifyCode(String enteredCode);
    void changeCallMode(String token);
    void switchCMDM();
    void enableCMFallback();
    void disableCMFallback();
    CMDMRequestState getCMDMRequestState();
    void CMModeToggleCancelled();
    void CMFallbackCancelled();
}
