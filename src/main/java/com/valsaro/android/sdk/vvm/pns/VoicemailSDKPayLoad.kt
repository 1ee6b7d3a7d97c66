package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.json.Json

/**
 * A voicemail push as the notification channel hands it over: JSON of the push message, with or
 * without its "push-message" or notification-server wrapper. Text of another shape leaves every
 * field empty and isValidJson false. receivedInPns tells a push from a web-socket delivery.
 */
class VoicemailSDKPayLoad(payload: String, private val receivedInPns: Boolean = false) {
    private val pushMsg: PushMsg? = Json { ignoreUnknownKeys = true }.run {
        runCatching { decodeFromString(PushMessage.serializer(), payload).pushMsg }
            .recoverCatching { decodeFromString(NsMessage.serializer(), payload).nsMsg.content.pushMsg }
            .recoverCatching { decodeFromString(PushMsg.serializer(), payload) }
            .getOrNull()
    }

    val type: String get() = pushMsg?.pnsType ?: ""
    val pnsSubType: String? get() = pushMsg?.pnsSubtype
    val pnsTime: String? get() = pushMsg?.pnsTime
    val recipient: String? get() = pushMsg?.recipients?.firstOrNull()?.uri
    val nmsEvent: List<NmsEvent>? get() = pushMsg?.nmsEventList?.nmsEvent

    fun isValidJson(): Boolean = pushMsg != null

    fun isPNS(): Boolean = receivedInPns
}
