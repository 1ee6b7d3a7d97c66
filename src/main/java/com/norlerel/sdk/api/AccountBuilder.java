/*
 * Assembles an Account through chained setters and then installs it as the SDK's current account.
 * The constructor picks the concrete account class from the account type, and each setter writes
 * straight into that one instance and returns the builder. build() clears the shared
 * Configuration.SDKPersist, publishes the account in Configuration.account, cancels timers,
 * restores persisted channel and line data when present, and applies per-type local configuration.
 * Setters belong before build(), since build() reads what they stored; the builder keeps its
 * reference afterwards, so later setter calls still change the returned, published account.
 */
package com.norlerel.sdk.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.account.ConsumerAccount;
import com.norlerel.sdk.account.MULTIIDAccount;
import com.norlerel.sdk.account.UCCASAccount;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.config.configObjects.RegModeInfo;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

public class AccountBuilder {

    private static final String TAG = AccountBuilder.class.getSimpleName();

    /**
     * The single account that every setter mutates and build() returns; it is created once in the
     * constructor and never replaced.
     */
    private Account account;

    /**
     * For ENTERPRISE no case creates an account, so the field stays null for that type.
     */
    public AccountBuilder(ISDKManager.ACCOUNT_TYPE type){
        switch (type) {
            case CONSUMER:
                account = new ConsumerAccount();
                break;
            case ENTERPRISE:
                break;
            case UCCAS:
                account = new UCCASAccount();
                break;
            case MULTIPLE:
                account = new MULTIIDAccount();
                break;
        }
    }

    /**
     * Steps run in a fixed order: shared persisted state is cleared first, so nothing from a
     * previous account survives when this one has no channel information. Then the account is made
     * global before timers are cancelled and stored data is parsed.
     */
    public Account build(){
        Configuration.SDKPersist.reset();

        Configuration.account = this.account;

        new TimerManager().cancelAllTimers();

        // Only a non-empty channel-information string is decoded; null or empty leaves SDKPersist
        // in its reset state.
        if(!TextUtils.isEmpty(account.getChannelInformation())){
            try {
                Gson gson = new GsonBuilder()
                        .create();

                // Gson replaces the shared SDKPersist object entirely with one built from the
                // JSON. Its channelInformation field then feeds socket parsing, while line parsing
                // uses the account's own line string.
                Configuration.SDKPersist = gson.fromJson(account.getChannelInformation(), SDKPersist.class);

                account.getConfigUtils().parseSocketInformation(Configuration.SDKPersist.channelInformation, account);
                account.getConfigUtils().parseLineInfo(account.getLineInformation(), account);
            } catch (Exception e) {
                // Failures are only logged, so build() still returns the account, and SDKPersist
                // keeps whatever state it reached before the exception.
                Log.e(TAG, "Something went wrong in buildNewAccount ==>> ", e);
            }
        }

        // Access and refresh tokens appear as "****" when set and as null when absent; the other
        // values are logged as stored.
        Log.i(TAG, "buildNewAccount ==>> " + account.getClass().getSimpleName() +
                "\nsessionId == " + account.getSessionId() +
                "\nclientId == " + account.getClientId() +
                "\ngatewayUrl == " + account.getGatewayUrl() +
                "\nmStoreUrl == " + account.getmStoreUrl() +
                "\naccessToken == " + (account.getAccessToken() == null ? null : "****") +
                "\nrefreshToken == " + (account.getRefreshToken() == null ? null : "****") +
                "\nuserAgent == " + account.getUserAgent() +
                "\nis2FactorAuth == " + Configuration.SSO_LOGIN +
                "\nlineInformation == " + account.getLineInformation() +
                "\npersistInformation == " + account.getChannelInformation() +
                "\nclientVersionHeader == " + account.getClientVersionHeader() +
                "\nuniqueSessionNumber == " + account.getUniqueSessionNumber() +
                "\nunifiedSdp == " + account.isUnifiedSDP()
                );

        // Runs last, after the account is global and persisted data is restored, so per-type
        // configuration is applied to the finished account.
        Configuration.updateLocalConfigPerAccountType(account);

        return account;
    }

