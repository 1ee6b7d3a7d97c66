/*
 * Exception type in the ASDKException hierarchy. Each constructor forwards either an error code
 * plus response message, or the message alone, to ASDKException, and setMessage adds no behaviour
 * of its own.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class DorroTroLibraryException extends ASDKException {

    public DorroTroLibraryException(String errorCode, String apiResponseMessage) {

        super(errorCode, apiResponseMessage);

    }

    public DorroTroLibraryException(String apiResponseMessage) {

        super(apiResponseMessage);

    }

    @Override
    public void setMessage(String message) {

        super.setMessage(message);

    }

}
