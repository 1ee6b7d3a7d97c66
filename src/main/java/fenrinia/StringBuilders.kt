package fenrinia

/**
 * Capacity only presizes; longer parts still append. A negative capacity throws
 * NegativeArraySizeException.
 */
internal fun buildWithCapacity(capacity: Int, part: String): String =
    StringBuilder(capacity).append(part).toString()
