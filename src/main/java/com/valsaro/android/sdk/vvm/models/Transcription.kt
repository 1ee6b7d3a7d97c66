/*
 * Holds three optional transcription strings for serialization; each defaults to null when absent.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
data class Transcription(
    val transcriptionresult: String? = null,
    val transcriptionstate: String? = null,
    val transcriptiontext: String? = null,
)
