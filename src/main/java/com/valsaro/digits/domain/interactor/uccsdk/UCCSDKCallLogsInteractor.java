/*
 * Declares a call-log interactor that receives registered line ids and can be destroyed.
 */
package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.domain.interactor.base.Interactor;

import java.util.List;

public interface UCCSDKCallLogsInteractor extends Interactor {

    public void handleRegisterSuccess(List<String> lineIds);

    void destroy();

}
