package com.valsaro.dsdk.sdk.model

import android.content.Context

/**
 * A DMS screen flow made by DMSFlowFactory; start() opens its first screen from the given context.
 */
abstract class DMSFlow(private val context: Context) {
    abstract fun start()
}
