/*
 * Gson model wrapping one PayloadObject under the JSON key "objectList".
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

import com.google.gson.annotations.SerializedName

data class PayloadObjectList(
	@SerializedName("objectList")
	val payloadObject: PayloadObject
)
