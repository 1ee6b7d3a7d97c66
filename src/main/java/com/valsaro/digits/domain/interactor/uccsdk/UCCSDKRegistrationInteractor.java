package com.valsaro.digits.domain.interactor.uccsdk;

import android.content.Context;

import com.valsaro.digits.domain.interactor.base.Interactor;

public interface UCCSDKRegistrationInteractor extends Interactor {

    /**
     * Registration, re-registration and unregistration successes are reported through separate
     * methods. Register errors come through OnUCCReceivedRegisterError with a response code and
     * reason.
     */
    public interface Callback{
        void OnUCCReceivedRegisterError(int responseCode, String reason);
        void onUccReceivedConnectionResponse(boolean isSuccess,String reason);
        void OnUCCReceivedUnRegisterSuccess(boolean isSuccess);
        void OnUCCReceivedReRegisterSuccess(String sessionId,String fid,String id,String customData);
        void OnUCCRegisterSuccess(String did,String fid,String sessionId,String clientId);
        void OnUCCReceivedSessionExpired();
    }

    /**
     * Re-registers using the given refresh intervals.
     * @param refreshIntervalInSeconds
     * @param refreshIntervalInMinute
     */
    void ReRegister(String refreshIntervalInSeconds,String refreshIntervalInMinute);

    void InvalidateWRGCode();

    void releaseInteractor();
    /**
     * Each overload adds arguments: this one has user, password and domain. The next adds proxy
     * and port. The third puts a socket first, before the user name.
     */
    void Register(String strUserName,String strPassword,String strDomain);
    void Register(String strUserName,String strPassword,String strDomain,String sProxy,String strPort);
    void Register(String socket,String strUserName,String strPassword,String strDomain,String sProxy,String strPort);

    /**
     * To create The SDK in an activty.
     */
    void createSDK(Context context, String fileName);

    /**
     * To make the SDK used to unregister from the IMS Server
     */
    void uccUnRegister();

    /**
     * To initialize the SDK
     */
    void initializeSDK(String strTurnServerIP, int port);

    /**
     * The port is passed as a String, as in the Register overloads.
     */
    void digitsConnect(String host, String port);
    /**
     * To release the SDK resources
     */
    void uccFinalize();
}
