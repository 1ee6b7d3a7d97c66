package com.valsaro.ras.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.List;

/**
 * The result of a logout: whether the server ended the session, and the session actions
 * recorded on the way.
 */
public class LogoutResponse {
    private final boolean isSignedOut;
    private final List<SessionAction> sessionActions;

    public LogoutResponse(boolean isSignedOut, List<SessionAction> sessionActions) {
        this.isSignedOut = isSignedOut;
        this.sessionActions = sessionActions;
    }

    public boolean getIsSignedOut() {
        return isSignedOut;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    @Override
    public String toString() {
        return "LogoutResponse{isSignedOut=" + isSignedOut + ", sessionActions=" + sessionActions + "}";
    }
}
