package com.valsaro.exceptionhandlersdk.exception.io;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * ASDKException for a failed read or write, such as a broken connection
 */
public class SDKIOException extends ASDKException {
    public SDKIOException(final String result, final String message){
        super(result, message);
    }
    public SDKIOException(final String message){
        super(message);
    }
}
