/*
 * Carries an audio object through kotlinx.serialization; each field defaults to null when its key
 * is absent.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two properties take hyphenated serialized keys through SerialName; the rest use their property
 * names as keys.
 */
@Serializable
data class Objectaudio(
    val audiopayloadurl: String? = null,
    val audiopayload: String? = null,
    @SerialName("content-disposition")
    val contentDisposition: String? = null,
    @SerialName("content-transfer-encoding")
    val contentTransferEncoding: String? = null,
    val contentType: String? = null
)
