package app.network

/**
 * In-memory cache of DMS answers: key to (time written in ms, JSON). Readers judge the age.
 */
object DmsCache {
    val cache = mutableMapOf<String, Pair<Long, String>>()
    val statusCache = mutableMapOf<String, Pair<Long, String>>()

    fun containsCacheKey(key: String) = cache.containsKey(key)

    fun getCache(key: String) = cache[key]

    fun put(key: String, value: Pair<Long, String>) {
        cache[key] = value
    }
}
