package com.valsaro.dsdk.sdk.model.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * All three properties are required. The adapter throws when any of them is missing or null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class PermittedUser(
    // Who granted the permission
    @Json(name = "grantor")
    val grantor: String,

    // The email address of the Grantee
    @Json(name = "granteeEmail")
    val granteeEmail: String,

    // Determines if a permission can be revoked
    @Json(name = "isRevokable")
    val isRevokable: Boolean
) : Parcelable
