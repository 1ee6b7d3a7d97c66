/*
 * Exchanges an authorization code for credentials on the interactor's worker thread through
 * FederatedLogin. It then posts the outcome to the callback on the main thread. Success is judged
 * only by whether the credentials and their access token are non-null, so an exception during
 * retrieval becomes a failed result instead of propagating.
 */
package com.valsaro.digits.domain.interactor.login.impl;

import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.login.AccessTokenInteractor;
import com.valsaro.digits.domain.interactor.login.Credential;
import com.valsaro.digits.domain.interactor.login.FederatedLogin;
import com.valsaro.digits.util.FileLogUtils;

public class AccessTokenInteractorImpl extends AbstractInteractor
    implements AccessTokenInteractor {

  public static final String TAG = "LoginInteractorImpl";
  private AccessTokenInteractor.Callback mCallback;
  Credential mAuthCreds;
  private String iamAuthorizationCode;

  public AccessTokenInteractorImpl(Executor threadExecutor, MainThread mainThread,
      AccessTokenInteractor.Callback callback, String iamAuthorizationCode) {

    super(threadExecutor, mainThread);
    mCallback = callback;
    this.iamAuthorizationCode = iamAuthorizationCode;
  }

  @Override
  public void run() {
    try {
      // Blocking call, made on the executor thread; if it throws, mAuthCreds keeps its previous
      // value, which is null on a first run.
      mAuthCreds = FederatedLogin.retrieveAccessToken(iamAuthorizationCode);

    } catch (Exception e) {

      FileLogUtils.e(TAG, e.getLocalizedMessage(), e);

      notifyError();
    }
    // Reached after the try block whether or not retrieval threw, so the callback is posted in
    // both cases.
    mMainThread.post(new Runnable() {
      @Override
      public void run() {
        boolean isError = false;
        if (mAuthCreds == null || mAuthCreds.accessToken == null) {
          isError = true;
        }
        // Passes true with the credentials when an access token is present; otherwise false,
        // together with the null or token-less credentials.
        mCallback.IAMgetAccessTokenResult(!isError, mAuthCreds);
      }
    });
  }

  private void notifyError() {
    mMainThread.post(new Runnable() {
      @Override
      public void run() {
      }
    });
  }
}
