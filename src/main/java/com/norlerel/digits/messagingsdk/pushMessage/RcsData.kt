/*
 * Holds three RCS header values that Gson reads from and writes to hyphenated JSON keys.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key leaves that field null.
 */
data class RcsData(
    @Expose
    @SerializedName("p-asserted-service")
    var pAssertedService: String? = null,

    @Expose
    @SerializedName("contribution-id")
    var contributionId: String? = null,

    @Expose
    @SerializedName("conversation-id")
    var conversationId: String? = null
)
