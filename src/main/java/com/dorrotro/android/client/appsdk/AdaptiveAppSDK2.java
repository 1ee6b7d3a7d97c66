/*
 * Extends the base SDK's capability reporting so that the protocol list in a capabilities message
 * follows the configured protocol choice. UAF and FIDO2 entries are added only when their modules
 * can be found at runtime. getProtocols works out which protocol still needs adding, given whether
 * an inherited proxy is already set. It then calls the two add helpers, and each one checks
 * availability before appending a version "1.0" entry.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.appsdk.common.Fido2Helper;
import com.dorrotro.android.client.appsdk.jsonapi.Message;
import com.dorrotro.android.client.appsdk.jsonapi.Protocol;
import com.dorrotro.android.client.utils.Logger;

import java.util.ArrayList;

/**
 * FIDO2 protocol support extension for AppSDK2
 */
public class AdaptiveAppSDK2 extends AppSDK2{

    private final String logTag = AdaptiveAppSDK2.class.getSimpleName();
    /**
     * The configured choice of UAF, FIDO2 or BOTH; getProtocols switches on it, so it must not be
     * null.
     */
    private final ProtocolType protocolType;

    public AdaptiveAppSDK2(Context appContext, ProtocolType protocol) {
        super(appContext);
        protocolType = protocol;
    }

    private void addFido2Protocol(Message getSDKCapabilitiesMessage) {
        // Both the FIDO2 module check (a proxy class present with its mobile services available)
        // and API level N or above are required; otherwise nothing is added and no error is
        // raised.
        if (Fido2Helper.isFido2ModuleAvailable(mAppContext)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSDKCapabilitiesMessage.sdk.protocols.add(new Protocol(ProtocolType.FIDO2, "1.0"));
        }
    }

    private void addUafProtocol(Message getSDKCapabilitiesMessage) {
        try {
            // Probing by class name lets the UAF module be an optional dependency; when it is
            // absent the failure is only logged at info level and the list is left unchanged.
            Class.forName("com.dorrotro.android.client.appsdk.uaf.UafAppSDKProxy");
            getSDKCapabilitiesMessage.sdk.protocols.add(new Protocol(ProtocolType.UAF, "1.0"));
        } catch (ClassNotFoundException e) {
            Logger.i(logTag, "appsdk_uaf dependency not found", e);
        }
    }

    @Override
    protected void getProtocols(Message getSDKCapabilitiesMessage, RPData rpData) {
        // Local copy of the configured protocol; may be narrowed below.
        ProtocolType protocol = protocolType;
        // With a proxy set, the base class reports first and this method can only add the protocol
        // the proxy lacks. Example: BOTH configured with a UAF proxy narrows to FIDO2, and any
        // non-UAF proxy narrows to UAF.
        if (mProxy != null) {
            // Add the protocols of the base SDK first
            super.getProtocols(getSDKCapabilitiesMessage, rpData);

            //If both protocols configured, use the protocol not supported by mProxy
            if (protocolType.equals(ProtocolType.BOTH)) {
                if (mProxy.getProtocolType().equals(ProtocolType.UAF)) {
                    protocol = ProtocolType.FIDO2;
                } else {
                    protocol = ProtocolType.UAF;
                }
            } else {
                // A proxy is already set and only one protocol is configured, so nothing more to add.
                return;
            }
        } else {
            // Without a proxy the list starts fresh and drops whatever the message held, so the
            // switch below decides the whole list.
            getSDKCapabilitiesMessage.sdk.protocols = new ArrayList<>();
        }

        switch (protocol) {
            case UAF:
                addUafProtocol(getSDKCapabilitiesMessage);
                break;
            case FIDO2:
                addFido2Protocol(getSDKCapabilitiesMessage);
                break;
            case BOTH:
                addUafProtocol(getSDKCapabilitiesMessage);
                addFido2Protocol(getSDKCapabilitiesMessage);
                break;
            default:
                break;
        }
    }
}
