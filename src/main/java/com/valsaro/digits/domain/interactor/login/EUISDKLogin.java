/*
 * Defines callbacks for auth code and logout outcomes; the auth code results carry the
 * environment-change flag, while SIM and environment changes have their own callbacks.
 */
package com.valsaro.digits.domain.interactor.login;

import com.valsaro.commonssdk.models.AuthCode;

public interface EUISDKLogin {
  interface Callback {
    void onEnvironmentChange(boolean envChange);
    void onRequestAuthCodeSuccess(AuthCode authCodeJSONArray, boolean envChange);
    void onRequestAuthCodeError(String errorMsg, boolean envChange);
    void onRequestLogoutSucesss();
    void onRequestLogoutError(String errorMsg);
    void onSimChange(boolean simChange);
  }
}
