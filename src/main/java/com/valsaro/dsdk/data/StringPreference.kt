package com.valsaro.dsdk.data

import app.prefs.PrefsProperty

/**
 * The string preference delegate, written in app.prefs.
 */
internal typealias StringPreference = PrefsProperty
