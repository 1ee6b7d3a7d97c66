/*
 * Declares the registration presenter contract: commands that create, initialize, register,
 * connect, re-register, unregister and finalize the SDK, plus a nested view that receives each
 * outcome. Every command is void, so results reach the caller only through the view's callbacks.
 */
package com.valsaro.digits.presenter.uccsdk;

import android.content.Context;

import com.valsaro.digits.ui.LoginBaseView;

public interface UCCSDKRegistrationPresenter {

    /* View representation for code cleanliness */
    interface UCCRegView extends LoginBaseView {

        void OnUCCRegisterSuccess(String did, String fid, String sessionId, String clientId);
        void OnUCCReceivedReRegisterSuccess(String sessionId, String fid, String id, String customData);
        void OnUCCReceivedUnRegisterSuccess(boolean isSuccess);
        void OnUCCReceivedRegisterError(int iErrorCode, String errorMsg);
        void OnUCCReceivedSessionExpired();
        void onUccReceivedConnectionResponse(boolean success, String message);
        void OnConnectivityStatusChanged(boolean isConnected, boolean isAirplaneModeOn);
    }

    void createSDK(Context context, String nextPageId);

    void initializeSDK(String strTurnServerIP, int port);

    /**
     * Three Register overloads take six, five or three string arguments, and callers select one by
     * arity. The implementation forwards each overload to the interactor overload of the same
     * shape.
     */
    void Register(String registrationId, String strKey, String strSalt, String strURI, String strGUI, String strRealMVTS);

    void Register(String strI3gPROVnfcservice, String strI3gSSIDnfcservice, String strI3gIDnfcservice, String strI3gPASSWORDnfcservice, String strI3gR2nfcservice);

    void Register(String strI3gPROVnfcservice, String strI3gSSIDnfcservice, String strI3gIDnfcservice);

    void digitsConnect(String strIP, String strPort);

    void uccUnRegister();

    void uccFinalize();

    void ReRegister(String strSRCID, String strTransportParam);

    void InvalidateWRGCode();

    void releaseResources();

}
