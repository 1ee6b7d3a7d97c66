/*
 * Exception type in the ASDKException hierarchy. Both constructors forward an optional error code
 * and a response message to the parent constructor, and setMessage simply calls the ASDKException
 * setter.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class NoSuchAlgorithmExistException extends ASDKException {

    public NoSuchAlgorithmExistException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public NoSuchAlgorithmExistException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
