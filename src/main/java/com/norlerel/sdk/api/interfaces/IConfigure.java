/*
 * Declares account setup and teardown, token and push registration, and quality-of-experience
 * reporting controls; configureAccount is the only one declared to throw SDKException.
 */
package com.norlerel.sdk.api.interfaces;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.exception.SDKException;

public interface IConfigure {

    void configureAccount(Account account, boolean reConfigure) throws SDKException;

    void getLineInfo(Account account);

    void setPushToken(Account account, String jwtToken, String deviceUUID, String deviceId, String osType, String osVersion);

    void refreshAccessToken(Account account, String refreshToken);

    void deconfigureAccount(Account account);

    void releaseResourcesOnly(Account account);

    /**
     * Takes no Account, unlike every other method here.
     */
    void configureQoEReporting(boolean enable, boolean payloadUpload);
}
