/*
 * Marks an interactor whose Callback receives a boolean outcome together with a Credential.
 */
package com.valsaro.digits.domain.interactor.login;

import com.valsaro.digits.domain.interactor.base.Interactor;

public interface AccessTokenInteractor extends Interactor {
  interface Callback {
    void IAMgetAccessTokenResult(boolean resultType, Credential credential);
  }
}
