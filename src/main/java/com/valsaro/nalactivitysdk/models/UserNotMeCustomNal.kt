package com.valsaro.nalactivitysdk.models

import android.text.SpannableStringBuilder

/** The header the login page shows after "not me". */
class UserNotMeCustomNal(val headerTextNotMe: SpannableStringBuilder)
