/*
 * Configuration results that the handler passes up to the manager, split into success and error
 * pairs for each step: the HTTP query, configure, deconfigure, line info and push token. Error
 * methods get a code and message in place of a body. Configure, line-info and push-token callbacks
 * also carry a forcedConfig flag. Because the interface extends Parcelable, every implementer must
 * also write itself to a Parcel.
 */
package com.norlerel.sdk.config.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;

/**
 * Configuration results handed from the handler to the manager. It extends Parcelable, so the
 * manager can travel in the event Bundles.
 */
public interface ManagerListener extends Parcelable {
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request type, String data, int respCode, Account account);

    /**
     * errorDetailsJson is the error detail as a JSON string, kept apart from data, which holds the
     * response body.
     */
    void onHttpQueryError(HttpJsonObjectRequest.Request type, String data, int respCode, Account account, String errorDetailsJson);

    void onConfigurationSuccess(HttpJsonObjectRequest.Request type, String data, boolean forcedConfig, Account account);

    void onConfigurationError(HttpJsonObjectRequest.Request type, int code, String msg, boolean forcedConfig, Account account);

    void onDeConfigureSuccess(HttpJsonObjectRequest.Request type, String data, Account account);

    void onDeConfigureError(HttpJsonObjectRequest.Request type, int code, String msg, Account account);

    /**
     * Unlike the other success callbacks, this one also hands over the user id next to the body.
     */
    void onFetchLineInfoSucess(HttpJsonObjectRequest.Request type, String data, String userId, boolean forcedConfig, Account account);

    void onFetchLineInfoError(HttpJsonObjectRequest.Request type, int code, String data, boolean forcedConfig, Account account);

    void onSetPushTokenSuccess(HttpJsonObjectRequest.Request type, String data, boolean forcedConfig, Account account);

    void onSetPushTokenError(HttpJsonObjectRequest.Request type, int code, String data, boolean forcedConfig, Account account);

    void onSessionNotAvailable(boolean notAvailable);

    /**
     * This one takes no account, while the handler's onSessionExpired receives one.
     */
    void onSessionExpired();

    void onReportConfigurationAPIErrorDetails(String errorDetails);

    void onConfigurationRequestFailedHttpEventDetails(String errorDetails);

    void onDeviceConfigReceived(SDCConfig response, boolean fromCache, Account account);

    /**
     * Ends the account's session, passing a reason and a message.
     */
    void logout(String reason, String msg, Account account);

    void onPriorityCalling(boolean enable, Account account);

    void onAccessTokenExpired(Account account);

    void onWebSocketError(Account account);
}
