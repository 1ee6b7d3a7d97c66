package com.valsaro.digits.domain.interactor.dmssdk;

/**
 * This interactor will be responsible for retrieving the DMSSDK.
 */

public interface DMSSDKInteractor {
}
