package com.valsaro.android.sdk.contacts.Utils

import kotlinx.serialization.json.Json

object JsonUtils {
    /**
     * True when the text parses as JSON (an object, array or value).
     */
    fun isValidJson(text: String?): Boolean =
        text != null && runCatching { Json.parseToJsonElement(text) }.isSuccess
}
