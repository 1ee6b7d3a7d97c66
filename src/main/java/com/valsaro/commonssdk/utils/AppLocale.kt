package com.valsaro.commonssdk.utils

/**
 * The languages of the SDK's screens and requests. [id] is the language code, [value] the
 * accept-language header.
 */
enum class AppLocale(val id: String, val value: String) {
    ENGLISH("en", "en-US"),
    SPANISH("es", "es-US");

    companion object {
        /** The locale of a language code; any other code is English. */
        private fun of(language: String?): AppLocale =
            values().firstOrNull { language != null && language.lowercase().startsWith(it.id) } ?: ENGLISH

        /** The accept-language header for a language code. */
        @JvmStatic
        fun getValue(language: String?): String = of(language).value

        /** The language code to show the screens in. */
        @JvmStatic
        fun getLanguage(language: String?): String = of(language).id
    }
}
