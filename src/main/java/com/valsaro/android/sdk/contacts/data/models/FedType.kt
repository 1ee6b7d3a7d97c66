package com.valsaro.android.sdk.contacts.data.models

import com.google.gson.annotations.SerializedName

/**
 * Federation type: the provider the authentication is handed off to, e.g. Google or Microsoft.
 */
enum class FedType(val rawValue:String) {
    /**
     * Gson reads and writes each constant as its SerializedName, matching rawValue.
     */
    @SerializedName("GOOGLE")
    GOOGLE("GOOGLE"),
    @SerializedName("MICROSOFT")
    MICROSOFT("MICROSOFT"),

}
