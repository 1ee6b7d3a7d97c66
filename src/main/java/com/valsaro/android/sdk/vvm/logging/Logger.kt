/*
 * Writes structured SDK log entries through a VVMLog injected from the SDK's Koin container and
 * resolved lazily on first use. Info and error build the same metadata and differ only in
 * severity, while debug passes its tag and message straight through.
 */
package com.valsaro.android.sdk.vvm.logging

import com.valsaro.android.sdk.vvm.di.VVMSDKKoinComponent
import com.valsaro.android.sdk.vvm.util.VVMLog
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import java.util.UUID
import org.koin.core.component.inject

object Logger : VVMSDKKoinComponent {
    private val log: VVMLog by inject()

    private const val TAG = "VMM_LogInfo"
    private const val message = "VVM_SDK"

    fun info(from: String, subCategory: String, action: String, status: String, uiAction: Boolean) {
        // A uiAction of false selects the process-message category and true selects the API
        // request category; error applies the same rule.
        val category = when {
            !uiAction -> LoggingCatagory.API_PNS_CATEGORY
            else -> LoggingCatagory.API_CATEGORY
        }
        // Each entry gets a freshly generated random UUID as its trace id, so separate calls carry
        // separate ids.
        log.info(
            TAG,
            message,
            LogMetadata.Builder()
                .category(category)
                .subCategory(subCategory)
                .action(action)
                .status(status)
                .from(from)
                .uiAction(uiAction)
                .traceId(UUID.randomUUID().toString())
                .build(),
            LogOptions.VVMSDK
        )
    }

    fun debug(tag: String, logMessage: String) {
        log.debug(tag, logMessage)
    }

    fun error(from: String, subCategory: String, action: String, status: String, uiAction: Boolean) {
        val category = when {
            !uiAction -> LoggingCatagory.API_PNS_CATEGORY
            else -> LoggingCatagory.API_CATEGORY
        }
        log.error(
            TAG,
            message,
            LogMetadata.Builder()
                .category(category)
                .subCategory(subCategory)
                .action(action)
                .status(status)
                .from(from)
                .uiAction(uiAction)
                .traceId(UUID.randomUUID().toString())
                .build(),
            LogOptions.VVMSDK
        )
    }
}
