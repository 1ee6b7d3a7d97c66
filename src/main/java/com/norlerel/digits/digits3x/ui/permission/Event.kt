package com.norlerel.digits.digits3x.ui.permission

/**
 * Wraps content that is handed out only once.
 * The hasBeenHandled property is set by getContentIfNotHandled().
 */
class Event<out T>(private val content: T) {

    @Volatile

    private var hasBeenHandled = false

    /**
     * Returns the content and sets hasBeenHandled = true if it
     * has not been handled, otherwise it returns null
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Set before returning so every later call yields null, meaning the content goes out
            // at most once.
            hasBeenHandled = true
            content
        }
    }
}
