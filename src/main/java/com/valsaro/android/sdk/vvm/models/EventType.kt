/*
 * Pairs each notification event kind with a fixed integer code from 1 to 7; no code repeats.
 */
package com.valsaro.android.sdk.vvm.models

enum class EventType(val value: Int) {
    VoiceMailUpdateNotification(1),
    GreetingUpdateNotification(2),
    VoiceMailProfileUpdatedNotification(3),
    VoiceMailDeletedNotification(4),
    VoiceMailPinChangeNotification(5),
    VoiceMailMsgEventNotification(6),
    VoiceMailGreetingEventNotification(7)
}
