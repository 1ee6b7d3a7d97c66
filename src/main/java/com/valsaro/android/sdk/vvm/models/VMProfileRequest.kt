/*
 * Bundles profile settings, email targets and an old and new PIN into one value.
 */
package com.valsaro.android.sdk.vvm.models

data class VMProfileRequest(
    val newUserTutorial: String,
    val language: String,
    val vmToEmail: Boolean,
    val emailAddresses: List<String>,
    val vvm: Boolean,
    val vmToSms: Boolean,
    val oldVmPin: String,
    val newVmPin: String
)
