package com.valsaro.remmodule;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A REM report as a flow builds it: the session actions recorded for it, in order.
 */
public class REMReport {
    private final List<SessionAction> sessionActions = new ArrayList<>();

    public void addSessionAction(SessionAction sessionAction) {
        sessionActions.add(sessionAction);
    }
}
