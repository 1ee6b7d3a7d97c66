/*
 * Declares the callbacks a federated OAuth2 WebView login reports through: a redirect carrying the
 * federated result and code, login and page-load errors, sign-out completion, and several auth
 * code or success results.
 */
package com.valsaro.digits.domain.interactor.login;

public interface OAuth2WebViewFederatedInteractor {
    interface Callback {
        void UrlRedirectedFromFederatedResult(String clientServerId, String redirectURL_Saved, String GUI_URL_toBeRedirectedTo, String fedCode);
        void errorInLogin();
        void errorOnLoadingUrl();
        void BIFSignOutCompleted(boolean success);

        void RedirectWithWRG_AuthCode(String authCode);
        void RedirectToESWithIAM_AuthCode(String authCode, boolean tmoLogin);
        void office365loginSuccess(String uidPwdAuthCode);
    }
}
