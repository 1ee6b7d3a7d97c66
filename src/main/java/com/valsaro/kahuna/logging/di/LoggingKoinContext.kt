package com.valsaro.kahuna.logging.di

import org.koin.core.KoinApplication

/**
 * Holds the Koin app used by Logging
 */
object LoggingKoinContext {
    /**
     * Set by LoggingModule.init. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loggingKoinApp: KoinApplication
}
