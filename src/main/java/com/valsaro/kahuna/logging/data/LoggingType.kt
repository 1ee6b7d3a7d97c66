/*
 * Lists log levels from VERBOSE to ERROR, plus EVENT and CONVERSION kinds.
 */
package com.valsaro.kahuna.logging.data

/**
 * Logging types
 */
enum class LoggingType {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    EVENT,
    CONVERSION
}
