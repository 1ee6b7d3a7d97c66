/*
 * Declares the login presenter contract: a password-based access-token request whose outcome comes
 * back through the nested view's callback, plus two commands that start the setup flow.
 */
package com.valsaro.digits.presenter.login;

import com.valsaro.digits.domain.interactor.login.Credential;
import com.valsaro.digits.ui.LoginBaseView;

public interface LoginPresenter {

    /* View representation for code cleanliness */
    interface LoginView extends LoginBaseView {

        void IAMgetAccessTokenResult(boolean bSuccessful, Credential mCredential);
    }

    void startAccessTokenTask(String password);

    void startSetupProcess();

    void startUpgradeFromPNSClient();
}
