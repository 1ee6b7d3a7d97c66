package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class NoNetworkException extends ASDKException {
    /**
     * Both constructors pass their arguments unchanged to ASDKException; this type adds only a
     * distinct class.
     */
    public NoNetworkException(final String result, final String message){
        super(result, message);
    }
    public NoNetworkException(final String message){
        super(message);
    }
}
