package com.valsaro.android.sdk.contacts.pns

import kotlinx.serialization.json.Json

/**
 * A contacts push as the notification channel hands it over: the JSON text of a [PushMsg]. Text
 * that does not parse leaves every field null and isValidJson false.
 */
class ContactSDKPayLoad(payload: String) {
    private val pushMsg: PushMsg? =
        runCatching { Json { ignoreUnknownKeys = true }.decodeFromString(PushMsg.serializer(), payload) }.getOrNull()

    val type: String? get() = pushMsg?.pnsType
    val pnsSubType: String? get() = pushMsg?.pnsSubtype
    val pnsTime: String? get() = pushMsg?.pnsTime
    val message: Message? get() = pushMsg?.message
    val recipient: String? get() = pushMsg?.recipients?.firstOrNull()?.uri

    fun isValidJson(): Boolean = pushMsg != null
}
