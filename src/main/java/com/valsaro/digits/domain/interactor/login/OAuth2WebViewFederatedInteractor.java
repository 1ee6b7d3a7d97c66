package com.valsaro.digits.domain.interactor.login;

public interface OAuth2WebViewFederatedInteractor {
    interface Callback {
        void UrlRedirectedFromFederatedResult(String redirectUrl, String code, String email, String id);
        void errorInLogin();
        void errorOnLoadingUrl();
        void BIFSignOutCompleted(boolean isCallBackNeeded);

        void RedirectWithWRG_AuthCode(String authCode);
        void RedirectToESWithIAM_AuthCode(String authCode, boolean isEnrollmentSCE);
        void office365loginSuccess(String loginType);
    }
}
