/*
 * Suspends until a LiveData delivers a value, observing it on the main thread through a
 * ForeverActiveLifecycleOwner and removing the observer once a value arrives or the wait is
 * cancelled.
 */
package com.norlerel.digits.digits3x.permissions.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

suspend fun <T> LiveData<T>.awaitNext(): T =
    withContext(Dispatchers.Main.immediate) {
        suspendCancellableCoroutine { continuation ->
            val lifecycleOwner = ForeverActiveLifecycleOwner()
            val observer = Observer<T> { value ->
                removeObservers(lifecycleOwner)
                continuation.resume(value)
            }
            observe(lifecycleOwner, observer)

            continuation.invokeOnCancellation {
                // A cancelled wait would otherwise leave the observer registered.
                removeObservers(lifecycleOwner)
            }
        }
    }
