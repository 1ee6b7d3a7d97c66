/*
 * Serializable wrapper holding a single Quota under the property quota.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
data class QuotaResponse(val quota: Quota)
