/*
 * Stand-in for the FIDO client SDK's protocol entry (com.dorrotro appsdk.jsonapi, not served): a
 * protocol and its version, as a capabilities reply lists them.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.dorrotro.android.client.appsdk.IAppSDK.ProtocolType;

public class Protocol {
    public final ProtocolType type;
    public final String version;

    public Protocol(ProtocolType type, String version) {
        this.type = type;
        this.version = version;
    }
}
