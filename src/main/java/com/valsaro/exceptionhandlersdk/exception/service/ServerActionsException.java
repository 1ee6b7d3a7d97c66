/*
 * Top-level twin of ServiceException.ServerActionsException, which fromCode makes for
 * SERVER_ACTIONS ("3006"), so catching this type catches both.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class ServerActionsException extends ASDKException {
    public ServerActionsException(final String result, final String message){
        super(result, message);
    }
    public ServerActionsException(final String message){
        super(message);
    }
}
