/*
 * Immutable line record that Moshi maps to and from JSON by field name and that can be passed in
 * Android parcels; ban defaults to empty and selected defaults to false.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class LineResponseV2(
    @Json(name = "ban")
    val ban: String = "",

    @Json(name = "msisdn")
    val msisdn: String,

    @Json(name = "name")
    val name: String?,

    @Json(name = "unassignedLine")
    val unassignedLine: Boolean?,

    @Json(name = "isLinkedLine")
    val isLinkedLine: Boolean?,

    val selected: Boolean = false
): Parcelable
