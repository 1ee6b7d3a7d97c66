/*
 * A subclass of ASDKException whose constructors forward a result and message, or a message alone,
 * to the parent; setMessage only calls the parent setter.
 */
package com.valsaro.exceptionhandlersdk.exception;

/**
 * ASDKException to represent unknown exceptions
 */
public class UnknownSystemException extends ASDKException {
    public UnknownSystemException(String result, String message){
        super(result, message);
    }
    public UnknownSystemException(String message){
        super(message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }
}
