package com.valsaro.datsdk.model;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a DAT request as the Rx agents hand it on: the token, or the error that stopped
 * it, with the session actions recorded on the way.
 */
public class DatResponse {
    private final String datToken;
    private final List<SessionAction> sessionActions;
    private final ASDKException asdkException;

    public DatResponse(String datToken, List<SessionAction> sessionActions) {
        this(datToken, sessionActions, null);
    }

    public DatResponse(String datToken, ASDKException asdkException) {
        this(datToken, new ArrayList<>(), asdkException);
    }

    public DatResponse(ASDKException asdkException) {
        this(null, new ArrayList<>(), asdkException);
    }

    private DatResponse(String datToken, List<SessionAction> sessionActions, ASDKException asdkException) {
        this.datToken = datToken;
        this.sessionActions = sessionActions;
        this.asdkException = asdkException;
    }

    public String getDatToken() {
        return datToken;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    public ASDKException getASDKException() {
        return asdkException;
    }

    /** A token and no error. */
    public boolean isSuccess() {
        return asdkException == null && datToken != null && !datToken.isEmpty();
    }
}
