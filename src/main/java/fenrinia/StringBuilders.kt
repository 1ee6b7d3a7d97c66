package fenrinia

/**
 * Capacity only presizes; longer parts still append. A negative capacity throws
 * NegativeArraySizeException.
 */
internal fun buildWithCapacity(capacity: Int, part: String): String =
    StringBuilder(capacity).append(part).toString()

/** The form the generated adapters call; source (the expression this call stands for) is not used. */
internal object StringBuilders {
    fun buildWithCapacity(capacity: Int, part: String, source: String): String =
        fenrinia.buildWithCapacity(capacity, part)
}
