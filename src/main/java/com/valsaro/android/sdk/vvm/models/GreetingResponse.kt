/*
 * Serializable wrapper for greetings; a missing field decodes as an empty list.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
internal data class GreetingResponse(
    val greetings: List<GreetingBody> = emptyList()
)
