package api

sealed class ApiResult<out T> {
    data class ApiSuccess<out T>(val response: T) : ApiResult<T>()
    /**
     * An error built without arguments reports code -1 and a null message.
     * A failure without an HTTP reply carries code 1 (and, from some repositories, status 0).
     */
    data class ApiFailure<out T>(val msg: String? = null, val code: Int = -1, val status: Int = 0) : ApiResult<T>()
}
