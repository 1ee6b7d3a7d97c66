package api

sealed class ApiResult<out T> {
    data class DmsApiSuccess<out T>(val response: T) : ApiResult<T>()
    /**
     * An error built without arguments reports code -1 and a null message.
     */
    data class DmsApiError<out T>(val code: Int = -1, val msg: String? = null) : ApiResult<T>()
}
