/*
 * Gson model for a message's read and delivered notification lists under their PushConstants keys,
 * both null when absent.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IMDN(
    @Expose
    @SerializedName(PushConstants.READ)
    var read: List<String>? = null,
    @Expose
    @SerializedName(PushConstants.DELIVERED)
    var delivered: List<String>? = null
) {
    override fun toString(): String {
        return "IMDN(read=$read, delivered=$delivered)"
    }
}
