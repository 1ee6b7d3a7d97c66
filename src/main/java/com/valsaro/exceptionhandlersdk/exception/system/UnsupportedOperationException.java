/*
 * Exception type extending ASDKException; the constructors and setMessage pass straight through to
 * the parent. Inside this package the simple name refers to this class, not
 * java.lang.UnsupportedOperationException.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class UnsupportedOperationException extends ASDKException {

    public UnsupportedOperationException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public UnsupportedOperationException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
