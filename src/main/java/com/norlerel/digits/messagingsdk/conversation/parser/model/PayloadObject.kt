/*
 * Gson model whose JSON key "object" holds a list of ObjectList entries.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

import com.google.gson.annotations.SerializedName

data class PayloadObject(
	@SerializedName("object")
	val payloadObjectList: ArrayList<ObjectList>
)
