/*
 * Implements the login presenter by handing the password to a new access-token interactor and
 * relaying its result to the view, and by launching the setup activity either plainly or marked as
 * an upgrade. The executor and main-thread objects go to the base presenter and are passed on to
 * each interactor. The presenter itself is the interactor's callback, so results come back through
 * IAMgetAccessTokenResult and go straight on to the view.
 */
package com.valsaro.digits.presenter.login.impl;

import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.interactor.login.AccessTokenInteractor;
import com.valsaro.digits.domain.interactor.login.Credential;
import com.valsaro.digits.domain.interactor.login.impl.AccessTokenInteractorImpl;
import com.valsaro.digits.esflow.ESSetupActivity;
import com.valsaro.digits.presenter.base.AbstractPresenter;
import com.valsaro.digits.presenter.login.LoginPresenter;

public class LoginPresenterImpl extends AbstractPresenter
                           implements LoginPresenter, AccessTokenInteractor.Callback {

    private LoginView mLoginView;
    private Context mContext;

    public LoginPresenterImpl(Executor mExecutor, MainThread mainThread,
                              LoginView mLoginView, Context context) {

        super(mExecutor, mainThread);

        this.mLoginView = mLoginView;
        this.mContext = context;
    }

    @Override
    public void startAccessTokenTask(String password) {
        // A fresh interactor is built for each call, with this presenter as its callback.
        AccessTokenInteractorImpl accessTokenInteractorImpl =
                            new AccessTokenInteractorImpl(mExecutor,
                                            mMainThread, this, password);
        accessTokenInteractorImpl.execute();
    }

    @Override
    public void startSetupProcess() {
        Intent setupActivityIntent = new Intent(mContext, ESSetupActivity.class);
        mContext.startActivity(setupActivityIntent);
    }

    @Override
    public void startUpgradeFromPNSClient() {
        Intent setupActivityIntent = new Intent(mContext, ESSetupActivity.class);
        // Setting this action is the only thing that distinguishes the upgrade launch from
        // startSetupProcess.
        setupActivityIntent.setAction("UpgradeFromPNS");
        mContext.startActivity(setupActivityIntent);
    }

    @Override
    public void IAMgetAccessTokenResult(boolean result, Credential credential) {
        mLoginView.IAMgetAccessTokenResult(result, credential);
    }
}
