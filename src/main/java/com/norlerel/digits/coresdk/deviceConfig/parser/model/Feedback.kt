package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class for feedback data.
 */
data class Feedback(
    @Expose
    @SerializedName("feedback_Enabled")
    var feedbackEnabled: String? = null,
    @Expose
    @SerializedName("url")
    var url: CommonAttribute? = null,
    @Expose
    @SerializedName("FAQText")
    var faqText: String? = null,
    @Expose
    @SerializedName("FAQURL")
    var faqURL: String? = null,
    @Expose
    @SerializedName("SupportURL")
    var supportURL: String? = null,
    @Expose
    @SerializedName("PrivacyURL")
    var privacyURL: String? = null,
    @Expose
    @SerializedName("TandCURL")
    var tandcURL: String? = null,
    @Expose
    @SerializedName("PrivacyCenterURL")
    var privacyCenterURL: String? = null,
    @Expose
    @SerializedName("DNSURL")
    var dnsURL: String? = null,
    @Expose
    @SerializedName("DualNotification")
    var dualNotification: String? = null
)
