/*
 * Builds a fixed, in-code error table for configuration requests: each getter returns the error
 * list of one request type. Every list comes from defaults(), so every request type has the same
 * four entries: Default, 401, 404 and 503. All numeric settings are kept as strings, so users must
 * parse them, as RegSRV does with Integer.parseInt. Nothing here can be changed after
 * construction, because the fields and the Error values are final.
 */
package com.norlerel.sdk.config.configObjects;

/**
 * The SDK's local error-handling table: for each request type a list of errors, each naming the
 * action to take (RETRY, RECOVER, RESELECT_NODE, NORETRY, LOGOUT...), how many attempts, the delay
 * between them and the final action. Entry [0] of each list is the default route used when no
 * entry matches the response code.
 */
public class LocalDeviceConfiguration {

    /**
     * One table entry. code is matched against response codes, with "Default" as the catch-all;
     * action is what to do first, attempt and delay_between_each_retry drive the retries, and
     * final_action is what happens once they run out.
     */
    public static class Error {
        private final String code;
        private final String service_exception;
        private final String action;
        private final String attempt;
        private final String delay_between_each_retry;
        private final String final_action;

        public Error(String code, String service_exception, String action, String attempt,
                     String delay_between_each_retry, String final_action) {
            this.code = code;
            this.service_exception = service_exception;
            this.action = action;
            this.attempt = attempt;
            this.delay_between_each_retry = delay_between_each_retry;
            this.final_action = final_action;
        }

        public String getCode() {
            return code;
        }

        public String getService_exception() {
            return service_exception;
        }

        public String getAction() {
            return action;
        }

        public String getAttempt() {
            return attempt;
        }

        public String getDelay_between_each_retry() {
            return delay_between_each_retry;
        }

        public String getFinal_action() {
            return final_action;
        }
    }

    /** The error list of one request type. */
    public static class Operation {
        private final Error[] error;

        /**
         * The varargs order is kept, so whatever is passed first ends up at index 0.
         */
        public Operation(Error... error) {
            this.error = error;
        }

        /**
         * Returns the array itself, not a copy, so the index order seen here is the order built in
         * defaults().
         */
        public Error[] getError() {
            return error;
        }
    }

    /**
     * Returns a new Operation each time, so no two request types share one list array. For
     * example, a 503 entry reads RESELECT_NODE_RETRY, 3 attempts, delay 3 and then INFO_POPUP,
     * while 401 goes straight to LOGOUT with 0 attempts.
     */
    private static Operation defaults() {
        return new Operation(
                new Error("Default", "", "RETRY", "3", "3", "INFO_POPUP"),
                new Error("401", "", "LOGOUT", "0", "0", "LOGOUT"),
                new Error("404", "", "RECOVER", "3", "3", "INFO_POPUP"),
                new Error("503", "", "RESELECT_NODE_RETRY", "3", "3", "INFO_POPUP"));
    }

    /**
     * Each request type gets the same defaults; giving one type different handling means building
     * its Operation here in place of defaults().
     */
    private final Operation REGSRV = defaults();
    private final Operation REREG_SRV = defaults();
    private final Operation SOCKET_INFO = defaults();
    private final Operation IS_SESSION_AVAILABLE = defaults();
    private final Operation IS_NOTIFICATION_CHANNEL_AVAILABLE = defaults();
    private final Operation IS_REGISTRATION_AVAILABLE = defaults();
    private final Operation REGISTER = defaults();
    private final Operation REREGISTER = defaults();
    private final Operation DEREGISTER = defaults();
    private final Operation GET_DEVICE_CONFIG = defaults();
    private final Operation DELETE_SDC_TOKEN = defaults();
    private final Operation DELETE_NOTIFICATION_CHANNEL = defaults();
    private final Operation CAPABILITY_SOURCE = defaults();

    public Operation getREGSRV() { return REGSRV; }
    public Operation getREREG_SRV() { return REREG_SRV; }
    public Operation getSOCKET_INFO() { return SOCKET_INFO; }
    public Operation getIS_SESSION_AVAILABLE() { return IS_SESSION_AVAILABLE; }
    public Operation getIS_NOTIFICATION_CHANNEL_AVAILABLE() { return IS_NOTIFICATION_CHANNEL_AVAILABLE; }
    public Operation getIS_REGISTRATION_AVAILABLE() { return IS_REGISTRATION_AVAILABLE; }
    public Operation getREGISTER() { return REGISTER; }
    public Operation getREREGISTER() { return REREGISTER; }
    public Operation getDEREGISTER() { return DEREGISTER; }
    public Operation getGET_DEVICE_CONFIG() { return GET_DEVICE_CONFIG; }
    public Operation getDELETE_SDC_TOKEN() { return DELETE_SDC_TOKEN; }
    public Operation getDELETE_NOTIFICATION_CHANNEL() { return DELETE_NOTIFICATION_CHANNEL; }
    public Operation getCAPABILITY_SOURCE() { return CAPABILITY_SOURCE; }
}
