/*
 * Pairs each SDK error with a string code and a fixed description. ASDKException starts with
 * TMO_ERROR_UNKNOWN's code. ExceptionHandler chooses an exception type by constant and takes the
 * code from it, plus the description when no message is given. get turns a code string back into
 * its constant.
 */
package com.valsaro.exceptionhandlersdk.exception;

/**
 * Error codes of the SDK exceptions. Service codes are the HTTP status of the failed call, so
 * {@link #get(String)} maps a status such as "400" to its constant.
 */
public enum ExceptionCode {
    NULL_VALUE("1000", "Null value"),
    MISSING_INPUT("1001", "Missing input"),
    MISSING_APPLICATION_CONTEXT("1002", "Application context is missing"),
    INVALID_ARGUMENTS("1003", "Invalid arguments"),
    PARSE("1004", "Parse error"),
    ILLEGAL_STATE("1005", "Illegal state"),
    UN_SUPPORTED_OPERATION("1006", "Unsupported operation"),
    SECURITY("1007", "Security error"),
    UNKNOWN_OPERATION_FAILURE("1008", "Unknown operation failure"),
    NO_NETWORK("2000", "No network available"),
    NO_LTE_NETWORK("2001", "No LTE network available"),
    DUPLICATE_NETWORK_OPERATION("2002", "Duplicate network operation"),
    TIME_NOT_AVAILABLE("2003", "Time not available"),
    NO_CARRIER_PRIVILEGES("2004", "No carrier privileges"),
    UNSUPPORTED_CARRIER("2005", "Unsupported carrier"),
    NO_SESSION("3000", "No session"),
    USER_CLOSED_UI("3001", "User closed UI"),
    SKIP_SIGN_IN("3002", "User skipped sign in"),
    BIO_NOT_ENABLED("3003", "Biometrics not enabled"),
    BIO_NOT_REGISTERED("3004", "Biometrics not registered"),
    UNAUTHENTICATED_PAYMENT_FLOW("3005", "Unauthenticated payment flow"),
    SERVER_ACTIONS("3006", "Server actions"),
    /**
     * "400" and "500" sit among the numeric SDK codes, so an HTTP status string passed to get
     * finds these two constants directly; any other status, such as "401", finds none.
     */
    BAD_REQUEST("400", "Bad request"),
    TMO_ERROR_SERVER_ERROR("500", "Server error"),
    /**
     * ExceptionHandler.fromCode gives this code, "9000", to an unknown exception made with no
     * constant. TMO_UNKNOWN_ERROR below shares its description but not its code.
     */
    TMO_ERROR_UNKNOWN("9000", "Unknown error"),
    TMO_UNKNOWN_ERROR("9001", "Unknown error");

    public final String error_code;
    public final String error_description;

    ExceptionCode(String errorCode, String errorDescription) {
        this.error_code = errorCode;
        this.error_description = errorDescription;
    }

    public String getErrorCode() {
        return error_code;
    }

    public String getErrorDescription() {
        return error_description;
    }

    /**
     * The constant with this error code, or null when none has it.
     */
    public static ExceptionCode get(String errorCode) {
        for (ExceptionCode code : values()) {
            // No constant has a null code, so a null or unmatched argument falls through to null
            // rather than throwing. All codes are distinct, so at most one constant matches.
            if (code.error_code.equals(errorCode)) {
                return code;
            }
        }
        return null;
    }
}
