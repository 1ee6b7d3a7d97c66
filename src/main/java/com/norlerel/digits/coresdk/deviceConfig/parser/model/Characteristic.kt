/*
 * Describes one typed JSON block: its type string, a list of parm entries and three optional
 * groups of supported file types, each filled by Gson from its own key.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Characteristic(
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("parm")
    var parm: ArrayList<CommonAttribute>? = null,
    @Expose
    @SerializedName("supported_legacy_file_types")
    var supportedLegacyFileTypes: SupportedLegacyFileTypes? = null,
    @Expose
    @SerializedName("supported_RCS_DELTA_file_types")
    var supportedRcsDeltaFileTypes: SupportedRcsDeltaFileTypes? = null,
    @Expose
    @SerializedName("supported_UP1_DELTA_file_types")
    var supportedUp1DeltaFileTypes: SupportedUp1DeltaFileTypes? = null
)
