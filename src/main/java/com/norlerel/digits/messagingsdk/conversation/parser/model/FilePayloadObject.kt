/*
 * Gson maps the JSON key "object" onto payloadObject through its backing field.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

import com.google.gson.annotations.SerializedName

data class FilePayloadObject (
    @field:SerializedName(value = "object")
    val payloadObject: ObjectList
)
