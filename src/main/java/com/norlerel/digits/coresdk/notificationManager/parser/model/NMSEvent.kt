/*
 * Models one entry of an nmsEventList for Gson. At most one of its three untyped slots is expected
 * to be set, by the JSON key it appears under.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NMSEvent(
        @Expose
        @SerializedName("changedObject")
        var changedObject: Any? = null,
        @Expose
        @SerializedName("notifyObject")
        var notifyObject: Any? = null,
        @Expose
        @SerializedName("deletedObject")
        var deletedObject: Any? = null

)
