package fenrinia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Looks up with no qualifier annotations; fieldName only labels Moshi's lookup error messages.
 */
internal fun <T> Moshi.createAdapter(type: Class<T>, fieldName: String): JsonAdapter<T> =
    adapter(type, emptySet(), fieldName)
