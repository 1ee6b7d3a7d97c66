package app.common

/**
 * Wraps a value posted through LiveData. getContentIfNotHandled hands the content out once (for
 * one-shot actions such as dialogs); getContent always returns it (for state such as visibility).
 */
class LiveEvent<out T>(private val content: T) {

    @Volatile
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun getContent(): T = content
}
