/*
 * Declares four log levels; their ordinals follow declaration order, so INFO comes last.
 */
package com.valsaro.kahuna.logging.data

enum class DigitsLogLevel {DEBUG, WARN, ERROR, INFO}
