/*
 * Groups SDK configuration and registration values as plain public fields that are set and read
 * directly, without validation.
 */
package com.norlerel.sdk.api;

public class SDKPersist {
    public String emergencyNumbers;
    public String channelInformation;
    public String nmsSubResourceURL;
    public String regID;
    public String pushToken;
    public String genericFqdn;
    public String nodeFqdn;
    public String prefixmatch;
    public String hashNumbers;
    public String sdcFqdn;
    public String mStoreFqdn;
    public String sdcConfigVersion;
    public long sdcConfigExpiry;

    /**
     * Clears the registration, push, channel and FQDN values and sets sdcConfigExpiry to 0.
     * emergencyNumbers, prefixmatch and hashNumbers keep their values.
     */
    public void reset() {
        channelInformation = null;
        nmsSubResourceURL = null;
        regID = null;
        pushToken = null;
        genericFqdn = null;
        nodeFqdn = null;
        mStoreFqdn = null;
        sdcFqdn = null;
        sdcConfigVersion = null;
        sdcConfigExpiry = 0;
    }
}
