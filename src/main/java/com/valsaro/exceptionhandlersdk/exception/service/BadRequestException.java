package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class BadRequestException extends ASDKException {
    public BadRequestException(final String result, final String message){
        super(result, message);
    }
    public BadRequestException(final String message){
        super(message);
    }
}
