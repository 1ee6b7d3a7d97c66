package fenrinia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Looks up with no qualifier annotations; fieldName only labels Moshi's lookup error messages.
 */
internal fun <T> Moshi.createAdapter(type: Class<T>, fieldName: String): JsonAdapter<T> =
    adapter(type, emptySet(), fieldName)

/**
 * The form the generated adapters call: the type may be a primitive's nullable class, and source
 * (the expression this call stands for) is not used.
 */
internal object MoshiAdapters {
    fun <T> createAdapter(moshi: Moshi, type: Type?, fieldName: String, source: String): JsonAdapter<T> =
        moshi.adapter(type!!, emptySet(), fieldName)
}
