/*
 * Exception type extending ASDKException. Its two constructors take a response message, with or
 * without an error code, and pass it upward; setMessage only delegates.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class NullPointer extends ASDKException {

    public NullPointer(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public NullPointer(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
