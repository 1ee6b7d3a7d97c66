/*
 * Creates an Account of the requested type in one static call and makes it the SDK's current
 * account. All four createNewAccount overloads log their inputs with secrets masked. Each picks
 * ConsumerAccount, UCCASAccount or MULTIIDAccount by type, clears the shared
 * Configuration.SDKPersist and stores the account in Configuration.account. The overloads that
 * take session, client, persisted and line data also decode persisted JSON into SDKPersist and
 * parse socket and line information. The overloads that take is2FactorAuth also set the global
 * Configuration.SSO_LOGIN. Unlike AccountBuilder.build(), none of them cancels timers or calls
 * updateLocalConfigPerAccountType.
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
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

public class AccountFactory {

    private static final String TAG = AccountFactory.class.getSimpleName();


    /**
     * type must be non-null, because type.toString() runs in the log before the switch is reached.
     */
    public static Account createNewAccount(String sessionId,
                                           String clientId,
                                           String userAgent,
                                           String accessToken,
                                           String gatewayUrl,
                                           String accountInfo,
                                           String lineTag,
                                           ISDKManager.ACCOUNT_TYPE type,
                                           boolean is2FactorAuth){

        // Tokens, session ids and persisted state are logged as "****" or null so their values never reach the log.
        Log.i(TAG, "createNewAccount ==>> " + type.toString() +
                "\nsessionId == " + (sessionId == null ? null : "****") +
                "\nclientId == " + clientId +
                "\ngatewayUrl == "+gatewayUrl+
                "\naccessToken == "+(accessToken == null ? null : "****") +
                "\nuserAgent == " + userAgent+
                "\nis2FactorAuth == " + is2FactorAuth +
                "\nlineInformation == " + lineTag +
                "\npersistInformation == " + (accountInfo == null ? null : "****")
                );

        // Set before the type is checked, so the flag changes even when ENTERPRISE makes the
        // method return null.
        Configuration.SSO_LOGIN = is2FactorAuth;

        Account account = null;
        switch (type){
            case CONSUMER:
                account = new ConsumerAccount(sessionId, clientId,userAgent, accessToken, gatewayUrl,accountInfo, lineTag);
                break;
            case ENTERPRISE:
                // Returns before SDKPersist is reset or Configuration.account is assigned, so the
                // previous account and its persisted state stay in place.
                return null;
            case UCCAS:
                account = new UCCASAccount(sessionId, clientId,userAgent, accessToken, gatewayUrl, accountInfo, lineTag);
                break;
            case MULTIPLE:
                account = new MULTIIDAccount(sessionId, clientId,userAgent, accessToken, gatewayUrl, accountInfo, lineTag);
                break;
        }

        // Clears persisted state from any earlier account before the new one is published, so an
        // account without channel information starts from reset values.
        Configuration.SDKPersist.reset();

        Configuration.account = account;

        // If no case matched, account is still null here: Configuration.account has just become
        // null and parsing is skipped.
        if(account != null && !TextUtils.isEmpty(account.getChannelInformation())){

            try {
                Gson gson = new GsonBuilder()
                        .create();

                // The whole SDKPersist object is replaced by the one Gson builds from the JSON;
                // its channelInformation then drives socket parsing.
                Configuration.SDKPersist = gson.fromJson(account.getChannelInformation(), SDKPersist.class);

                account.getConfigUtils().parseSocketInformation(Configuration.SDKPersist.channelInformation, account);
                account.getConfigUtils().parseLineInfo(account.getLineInformation(), account);

            } catch (Exception e) {
                // Errors from decoding or parsing are logged and swallowed; the created account is
                // still returned and stays published.
                Log.e(TAG, "Something went wrong in createNewAccount ==>> ", e);
            }
        }

        return account;
    }

    /**
     * Same as the first overload, except that Configuration.SSO_LOGIN is left untouched. The flag
     * from an earlier call or from AccountBuilder.set2FactorAuth therefore stays in force.
     */
    public static Account createNewAccount(String sessionId,
                                           String clientId,
                                           String userAgent,
                                           String accessToken,
                                           String gatewayUrl,
                                           String accountInfo,
                                           String lineTag,
                                           ISDKManager.ACCOUNT_TYPE type){

        Log.i(TAG, "createNewAccount ==>> " + type.toString() +
                "\nsessionId == " + (sessionId == null ? null : "****") +
                "\nclientId == " + clientId +
                "\ngatewayUrl == "+gatewayUrl+
                "\naccessToken == "+(accessToken == null ? null : "****") +
                "\nuserAgent == " + userAgent+
                "\nlineInformation == " + lineTag +
                "\npersistInformation == " + (accountInfo == null ? null : "****")
                );

        Account account = null;
        switch (type){
            case CONSUMER:
                account = new ConsumerAccount(sessionId, clientId,userAgent, accessToken, gatewayUrl,accountInfo, lineTag);
                break;
            case ENTERPRISE:
                // Only logging has run at this point, so returning null here leaves every global
                // value unchanged.
                return null;
            case UCCAS:
                account = new UCCASAccount(sessionId, clientId,userAgent, accessToken, gatewayUrl, accountInfo, lineTag);
                break;
            case MULTIPLE:
                account = new MULTIIDAccount(sessionId, clientId,userAgent, accessToken, gatewayUrl, accountInfo, lineTag);
                break;
        }

        Configuration.SDKPersist.reset();

        Configuration.account = account;

        if(account != null && !TextUtils.isEmpty(account.getChannelInformation())){

            try {
                Gson gson = new GsonBuilder()
                        .create();

                Configuration.SDKPersist = gson.fromJson(account.getChannelInformation(), SDKPersist.class);

                account.getConfigUtils().parseSocketInformation(Configuration.SDKPersist.channelInformation, account);
                account.getConfigUtils().parseLineInfo(account.getLineInformation(), account);

            } catch (Exception e) {
                Log.e(TAG, "Something went wrong in createNewAccount ==>> ", e);
            }
        }

        return account;
    }

    /**
     * Minimal form built from user agent, access token and gateway URL. No persisted or line data
     * is given, so after the reset SDKPersist keeps its reset values and nothing is parsed.
     */
    public static Account createNewAccount(String userAgent,
                                           String accessToken,
                                           String gatewayUrl,
                                           ISDKManager.ACCOUNT_TYPE type,
                                           boolean is2FactorAuth){

        Log.i(TAG, "createNewAccount ==>> " + type.toString() +
                "\ngatewayUrl == "+gatewayUrl+
                "\naccessToken == "+(accessToken == null ? null : "****") +
                "\nuserAgent == " + userAgent +
                "\nis2FactorAuth == " + is2FactorAuth
        );

        // As in the first overload, this is set before the type check, so ENTERPRISE still changes
        // the flag.
        Configuration.SSO_LOGIN = is2FactorAuth;

        Account account = null;
        switch (type){
            case CONSUMER:
                account = new ConsumerAccount(userAgent, accessToken, gatewayUrl);
                break;
            case ENTERPRISE:
                return null;
            case UCCAS:
                account = new UCCASAccount(userAgent, accessToken, gatewayUrl);
                break;

            case MULTIPLE:
                account = new MULTIIDAccount(userAgent, accessToken, gatewayUrl);
                break;
        }

        // The reset still runs, so state decoded for an earlier account does not carry over to
        // this one.
        Configuration.SDKPersist.reset();

        Configuration.account = account;

        return account;
    }

    /**
     * Same as the previous overload, but Configuration.SSO_LOGIN is not changed.
     */
    public static Account createNewAccount(String userAgent,
                                           String accessToken,
                                           String gatewayUrl,
                                           ISDKManager.ACCOUNT_TYPE type){

        Log.i(TAG, "createNewAccount ==>> " + type.toString() +
                "\ngatewayUrl == "+gatewayUrl+
                "\naccessToken == "+(accessToken == null ? null : "****") +
                "\nuserAgent == " + userAgent
                );

        Account account = null;
        switch (type){
            case CONSUMER:
                account = new ConsumerAccount(userAgent, accessToken, gatewayUrl);
                break;
            case ENTERPRISE:
                return null;
            case UCCAS:
                account = new UCCASAccount(userAgent, accessToken, gatewayUrl);
                break;

            case MULTIPLE:
                account = new MULTIIDAccount(userAgent, accessToken, gatewayUrl);
                break;
        }

        Configuration.SDKPersist.reset();

        // If no case matched, this stores null as the current account.
        Configuration.account = account;

        return account;
    }

}
