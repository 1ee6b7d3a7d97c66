package com.valsaro.android.sdk.vvm.util

import com.valsaro.android.sdk.vvm.models.ErrorInfo
import com.valsaro.android.sdk.vvm.models.ErrorInfoList
import kotlinx.serialization.json.Json

internal object JsonParserUtils {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The first error of an error body ({"errors": [...], "message": ...}); a body of another
     * shape is kept whole as the system message.
     */
    fun parseGenericErrorResponse(body: String?): ErrorInfo? {
        if (body.isNullOrBlank()) return null
        return runCatching { json.decodeFromString(ErrorInfoList.serializer(), body) }
            .map { it.errors?.firstOrNull() ?: ErrorInfo(systemMessage = it.message) }
            .getOrElse { ErrorInfo(systemMessage = body) }
    }
}
