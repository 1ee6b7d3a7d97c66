/*
 * Stand-in for the FIDO (biometric sign-in) client SDK's entry interface (com.dorrotro appsdk, not
 * served; a sign-in SDK is not rebuilt). Holds the types its callers in the tree name: where a client
 * runs, the protocols it speaks, and the relying-party data a capabilities query carries.
 */
package com.dorrotro.android.client.appsdk;

public interface IAppSDK {

    enum ClientLocation { LOCAL_CLIENT }

    enum ProtocolType { UAF, FIDO2, BOTH }

    /** The protocol a loaded proxy module speaks. */
    ProtocolType getProtocolType();

    /** The relying party a request is made for. */
    class RPData {
        public String appID;
        public String facetID;
    }
}
