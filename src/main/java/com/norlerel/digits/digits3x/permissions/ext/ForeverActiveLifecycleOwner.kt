/*
 * Supplies a lifecycle that stays at STARTED forever: each observer added gets create and start
 * callbacks at once, and is never told of a stop or destroy.
 */
package com.norlerel.digits.digits3x.permissions.ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ForeverActiveLifecycleOwner : LifecycleOwner {
    private val lifeCycleImpl: Lifecycle = object : Lifecycle() {
        // Fixed at STARTED, and no code changes it.
        override val currentState: State = State.STARTED

        override fun addObserver(lifecycleObserver: LifecycleObserver) {
            if (lifecycleObserver is DefaultLifecycleObserver) {
                lifecycleObserver.onCreate(this@ForeverActiveLifecycleOwner)
                lifecycleObserver.onStart(this@ForeverActiveLifecycleOwner)
            }
            // Not an else branch, so an observer implementing both interfaces receives both kinds
            // of callback.
            if (lifecycleObserver is LifecycleEventObserver) {
                lifecycleObserver.onStateChanged(this@ForeverActiveLifecycleOwner, Event.ON_CREATE)
                lifecycleObserver.onStateChanged(this@ForeverActiveLifecycleOwner, Event.ON_START)
            }
        }

        // Observers are never stored, so there is nothing to remove.
        override fun removeObserver(observer: LifecycleObserver) = Unit
    }

    override val lifecycle: Lifecycle
        get() = lifeCycleImpl
}
