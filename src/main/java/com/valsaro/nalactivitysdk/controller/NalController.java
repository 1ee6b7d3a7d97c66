package com.valsaro.nalactivitysdk.controller;

import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;

import java.util.Map;

import io.reactivex.Observable;

/**
 * What the login screens ask of the sign-in service for a user and a DAT token, and whether an
 * error message carries a deregister action.
 */
public interface NalController {
    boolean containsDeregisterAction(String message);

    Observable<AccessTokenResponse> fallbackLoginAccessToken(String userId, String datToken, boolean isAuthCode,
            Map<String, String> params);

    Observable<AuthCodeResponse> signUpAuthCode(String userId, String datToken, boolean isAuthCode,
            Map<String, String> params);
}
