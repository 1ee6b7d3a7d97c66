/*
 * ASDKException for the fallback login. Given only a message, its code stays TMO_ERROR_UNKNOWN's
 * "9000".
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class FallBackLoginException extends ASDKException {
    public FallBackLoginException(final String result, final String message){
        super(result, message);
    }
    public FallBackLoginException(final String message){
        super(message);
    }
}
