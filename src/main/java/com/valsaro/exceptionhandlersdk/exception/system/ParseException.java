/*
 * Exception type extending ASDKException. The constructors forward the error code and response
 * message, or the message alone, to the parent; setMessage adds nothing.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class ParseException extends ASDKException {

    public ParseException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public ParseException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
