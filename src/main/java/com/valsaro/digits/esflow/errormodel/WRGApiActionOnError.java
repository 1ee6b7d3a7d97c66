package com.valsaro.digits.esflow.errormodel;

/**
 * Retry policy parsed by ErrorValueParser. A field the source string did not supply stays null or
 * 0, so callers must handle both.
 */
public class WRGApiActionOnError {

    /*
    If API fails with error, what is the action client needs to take
    */
    private String strAction = null;

    /*
    How many number of retries, client need to attempt
    */
    private int nAttempt = 0;

    /*
    Time between 2 attempt without interruption
    */
    private int nDelayBetweenRetry = 0;

    /*
    This is final action when client tries with combination of nAttempt & nDelayBetweenRetry
    but still operation fails. Final action is based on client app, may be log out or taking online person help etc.
    */
    private String strFinalAction = null;

    public String getAction() {
        return strAction;
    }

    public void setAction(String action) {
        this.strAction = action;
    }

    public int getAttempt() {
        return nAttempt;
    }

    /**
     * Stored as given with no range check, so a negative value from the parsed string is kept.
     */
    public void setAttempt(int attempt) {
        this.nAttempt = attempt;
    }

    public int getDelayBetweenRetry() {
        return nDelayBetweenRetry;
    }

    public void setDelayBetweenRetry(int delay) {
        this.nDelayBetweenRetry = delay;
    }

    public String getFinalAction() {
        return strFinalAction;
    }

    public void setFinalAction(String finalaction) {
        this.strFinalAction = finalaction;
    }

    @Override
    public String toString() {
        return "Action::" + strAction +
                "\nAttempt::" + nAttempt +
                "\nnDelayBetweenRetry" + nDelayBetweenRetry +
                "\nstrFinalAction" + strFinalAction;
    }

}
