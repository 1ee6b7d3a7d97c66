/*
 * A singleton Koin component, so loggingPreferences is resolved lazily from the logging container
 * on first access.
 */
package com.valsaro.kahuna.logging.util

import com.valsaro.kahuna.logging.data.prefs.LoggingPreferences
import com.valsaro.kahuna.logging.di.LoggingKoinComponent
import org.koin.core.component.inject

object Utils : LoggingKoinComponent {

    private val loggingPreferences: LoggingPreferences by inject()

}
