/*
 * LoginInProgressException is an ASDKException subclass holding no state; its constructors forward
 * a result and message, or a message alone, and setMessage only delegates to the parent.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class LoginInProgressException extends ASDKException {
    public LoginInProgressException(final String result, final String message){
        super(result, message);
    }
    public LoginInProgressException(final String message){
        super(message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }
}
