package com.valsaro.ras.model;

/**
 * The body of the logout service's answer.
 */
public class Logout {
    private boolean isSignedOut;

    public boolean getIsSignedOut() {
        return isSignedOut;
    }
}
