/*
 * Stand-in for the FIDO (biometric sign-in) client SDK (com.dorrotro appsdk, not served; a sign-in SDK
 * is not rebuilt). No protocol module (UAF or FIDO2 proxy) ships here, so mProxy stays null and the
 * SDK itself advertises no protocol; subclasses such as AdaptiveAppSDK2 add what they find.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.appsdk.jsonapi.Protocol;

import java.util.ArrayList;

public class AppSDK2 implements IAppSDK {
    /** The UAF operations a client message can start. */
    public enum Operation { REG, AUTH, DELETE_REG }

    protected final Context mAppContext;
    /** The loaded protocol module; none is bundled. */
    protected IAppSDK mProxy;

    public AppSDK2(Context appContext) {
        mAppContext = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    @Override
    public ProtocolType getProtocolType() {
        return mProxy != null ? mProxy.getProtocolType() : null;
    }

    /** Fills the capabilities message with the protocols of the loaded module. */
    protected void getProtocols(Message getSDKCapabilitiesMessage, RPData rpData) {
        if (getSDKCapabilitiesMessage.sdk.protocols == null) {
            getSDKCapabilitiesMessage.sdk.protocols = new ArrayList<>();
        }
        if (mProxy != null) {
            getSDKCapabilitiesMessage.sdk.protocols.add(new Protocol(mProxy.getProtocolType(), "1.0"));
        }
    }
}
