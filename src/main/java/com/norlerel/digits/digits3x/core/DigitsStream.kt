package com.norlerel.digits.digits3x.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * App-wide event stream: any object published here reaches every subscriber of its class
 * (for example the line selected on one screen reaches the view models of the others).
 */
object DigitsStream {

    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    fun publish(event: Any) {
        events.tryEmit(event)
    }

    /**
     * Calls [onEvent] with each later published event of [type]; cancel the returned job to stop.
     */
    fun <T : Any> subscribe(type: KClass<T>, onEvent: (T) -> Unit): Job =
        scope.launch {
            events.filterIsInstance(type).collect { onEvent(it) }
        }
}
