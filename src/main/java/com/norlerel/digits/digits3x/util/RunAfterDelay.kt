/*
 * Suspends for the given milliseconds, then runs the block in this scope.
 */
package com.norlerel.digits.digits3x.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.runAfterDelay(delay: Long, block: suspend CoroutineScope.() -> Unit) {
    delay(delay)
    this.block()
}
