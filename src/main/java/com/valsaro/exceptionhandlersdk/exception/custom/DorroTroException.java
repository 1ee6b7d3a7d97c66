package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Extension of base exception for this Error Code
 */
public class DorroTroException extends ASDKException {
    /**
     * Both constructors pass their arguments unchanged to ASDKException; this type adds no state.
     */
    public DorroTroException(final String result, final String message){
        super(result, message);
    }
    public DorroTroException(final String message){
        super(message);
    }
}
