package com.valsaro.kahuna.logging.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Helper interface for retrieving Koin-injected components in Logging
 */
interface LoggingKoinComponent : KoinComponent {
    /**
     * Uses the Logging Koin app and throws until LoggingModule.init sets it.
     */
    override fun getKoin(): Koin {
        return LoggingKoinContext.loggingKoinApp.koin
    }
}
