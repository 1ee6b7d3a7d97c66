/*
 * Callbacks that each configuration state makes to its handler once a request ends. Most of them
 * pass the same five things: the raw response body, a success flag, the request category, the HTTP
 * code and the account. The session, line-info and push-token results each have their own method,
 * and onHttpResponse carries the other requests. The rest report session, token, WebSocket and
 * device-config events, and most of these carry the account but no body.
 */
package com.norlerel.sdk.config.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;

/**
 * Callbacks from the configuration states back to their handler.
 */
public interface HandlerListener {
    void onSessionAvailable(String response, boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account);

    /**
     * Takes two strings: the raw response and a line-info string built from it.
     */
    void onLineInfoReceived(String response, String responseLineInfoString, boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account);

    void onSetPushToken(String response, boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account);

    void onHttpResponse(String response, boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account);

    /**
     * This one carries only a flag, with no account and no response.
     */
    void onSessionNotAvailable(boolean notAvailable);

    void onSessionExpired(Account account);

    void onConfigurationRequestFailedHttpEventDetails(String httpEventDetails);

    void onSessionDestroyed(String response, boolean isSuccess, HttpJsonObjectRequest.Request requestCategory, int responseCode, Account account);

    /**
     * Gets the parsed device configuration object, not a raw body.
     */
    void onDeviceConfigReceived(SDCConfig config, boolean isReconfig, Account account);

    void onPriorityCalling(boolean enabled, Account account);

    void onAccessTokenExpired(Account account);

    void onWebSocketError(Account account);
}
