/*
 * Holds the remote log settings parsed by Gson: a default enabled flag and a default level, both
 * kept as strings, plus a list of conditional entries. Each is null when its key is absent.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoteLogLevel(

        @Expose
        @SerializedName("conditionallogging")
        var conditionalLogging: List<RemoteLogging>? = null,
        @Expose
        @SerializedName("defaultloggingenabled")
        var defaultLoggingEnabled: String? = null,
        @Expose
        @SerializedName("defaultloglevel")
        var defaultLogLevel: String? = null

)
