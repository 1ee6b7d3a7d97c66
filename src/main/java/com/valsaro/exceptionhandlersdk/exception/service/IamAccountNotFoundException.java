/*
 * ASDKException whose code comes from the first constructor argument. The message-only constructor
 * leaves it at TMO_ERROR_UNKNOWN's "9000".
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class IamAccountNotFoundException extends ASDKException {
    public IamAccountNotFoundException(final String result, final String message){
        super(result, message);
    }
    public IamAccountNotFoundException(final String message){
        super(message);
    }
}
