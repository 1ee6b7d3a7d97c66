/*
 * Holds the four navigation arguments of a web view screen and converts them between this object,
 * a Bundle and a SavedStateHandle. toBundle and toSavedStateHandle write every field under the
 * same string keys that fromBundle and fromSavedStateHandle read, so a round trip gives back an
 * equal object. When a key is absent, the readers fall back to the constructor defaults. When a
 * string key is present but holds null, they throw IllegalArgumentException. The three string
 * defaults are the literal text "null", not a Kotlin null.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

/**
 * As a data class, its equality and copy cover all four fields, and the parameter defaults match
 * the fallbacks used by both readers.
 */
data class NineOneOneWebViewFragmentArgs(
    val comNorlerelAndroidPhone20UiActivitiesExtraServerUrl: String = "null",
    val comNorlerelAndroidPhone20UiActivitiesExtraServerData: String = "null",
    val e911LineId: String = "null",
    val comNorlerelAndroidPhone20UiActivitiesExtraTermsAndConditionsStatus: Boolean = false
) : NavArgs {
    /**
     * Writes each field under its key. These keys must stay identical to those read in fromBundle,
     * or the value is quietly replaced by its default on the way back.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("com.norlerel.android.phone20.ui.activities.extra_server_url",
                this.comNorlerelAndroidPhone20UiActivitiesExtraServerUrl)
        result.putString("com.norlerel.android.phone20.ui.activities.extra_server_data",
                this.comNorlerelAndroidPhone20UiActivitiesExtraServerData)
        result.putString("e911_line_id", this.e911LineId)
        result.putBoolean("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status",
                this.comNorlerelAndroidPhone20UiActivitiesExtraTermsAndConditionsStatus)
        return result
    }

    /**
     * Uses the same keys and values as toBundle, for callers that build state from a
     * SavedStateHandle instead of a Bundle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("com.norlerel.android.phone20.ui.activities.extra_server_url",
                this.comNorlerelAndroidPhone20UiActivitiesExtraServerUrl)
        result.set("com.norlerel.android.phone20.ui.activities.extra_server_data",
                this.comNorlerelAndroidPhone20UiActivitiesExtraServerData)
        result.set("e911_line_id", this.e911LineId)
        result.set("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status",
                this.comNorlerelAndroidPhone20UiActivitiesExtraTermsAndConditionsStatus)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NineOneOneWebViewFragmentArgs {
            // Assigns this class's loader to the bundle before any value is read, which changes
            // the caller's bundle object.
            bundle.classLoader = NineOneOneWebViewFragmentArgs::class.java.classLoader
            val __serverUrl : String
            // A present key holding null is rejected, while a missing key yields the text "null".
            // For example, an empty bundle returns an object whose three strings all equal "null"
            // and whose flag is false.
            if (bundle.containsKey("com.norlerel.android.phone20.ui.activities.extra_server_url")) {
                __serverUrl = bundle.getString("com.norlerel.android.phone20.ui.activities.extra_server_url") ?: throw
                        IllegalArgumentException("Argument \"com.norlerel.android.phone20.ui.activities.extra_server_url\" is marked as non-null but was passed a null value.")
            } else {
                __serverUrl = "null"
            }
            val __serverData : String
            if (bundle.containsKey("com.norlerel.android.phone20.ui.activities.extra_server_data")) {
                __serverData = bundle.getString("com.norlerel.android.phone20.ui.activities.extra_server_data") ?: throw
                        IllegalArgumentException("Argument \"com.norlerel.android.phone20.ui.activities.extra_server_data\" is marked as non-null but was passed a null value.")
            } else {
                __serverData = "null"
            }
            val __e911LineId : String
            if (bundle.containsKey("e911_line_id")) {
                __e911LineId = bundle.getString("e911_line_id") ?: throw
                        IllegalArgumentException("Argument \"e911_line_id\" is marked as non-null but was passed a null value.")
            } else {
                __e911LineId = "null"
            }
            val __termsAndConditionsStatus : Boolean
            if (bundle.containsKey("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status")) {
                // getBoolean cannot yield null, so unlike the string keys a present boolean needs
                // no null check.
                __termsAndConditionsStatus = bundle.getBoolean("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status")
            } else {
                __termsAndConditionsStatus = false
            }
            // Argument order matches the constructor: url, data, line id, then flag.
            return NineOneOneWebViewFragmentArgs(__serverUrl, __serverData, __e911LineId,
                    __termsAndConditionsStatus)
        }

        /**
         * Mirrors fromBundle but reads from a SavedStateHandle, where get returns a nullable
         * value, so each key is checked explicitly after reading.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NineOneOneWebViewFragmentArgs {
            val __serverUrl : String?
            if (savedStateHandle.contains("com.norlerel.android.phone20.ui.activities.extra_server_url")) {
                __serverUrl = savedStateHandle.get<String?>("com.norlerel.android.phone20.ui.activities.extra_server_url")
                // Throwing here lets the later constructor call treat the value as a non-null
                // String.
                if (__serverUrl == null) {
                    throw IllegalArgumentException("Argument \"com.norlerel.android.phone20.ui.activities.extra_server_url\" is marked as non-null but was passed a null value")
                }
            } else {
                __serverUrl = "null"
            }
            val __serverData : String?
            if (savedStateHandle.contains("com.norlerel.android.phone20.ui.activities.extra_server_data")) {
                __serverData = savedStateHandle.get<String?>("com.norlerel.android.phone20.ui.activities.extra_server_data")
                if (__serverData == null) {
                    throw IllegalArgumentException("Argument \"com.norlerel.android.phone20.ui.activities.extra_server_data\" is marked as non-null but was passed a null value")
                }
            } else {
                __serverData = "null"
            }
            val __e911LineId : String?
            if (savedStateHandle.contains("e911_line_id")) {
                __e911LineId = savedStateHandle.get<String?>("e911_line_id")
                if (__e911LineId == null) {
                    throw IllegalArgumentException("Argument \"e911_line_id\" is marked as non-null but was passed a null value")
                }
            } else {
                __e911LineId = "null"
            }
            val __termsAndConditionsStatus : Boolean?
            if (savedStateHandle.contains("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status")) {
                // Unlike the Bundle path, a boolean key stored with a null value is rejected with
                // an exception instead of reading as false.
                __termsAndConditionsStatus = savedStateHandle.get<Boolean?>("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status")
                if (__termsAndConditionsStatus == null) {
                    throw IllegalArgumentException("Argument \"com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status\" of type boolean does not support null values")
                }
            } else {
                // A missing flag falls back to false, the same default as the constructor.
                __termsAndConditionsStatus = false
            }
            return NineOneOneWebViewFragmentArgs(__serverUrl, __serverData, __e911LineId,
                    __termsAndConditionsStatus)
        }
    }
}
