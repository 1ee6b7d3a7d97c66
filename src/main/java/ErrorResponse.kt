/**
 * Holds an error code, its description and a reason as three non-null strings.
 */
data class ErrorResponse (val error: String, val error_description: String, val errorReason: String)
