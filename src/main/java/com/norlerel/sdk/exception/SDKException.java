package com.norlerel.sdk.exception;

/**
 * Thrown by the SDK's managers when they are used before they are set up (no listener, no
 * account).
 */
public class SDKException extends RuntimeException {

    public SDKException(String message) {
        super(message);
    }
}
