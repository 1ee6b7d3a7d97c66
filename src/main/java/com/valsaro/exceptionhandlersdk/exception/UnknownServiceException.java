/*
 * A subclass of ASDKException with two constructors that pass a result and message, or just a
 * message, straight to the parent.
 */
package com.valsaro.exceptionhandlersdk.exception;

/**
 * ASDKException to represent unknown exceptions
 */
public class UnknownServiceException extends ASDKException {
    public UnknownServiceException(final String result, final String message){
        super(result, message);
    }
    public UnknownServiceException(final String message){
        super(message);
    }
}
