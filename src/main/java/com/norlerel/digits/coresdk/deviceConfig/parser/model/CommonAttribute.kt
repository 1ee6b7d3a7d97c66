/*
 * Holds one parm entry's id, name, value, method and uri strings as read from JSON.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommonAttribute(
    @Expose
    @SerializedName("id")
    var idAttribute: String? = null,
    @Expose
    @SerializedName("name")
    var nameAttribute: String? = null,
    @Expose
    @SerializedName("value")
    var valueAttribute: String? = null,
    @Expose
    @SerializedName("method")
    var methodAttribute: String? = null,
    @Expose
    @SerializedName("uri")
    var uriAttribute: String? = null,
    var value: String? = null
)
