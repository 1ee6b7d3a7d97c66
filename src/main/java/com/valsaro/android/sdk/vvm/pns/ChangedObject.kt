/*
 * Serializable record of a changed object; only message must be present, and the other fields fall
 * back to defaults.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
data class ChangedObject(
    val parentFolder: String = "",
    val resourceURL: String = "",
    val correlationId: String? = null,
    val message: Message,
    val flags: Flag? = null
)