    public AccountBuilder setSessionId(String sessionId){
        account.setSessionId(sessionId);
        return this;
    }

    public AccountBuilder setClientId(String clientId){
        account.setClientId(clientId);
        return this;
    }


    public AccountBuilder setDeviceConfigQueryParms (String deviceConfigQueryParms){
        account.setDeviceConfigQueryParms(deviceConfigQueryParms);
        return this;
    }

    public AccountBuilder setUserAgent(String userAgent){
        account.setUserAgent(userAgent);
        return this;
    }

    public AccountBuilder setGatewayUrl(String gatewayUrl){
        account.setGatewayUrl(gatewayUrl);
        return this;
    }

    public AccountBuilder setmStoreUrl(String m_StoreUrl){
        account.setmStoreUrl(m_StoreUrl);
        return this;
    }


    /**
     * Unlike the other setters, this writes the global Configuration.SSO_LOGIN rather than the
     * account. The flag therefore applies to whatever account is active, and build() logs it as
     * is2FactorAuth.
     */
    public AccountBuilder set2FactorAuth(boolean is2Factor){
        Log.i(TAG,"set2FactorAuth ==>> "+is2Factor);
        Configuration.SSO_LOGIN = is2Factor;

        if (!Configuration.SSO_LOGIN) {
            int securityLevel = Configuration.SSL_SECURITY_LEVEL;
        }

        Configuration.printValues();

        return this;
    }

    public AccountBuilder setAccessToken(String accessToken){
        account.setAccessToken(accessToken);
        return this;
    }

    public AccountBuilder setRefreshToken(String refreshToken){
        account.setRefreshToken(refreshToken);
        return this;
    }

    public AccountBuilder setPushToken(String pushToken){
        account.setPushToken(pushToken);
        return this;
    }

    public AccountBuilder setDeviceUUID(String deviceUUID){
        account.setDeviceUUID(deviceUUID);
        return this;
    }


    public AccountBuilder setDeviceName(String deviceName){
        account.setDeviceName(deviceName);
        return this;
    }

    public AccountBuilder setServiceName(String serviceName) {
        account.setServiceName(serviceName);
        return this;
    }

    public AccountBuilder setOsType(String osType){
        account.setOsType(osType);
        return this;
    }

    public AccountBuilder setOsVersion(String osVersion){
        account.setOsVersion(osVersion);
        return this;
    }

    /**
     * This string is logged by build() and, when channel information is present, is also passed to
     * parseLineInfo.
     */
    public AccountBuilder setLineInformation(String lineInformation){
        account.setLineInformation(lineInformation);
        return this;
    }


    public AccountBuilder setPersistInformation(String persistInformation){
        account.setPersistInformation(persistInformation);
        return this;
    }

    public AccountBuilder setPrxIp(String prxIp){
        account.setPrxIp(prxIp);
        return this;
    }

    public AccountBuilder setProfileInfo(UCCProfile profile){
        account.setProfileInfo(profile);
        return this;
    }

    public AccountBuilder setDndEnabled(boolean isDndEnabled){
        account.setDndEnabled(isDndEnabled);
        return this;
    }

    public AccountBuilder setUserProfileChange(boolean isUserProfileChange){
        account.setUserProfileChange(isUserProfileChange);
        return this;
    }


    public AccountBuilder setClientVersionHeader(String clientVersionHeader){
        account.setClientVersionHeader(clientVersionHeader);
        return this;
    }

    public AccountBuilder setUniqueSessionNumber(String uniqueSessionNumber){
        account.setUniqueSessionNumber(uniqueSessionNumber);
        return this;
    }

    public AccountBuilder setRegModeInfo(RegModeInfo regModeInfo) {
        account.setRegModeInfo(regModeInfo);
        return this;
    }

    public AccountBuilder setSdpPlanUnified(boolean isUnifiedSDP){
        account.setUnifiedSDP(isUnifiedSDP);
        return this;
    }








}
