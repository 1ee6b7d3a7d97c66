/*
 * Broadcasts voicemail events to any number of collectors through one process-wide shared flow.
 * Internal publishers wrap an EventType and an optional payload in VVMEventState and emit it.
 * Callers collect the whole stream or a type-filtered view of it. The suspend publishers wait for
 * delivery, while the no-payload ones emit from a new IO coroutine and return at once.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.data.VoicemailProfile
import com.valsaro.android.sdk.vvm.models.EventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object VVMEventManager {

    /**
     * With no replay and no buffer, emit suspends until every current collector takes the event,
     * and an event posted while nobody collects is lost.
     */
    private val _vvmEvents = MutableSharedFlow<VVMEventState>()
    private val vvmEvents = _vvmEvents.asSharedFlow()

    internal suspend fun postEvent(event: VVMEventState) {
        _vvmEvents.emit(event)
    }

    fun subscribeToEvents() = vvmEvents

    /**
     * The filter checks the reified runtime type, so since only VVMEventState values flow here,
     * any unrelated T yields an empty stream.
     */
    inline fun <reified T> subscribeToEvent(): Flow<T> {
        return subscribeToEvents().filter { it is T }.map { it as T }
    }

    internal suspend fun publishGreetingUpdateNotification(greeting: Greeting?) {
        postEvent(VVMEventState(EventType.GreetingUpdateNotification, greeting))
    }

    internal suspend fun publishVoiceMailUpdateNotification(voiceMail: Voicemail?) {
        postEvent(VVMEventState(EventType.VoiceMailUpdateNotification, voiceMail))
    }

    internal suspend fun publishVoiceMailProfileUpdateNotification(vmProfile: VoicemailProfile?) {
        postEvent(VVMEventState(EventType.VoiceMailProfileUpdatedNotification, vmProfile))
    }

    internal suspend fun publishVoiceMailDeletedNotification(voiceMail: Voicemail?) {
        postEvent(VVMEventState(EventType.VoiceMailDeletedNotification, voiceMail))
    }

    internal fun publishVoiceMailPinChangeNotification() {
        // Each call launches its own coroutine, so two quick calls may post in either order.
        CoroutineScope(Dispatchers.IO).launch {
            postEvent(VVMEventState(EventType.VoiceMailPinChangeNotification, null))
        }
    }

    internal fun publishVoiceMailMsgEventNotification() {
        CoroutineScope(Dispatchers.IO).launch {
            postEvent(VVMEventState(EventType.VoiceMailMsgEventNotification, null))
        }
    }

    internal fun publishVoiceMailGreetingEventNotification() {
        CoroutineScope(Dispatchers.IO).launch {
            postEvent(VVMEventState(EventType.VoiceMailGreetingEventNotification, null))
        }
    }

    /**
     * The obj field carries the payload, which is null for the pin, message and greeting events.
     */
    data class VVMEventState(
        val event: EventType,
        val obj: Any? = null
    )
}
