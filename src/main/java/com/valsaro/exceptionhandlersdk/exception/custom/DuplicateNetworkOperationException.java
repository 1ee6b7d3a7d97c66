/*
 * DuplicateNetworkOperationException subclasses ASDKException with two constructors that hand a
 * result and message, or only a message, straight to the parent.
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class DuplicateNetworkOperationException extends ASDKException {
    public DuplicateNetworkOperationException(final String result, final String message){
        super(result, message);
    }
    public DuplicateNetworkOperationException(final String message){
        super(message);
    }
}
