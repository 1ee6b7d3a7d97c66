/*
 * Serializable data model of a voicemail profile; every field is nullable and defaults to null, so
 * any subset of fields can be set.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
data class VMProfileBody(
    val id: Long? = null,
    val blocked: Boolean? = null,
    val classofservice: String? = null,
    val emailaddresses: List<String>? = null,
    val language: String? = null,
    val newusertutorial: Boolean? = null,
    val vmtoemail: Boolean? = null,
    val vmtosms: Boolean? = null,
    val vvm: Boolean? = null
)
