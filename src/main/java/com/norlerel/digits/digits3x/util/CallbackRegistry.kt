/*
 * Holds callbacks by weak reference, so registration does not keep them alive; cleared references
 * are pruned whenever the list is walked, under the list's own lock.
 */
package com.norlerel.digits.digits3x.util

import java.lang.ref.WeakReference
import java.util.Collections

class CallbackRegistry<T> {

    private val callBackWeakRefList = Collections.synchronizedList(mutableListOf<WeakReference<T>>())

    fun register(callback: T) {
        // Dropping an existing entry first keeps each callback listed once.
        remove { it.get() == null || it.get() == callback }
        callBackWeakRefList.add(WeakReference(callback))
    }

    fun unregister(callback: T) {
        remove { it.get() == null || it.get() == callback }
    }

    fun forEach(action: (T) -> Unit) {
        synchronized(callBackWeakRefList) {
            val iterator = callBackWeakRefList.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                if (ref.get() == null) {
                    iterator.remove()
                    continue
                }
                // The reference may have been cleared since the check above, so the re-read can
                // give null, hence the safe call.
                ref.get()?.let { action(it) }
            }
        }
    }

    private fun remove(shouldRemove: (WeakReference<T>) -> Boolean) {
        synchronized(callBackWeakRefList) {
            val iterator = callBackWeakRefList.iterator()
            while (iterator.hasNext()) {
                if (shouldRemove(iterator.next())) {
                    iterator.remove()
                }
            }
        }
    }
}
