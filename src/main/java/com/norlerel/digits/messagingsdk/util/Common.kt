/*
 * Holds shared compile-time constants for the messaging code: retry and transfer limits, timeouts,
 * URI and URL prefixes, temporary file-name prefixes, separators and regex patterns. The class has
 * no members of its own, so every value is read through the companion as Common.NAME, and being
 * const each is inlined where it is used.
 */
package com.norlerel.digits.messagingsdk.util

class Common {
    companion object {
        const val ENCODE_TYPE = "base64"
        const val CONTENT_BOUNDARY = "-----"
        const val IS_COMPOSING_DELAY = 5000
        const val EMERGENCY_NUMBER = "911"
        const val EMERGENCY_NUMBER_TEST = "922"
        const val FALSE = "false"
        const val ATTRIBUTE_FILE_NAME = "name"

        /**
         * Matches one or more digits, commas or periods, so "1,200.50" matches in full while "1
         * 200" does not, because of the space.
         */
        const val NUMERIC_REGEX = "[,.0-9]+"

        /**
         * Matches one character that is not an underscore, period, ampersand, plus, space, ASCII
         * letter, ASCII digit or Unicode "Symbol, other" character, the category most emoji fall
         * in.
         */
        const val NON_ALPHANUMERIC_EMOJI_REGEX = "[^_.&+ A-Za-z0-9\\p{So}]"
        /**
         * Matches any single character outside the Unicode "Symbol, other" category.
         */
        const val NON_EMOJI_REGEX = "[^\\p{So}]"

        const val MAX_SETUP_CHAT_RETRY_ATTEMPTS = 2
        const val MAX_MSG_RETRY_ATTEMPTS = 2
        const val MSRP_FT_UPLOAD_LIMIT = 5
        const val FT_DOWNLOAD_LIMIT = 5
        const val MAX_FT_DOWNLOAD_RETRY_ATTEMPTS = 1
        const val FT_PAYLOAD_DOWNLOAD_LIMIT = 5

        const val TIME_SECONDS = 1000
        const val MAX_MSG_RETRY_SECONDS = 70
        /**
         * 24 * 60 * 60 = 86,400 seconds, times TIME_SECONDS (1000) gives 86,400,000, which is one
         * day counted in thousandths of a second.
         */
        const val PREVIEW_TIMEOUT = (24 * 60 * 60 * TIME_SECONDS)

        const val SUCCESS = "success"
        const val TRUE = "true"
        const val SHA_1 = "SHA-1"

        const val WSG = "wsg"
        const val WRG = "wrg"

        const val DIGITS = "Digits"
        const val APP_DIRECTORY = "DIGITS/.Media"
        const val PICTURE_FOLDER = "images"
        const val PARTICIPANT_SOS_TEST = "urn:test:sos.messaging"
        const val PARTICIPANT_SOS = "urn:service:sos.messaging"
        const val GROUP = "/group/"

        const val LOC = "loc:"
        const val WSS = "wss:"
        const val HTTP = "http"
        const val LL = "ll="
        const val LL_END = "&q"
        const val LOCATION_STRING = "here is my location"
        const val LOCATION_STRING_SEPARATOR = "||||"
        const val STATUS_ENABLED = "Enabled"
        const val HAS_AUDIO_YES = "yes"
        const val OBJECTS = "/objects/"
        /**
         * The backslash escapes Kotlin's string template syntax, so the value is two literal
         * dollar signs.
         */
        const val OBJECTID_SEPARATOR = "\$\$"
        const val GROUP_CHAT_LINEINFO_SEPARATOR = "-ffffff"

        const val HTTP_PREFIX_WITH_SLASH = "http://"
        const val WWW = "www"
        const val WWW_WITH_DOT = "www."
        const val HTTP_WWW = "http://www"
        const val FILE_EXTENSION_PREFIX = "."
        const val HTTPS = "https://"
        const val HTTPS_PREFIX = "https:"
        const val PREFIX_FILE_URI = "file://"

        const val PREFIX_TEMP_FILE_THUMBNAIL = "temporary_file_thumbnail"
        const val PREFIX_TEMP_PHOTO_THUMBNAIL = "temp-photo-thumb"
        const val PREFIX_TEMP_CONTACT_THUMBNAIL = "temp-contact-tmb"
        const val TEMP_PAYLOAD_FILE = "temp-payload-file"
        const val TEMP_LMM_FILE = "temp-lmm-file"
        const val COMPRESS_QUALITY = 100
        const val STICKER_WIDTH = 500
        const val STICKER_HEIGHT = 500
        const val URI_PREFIX_SIP_WITH_COLON = "sip:"
        const val URI_PREFIX_SIP = "sip"
        const val URI_PREFIX_TEL_WITH_COLON = "tel:"
        const val URI_PREFIX_TEL_WITH_PLUS = "tel:+"
        const val URI_PREFIX_TEL = "tel"
        const val UNICODE_CHARSET = "UTF8"
        const val UNICODE_CHARSET2 = "UTF-8"

        const val GOOGLE_MAP_URL4 = "google.com/maps/"
        const val GOOGLE_MAP_URL = "maps.google.com/maps"
        const val APPLE_MAP_URL = "maps.apple.com"
        const val YOUTUBE_URL = "https://youtu.be"
        const val M_YOUTUBE_URL = "https://m.youtube.com"
        const val GOOGLE_MAP_URL2 = "https://maps.app.goo.gl"
        const val GOOGLE_MAP_URL3 = "https://goo.gl/maps/"

        /**
         * Format strings for String.format: the LATLONG form takes two %s arguments filled in
         * order, and the PLACE form below takes one.
         */
        const val GOOGLE_MAP_URL_LATLONG =
            "https://www.google.com/maps/search/?api=1&query=%s,%s"
        const val GOOGLE_MAP_URL_PLACE =
            "https://www.google.com/maps/search/?api=1&query=%s"
        const val GOOGLE_MAP_PLACE = "google.com/maps/place/"
        const val GOOGLE_MAP_SEARCH = "google.com/maps/search/"
        const val GOOGLE_MAP_QUERY_ELEMENT = "query="
        const val GOOGLE_MAP_PLACE_SEPARATOR = "/?entry"
        const val YELP_URL = "yelp.com/biz/"
    }
}
