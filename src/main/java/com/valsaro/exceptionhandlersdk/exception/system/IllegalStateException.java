/*
 * Exception type built on ASDKException; its constructors and setMessage only delegate to the
 * parent. Within this package, the simple name resolves to this class rather than to
 * java.lang.IllegalStateException.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class IllegalStateException extends ASDKException {

    public IllegalStateException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public IllegalStateException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
