/*
 * Bridges the view to the SDK registration interactor and to default-network events. Commands from
 * the view are forwarded one-to-one to an interactor built in the constructor with this presenter
 * as its callback. The interactor's results come back through the On… methods, which log them and
 * pass them on to the view unchanged. Construction also registers this presenter with the shared
 * network-callback manager, and network availability and loss become connectivity updates
 * delivered to the view on the activity's UI thread. releaseResources undoes both the network
 * registration and the interactor.
 */
package com.valsaro.digits.presenter.uccsdk.impl;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.fragment.app.FragmentActivity;

import com.valsaro.digits.common.network.INetworkCallback;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKRegistrationInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKRegistrationInteractorImpl;
import com.valsaro.digits.presenter.base.AbstractPresenter;
import com.valsaro.digits.presenter.uccsdk.UCCSDKRegistrationPresenter;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;

public class UCCSDKRegistrationPresenterImpl extends AbstractPresenter implements UCCSDKRegistrationPresenter,
        UCCSDKRegistrationInteractor.Callback, INetworkCallback {

    private final static String TAG = UCCSDKRegistrationPresenterImpl.class.getSimpleName();

    private UCCRegView      mUCCSDKView;
    /**
     * Held as a FragmentActivity rather than a plain Context because onConnectivityChanged needs
     * runOnUiThread.
     */
    private FragmentActivity mContext;

    private UCCSDKRegistrationInteractor mUCCSDKRegistrationInteractor;

    public UCCSDKRegistrationPresenterImpl(Executor executor, MainThread mainThread,
                                           UCCRegView uccsdkView, FragmentActivity context) {
        super(executor, mainThread);

        this.mContext = context;
        this.mUCCSDKView = uccsdkView;
        // The interactor gets this presenter as its callback, so every SDK result routes back
        // through the On… overrides below.
        this.mUCCSDKRegistrationInteractor = new UCCSDKRegistrationInteractorImpl(executor, mainThread, this, context);

        // Registering at construction means network events arrive from the start, and
        // releaseResources is the only place that unregisters.
        registerDefaultNetworkCallback();
    }

    private void registerDefaultNetworkCallback() {
        FileLogUtils.d(TAG, "registerDefaultNetworkCallback: ");
        NetworkCallbackManager.getInstance().register(this, true);
    }

    private void unregisterDefaultNetworkCallback() {
        FileLogUtils.d(TAG, "unregisterDefaultNetworkCallback: ");
        NetworkCallbackManager.getInstance().unregister(this);
    }

    @Override
    public void createSDK(Context context,String nextPageId) {
        FileLogUtils.i("UCCSDKPresenterImpl","createSDK");

        // The service is started only when isServiceActive reports it is not running, so a call
        // while the service is active does nothing.
        if (!UCCSDKManagerImpl.isServiceActive()) {
            UCCMainApp.getInstance().startSDKService();
        }
    }

    @Override
    public void initializeSDK(String strTurnServerIP,int port) {

        FileLogUtils.i("UCCSDKPresenterImpl","initializeSDK: strTurnServerIP:" + strTurnServerIP + " port: " + port);
        // This and the Register, connect and lifecycle commands below are pass-throughs to the
        // interactor. The presenter adds at most a log line and keeps no state of its own.
        mUCCSDKRegistrationInteractor.initializeSDK(strTurnServerIP, port);
    }

    @Override
    public void Register(String strRegistrationId, String strKey, String strSalt, String strURI, String strGUI, String strRealMVTS) {

        mUCCSDKRegistrationInteractor.Register(strRegistrationId, strKey, strSalt, strURI, strGUI, strRealMVTS);
    }

    @Override
    public void Register(String strI3gPROVPara,String strI3gSSIDPara,String strI3gIDPara,
                         String strI3gPASSWORDPara,String strI3gR2Para) {

        mUCCSDKRegistrationInteractor.Register(strI3gPROVPara, strI3gSSIDPara, strI3gIDPara,
                strI3gPASSWORDPara, strI3gR2Para);

    }

    @Override
    public void Register(String strI3gPROVPara,String strI3gSSIDPara,String strI3gIDPara) {
        mUCCSDKRegistrationInteractor.Register(strI3gPROVPara, strI3gSSIDPara, strI3gIDPara);
    }

    @Override
    public void digitsConnect(String strIP, String strPort) {

        mUCCSDKRegistrationInteractor.digitsConnect(strIP, strPort);
    }

    @Override
    public void uccUnRegister() {
        mUCCSDKRegistrationInteractor.uccUnRegister();
    }

    @Override
    public void uccFinalize() {
        mUCCSDKRegistrationInteractor.uccFinalize();
    }

    @Override
    public void ReRegister(String strSRCID, String strTransportParam) {
        mUCCSDKRegistrationInteractor.ReRegister(strSRCID, strTransportParam);
    }

    @Override
    public void InvalidateWRGCode() {
        mUCCSDKRegistrationInteractor.InvalidateWRGCode();
    }

    @Override
    public void releaseResources() {
        // Unregisters from the network manager before releasing the interactor. Reusing the
        // presenter afterwards would not restore network updates, since registration happens only
        // in the constructor.
        unregisterDefaultNetworkCallback();
        mUCCSDKRegistrationInteractor.releaseInteractor();
    }

    /* Callbacks from UCC SDK wrapped via interactor class */
    @Override
    public void OnUCCRegisterSuccess(String did, String fid,
                                     String sessionId, String clientId) {

        FileLogUtils.d("UCCSDKPresenterImpl", "OnUCCRegisterSuccess");
        mUCCSDKView.OnUCCRegisterSuccess(did,fid,sessionId,clientId);
    }

    @Override
    public void OnUCCReceivedReRegisterSuccess(String sessionId, String fid,
                                               String id, String customData) {

        FileLogUtils.d("UCCSDKPresenterImpl", "OnUCCReceivedReRegisterSuccess");
        mUCCSDKView.OnUCCReceivedReRegisterSuccess(sessionId, fid, id, customData);
    }

    @Override
    public void OnUCCReceivedUnRegisterSuccess(boolean isSuccess) {

        FileLogUtils.d("UCCSDKPresenterImpl", "OnUCCReceivedUnRegisterSuccess");
        mUCCSDKView.OnUCCReceivedUnRegisterSuccess(isSuccess);
    }

    @Override
    public void OnUCCReceivedRegisterError(int regErrorCode, String errorMsg) {

        FileLogUtils.d("UCCSDKPresenterImpl", "OnUCCReceivedRegisterError " + regErrorCode + " errorMsg:" + errorMsg);
        // Unlike the other callbacks, this log line includes the error code and message.
        mUCCSDKView.OnUCCReceivedRegisterError(regErrorCode,errorMsg);
    }

    @Override
    public void OnUCCReceivedSessionExpired() {

        FileLogUtils.d("UCCSDKPresenterImpl", "OnUCCReceivedSessionExpired");
        mUCCSDKView.OnUCCReceivedSessionExpired();
    }

    @Override
    public void onUccReceivedConnectionResponse(boolean isConnected, String reason) {
        // Passed straight to the view without a log entry; isConnected and reason become the
        // view's success and message.
        mUCCSDKView.onUccReceivedConnectionResponse(isConnected, reason);
    }

    @Override
    public void onAvailable(Network network) {
        // Any newly available default network counts as connected, and capability details are not
        // checked here.
        onConnectivityChanged(true);
    }

    /**
     * Left empty, so a network that is about to be lost is not reported to the view until onLost
     * arrives.
     */
    @Override
    public void onLosing(Network network, int maxMsToLive) {
        // unsupported
    }

    @Override
    public void onLost(Network network) {
       // Loss is reported as disconnected, with the airplane-mode flag looked up at that moment.
       onConnectivityChanged(false);
    }

    @Override
    public void onUnavailable() {
        // unsupported
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Only logs which transports the network has, so capability changes never alter the
        // connectivity state the view shows.
        FileLogUtils.d(TAG, "onCapabilitiesChanged: " +
                "isMobile? " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                + "isWifi: " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        // Logged only; link changes do not notify the view.
        FileLogUtils.d(TAG, "onLinkPropertiesChanged: " + linkProperties.toString());
    }

    private void onConnectivityChanged(boolean isConnected) {
        // runOnUiThread runs the lambda at once when already on the UI thread and posts it
        // otherwise, so the view is updated on the UI thread whichever thread delivered the
        // network callback.
        mContext.runOnUiThread(() -> {
            // Airplane mode is queried only on loss, and a connected update always reports it as
            // false. For example, losing the network with airplane mode on gives (false, true),
            // and regaining it gives (true, false).
            if (!isConnected) mUCCSDKView.OnConnectivityStatusChanged(false, ConnectivityUtils.isAirplaneModeOn());
            else mUCCSDKView.OnConnectivityStatusChanged(true, false);
        });
    }

}
