/*
 * Exception type built on ASDKException, with constructors and setMessage that only delegate.
 * Inside this package its simple name shadows java.lang.SecurityException.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class SecurityException extends ASDKException {

    public SecurityException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public SecurityException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
