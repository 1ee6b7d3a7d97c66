/*
 * Exception type in the ASDKException hierarchy. Both constructors pass their arguments straight
 * to the matching ASDKException constructor, and setMessage only delegates to the parent setter.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class ArrayIndexOutOfBoundException extends ASDKException {

    public ArrayIndexOutOfBoundException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public ArrayIndexOutOfBoundException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
