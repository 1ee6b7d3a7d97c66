/*
 * Models the top level of an RCS configuration JSON read with Gson, holding a provisioning
 * document and an email short code. Any key missing from the JSON leaves its field null.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RCSConfig(

        @Expose
        @SerializedName("wap-provisioningdoc")
        var wapProvisioningDoc: WapProvisioningDoc? = null,
        @Expose
        @SerializedName("email_short_code")
        var emailShortCode: EmailShortCode? = null
)
