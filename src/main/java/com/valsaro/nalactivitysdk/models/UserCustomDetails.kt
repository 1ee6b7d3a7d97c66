package com.valsaro.nalactivitysdk.models

import android.text.SpannableStringBuilder

/** The app's own texts on the login page; a null text keeps the page's default. */
class UserCustomDetails @JvmOverloads constructor(
    val headerText: SpannableStringBuilder?,
    val returnHeaderText: SpannableStringBuilder?,
    val defaultReturnHeaderText: SpannableStringBuilder?,
    val customName: String?,
    val isCustomNotMe: Boolean,
    val userNotMeCustomNal: UserNotMeCustomNal?,
    val ctaPaymentText: SpannableStringBuilder?,
    val ctaSkipText: SpannableStringBuilder? = null
)
