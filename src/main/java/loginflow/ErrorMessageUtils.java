package loginflow;

/**
 * Utility class for building error messages from Throwables.
 */
public final class ErrorMessageUtils {

    /**
     * Builds an error message by appending the exception message to an existing StringBuilder.
     *
     * @param exception The Throwable containing the error information
     * @param messageBuilder A StringBuilder already containing a prefix to the error message
     * @return A String containing the complete error message
     */
    public static String buildErrorMessage(Throwable exception, StringBuilder messageBuilder) {
        // The given builder is modified and returned as text, e.g. "x: " plus "boom" gives "x:
        // boom". A null message is appended as "null".
        return messageBuilder.append(exception.getMessage()).toString();
    }
}
