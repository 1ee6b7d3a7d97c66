/*
 * A singleton that turns a contact SDK operation into structured LogMetadata and sends it through
 * an injected ContactsLog under a fixed tag, with source CONTACTSSDK. info and error build
 * identical metadata. The category comes from uiAction and the trace id is generated per call.
 * error differs only in using the log's error level and accepting a custom message. debug bypasses
 * metadata entirely.
 */
package com.valsaro.android.sdk.contacts.logging

import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import com.valsaro.android.sdk.contacts.logging.LoggingCategory.API_CATAGORY
import com.valsaro.android.sdk.contacts.logging.LoggingCategory.API_PNS_CATAGORY
import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.data.LogOptions
import org.koin.core.component.inject

internal object Logger : ContactSDKKoinComponent {

    /**
     * Koin's inject() resolves lazily on first use, so a ContactsLog definition must be registered
     * before the first log call.
     */
    private val log: ContactsLog by inject()
    private const val TAG: String = "ContactSDK_LogInfo"
    private const val message: String = "Contact_SDK"

    fun info(
        from: String,
        subCatagory: String,
        action: String,
        staus: String,
        uiAction: Boolean
    ) {
        // When uiAction is true the category is API_CATAGORY; when it is false the category is
        // API_PNS_CATAGORY.
        val cat = if (!uiAction) API_PNS_CATAGORY else API_CATAGORY
        // The trace id joins a random 0..100 value directly to System.nanoTime() with no
        // separator; for example, 7 and 123456 give "7123456".
        val metadata = LogMetadata.Builder()
            .category(cat)
            .subCategory(subCatagory)
            .action(action)
            .status(staus)
            .from(from)
            .uiAction(uiAction)
            .traceId("${(0..100).random()}${System.nanoTime()}")
            .build()
        log.info(
            TAG, message,
            metadata,
            LogOptions.CONTACTSSDK
        )
    }

    fun debug(
        tag: String, logMessage: String
    ) {
        // The caller's tag passes straight through instead of the fixed TAG.
        log.debug(
            tag, logMessage
        )
    }


    fun error(
        errorMessage: String? = null,
        from: String,
        subCatagory: String,
        action: String,
        staus: String,
        uiAction: Boolean
    ) {
        val cat = if (!uiAction) API_PNS_CATAGORY else API_CATAGORY
        val metadata = LogMetadata.Builder()
            .category(cat)
            .subCategory(subCatagory)
            .action(action)
            .status(staus)
            .from(from)
            .uiAction(uiAction)
            .traceId("${(0..100).random()}${System.nanoTime()}")
            .build()

        // A null errorMessage falls back to the "Contact_SDK" message constant.
        log.error(
            TAG,
            errorMessage ?: message,
            metadata,
            LogOptions.CONTACTSSDK
        )
    }
}
