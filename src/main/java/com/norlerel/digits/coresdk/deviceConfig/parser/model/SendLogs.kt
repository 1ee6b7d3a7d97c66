/*
 * Holds the log-sending settings read by Gson. Both the enable flag and the key are plain strings,
 * and each is null when absent.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendLogs  (

        @Expose
        @SerializedName("Enable")
        var enable: String? = null,
        @Expose
        @SerializedName("Encrypt_Key")
        var encrypt_key: String? = null

)
