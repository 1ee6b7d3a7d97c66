/*
 * Holds constants for message storage and two numbering schemes for message content types, plus
 * the translation between them. ContentTypeMapping.getMappedContentType takes a code from
 * LegacyContentType, whose groups sit at tens such as the 20s for images and the 40s for audio. It
 * returns the matching code from ContentType, whose codes run densely from 0 to 49. Codes it does
 * not recognise come back as plain text, while the legacy UNKNOWN code becomes
 * ContentType.UNKNOWN.
 */
package com.norlerel.digits.coresdk.migration.constants

class MessagingConstants {
    companion object {
        /**
         * Four pipe characters used as a field delimiter.
         */
        const val LOCATION_STRING_SEPARATOR = "||||"
        const val PRESENCE_TABLE = "presence"
        const val LOCATION_MESSAGE_DESCRIPTION = "GeoLocation"
        const val GOOGLE_MAP_URL = "https://www.google.com/maps/search/?api=1&query="
        const val DATABASES = "databases"
        const val COMMON_TABLE_NAME = "common"
        const val DB_NAME = "messages_repository.db"
    }

    /**
     * Current codes are all distinct and run without gaps from 0 to 49, so each code names exactly
     * one type. TEXT_LOCATION and URL_PREVIEW have no legacy counterpart, and getMappedContentType
     * never returns them.
     */
    class ContentType {
        companion object {
            const val TEXT_PLAIN = 1
            const val TEXT_LOCATION = 2
            const val URL_PREVIEW = 3
            const val TEXT_HTML = 4
            const val IMAGE_PNG = 5
            const val IMAGE_JPEG = 6
            const val IMAGE_JPG = 7
            const val IMAGE_GIF = 8
            const val IMAGE_STICKER = 9
            const val IMAGE_BMP = 10
            const val IMAGE_WEBP = 11
            const val IMAGE_HEIC = 12
            const val IMAGE_HEIF = 13
            const val IMAGE_WBMP = 14

            // video extensions below
            const val VIDEO_MP4 = 15
            const val VIDEO_MOV = 16
            const val VIDEO_3GP = 17
            const val VIDEO_3GPP = 18
            const val VIDEO_MKV = 19
            const val VIDEO_WMV = 20
            const val VIDEO_WEBM = 21
            const val VIDEO_AVI = 22
            const val VIDEO_FLV = 23

            // audio extensions
            const val AUDIO_MP3 = 24
            const val AUDIO_M4A = 25
            const val AUDIO_AMR = 26
            const val AUDIO_AWB = 27
            const val AUDIO_MP4 = 28
            /**
             * AUDIO_ACC and AUDIO_AAC are separate codes in both schemes: legacy 45 maps to 29 and
             * legacy 401 maps to 35.
             */
            const val AUDIO_ACC = 29
            const val AUDIO_WAV = 30
            const val AUDIO_WMA = 31
            const val AUDIO_MPEG = 32
            const val AUDIO_AIFF = 33
            const val AUDIO_OPUS = 34
            const val AUDIO_AAC = 35

            // contacts extension
            const val VCS = 36
            const val VCF = 37

            // location extension
            const val LOCATION = 38

            // document extensions
            const val DOCUMENT_PPT = 39
            const val DOCUMENT_PPTX = 40
            const val DOCUMENT_XLS = 41
            const val DOCUMENT_XLSX = 42
            const val DOCUMENT_CSV = 43
            const val DOCUMENT_DOC = 44
            const val DOCUMENT_DOCX = 45
            const val DOCUMENT_PDF = 46
            const val DOCUMENT_ZIP = 47
            const val DOCUMENT_7Z = 48
            const val DOCUMENT_TXT = 49

            /**
             * Zero, kept apart from TEXT_PLAIN 1, which is what unrecognised legacy codes become.
             */
            const val UNKNOWN = 0
        }
    }


    /**
     * Stateless; an instance exists only to call getMappedContentType.
     */
    class ContentTypeMapping {
        /**
         * Maps one legacy code to its current code through a when that lists every
         * LegacyContentType constant. For example, legacy AUDIO_M4A 41 returns 25, legacy
         * DOCUMENT_TXT 801 returns 49 and legacy UNKNOWN 100 returns 0. A code that matches no
         * branch, such as 39 or a negative number, keeps the starting value and returns TEXT_PLAIN
         * 1.
         */
        fun getMappedContentType(
            oldContentType: Int
        ): Int {
            // unmapped legacy types fall back to plain text
            var contentType = ContentType.TEXT_PLAIN
            // when runs only the first branch whose constant equals the input, so a new legacy
            // constant that reused an existing value would never reach its own branch. The current
            // legacy values are all distinct.
            when (oldContentType) {
                // DOCUMENT_TXT is tested first, but its value 801 is unique, so this order changes
                // no result.
                LegacyContentType.DOCUMENT_TXT -> {
                    contentType = ContentType.DOCUMENT_TXT
                }
                LegacyContentType.TEXT_PLAIN -> {
                    contentType = ContentType.TEXT_PLAIN
                }
                // Legacy TEXT_HTML 11 maps to 4, skipping 2 and 3, which have no legacy source.
                LegacyContentType.TEXT_HTML -> {
                    contentType = ContentType.TEXT_HTML
                }
                // Legacy images 20 to 29 map to 5 to 14, each 15 lower. This offset is only a
                // pattern in the constants; every value is still matched explicitly.
                LegacyContentType.IMAGE_PNG -> {
                    contentType = ContentType.IMAGE_PNG
                }
                LegacyContentType.IMAGE_JPEG -> {
                    contentType = ContentType.IMAGE_JPEG
                }
                LegacyContentType.IMAGE_JPG -> {
                    contentType = ContentType.IMAGE_JPG
                }
                LegacyContentType.IMAGE_GIF -> {
                    contentType = ContentType.IMAGE_GIF
                }
                LegacyContentType.IMAGE_STICKER -> {
                    contentType = ContentType.IMAGE_STICKER
                }
                LegacyContentType.IMAGE_BMP -> {
                    contentType = ContentType.IMAGE_BMP
                }
                LegacyContentType.IMAGE_WEBP -> {
                    contentType = ContentType.IMAGE_WEBP
                }
                LegacyContentType.IMAGE_HEIC -> {
                    contentType = ContentType.IMAGE_HEIC
                }
                LegacyContentType.IMAGE_HEIF -> {
                    contentType = ContentType.IMAGE_HEIF
                }
                LegacyContentType.IMAGE_WBMP -> {
                    contentType = ContentType.IMAGE_WBMP
                }
                // video extensions below
                LegacyContentType.VIDEO_MP4 -> {
                    // Legacy video 30 to 38 maps to 15 to 23, again 15 lower. Legacy 39 has no
                    // constant and falls to plain text.
                    contentType = ContentType.VIDEO_MP4
                }
                LegacyContentType.VIDEO_MOV -> {
                    contentType = ContentType.VIDEO_MOV
                }
                LegacyContentType.VIDEO_3GP -> {
                    contentType = ContentType.VIDEO_3GP
                }
                LegacyContentType.VIDEO_3GPP -> {
                    contentType = ContentType.VIDEO_3GPP
                }
                LegacyContentType.VIDEO_MKV -> {
                    contentType = ContentType.VIDEO_MKV
                }
                LegacyContentType.VIDEO_WMV -> {
                    contentType = ContentType.VIDEO_WMV
                }
                LegacyContentType.VIDEO_WEBM -> {
                    contentType = ContentType.VIDEO_WEBM
                }
                LegacyContentType.VIDEO_AVI -> {
                    contentType = ContentType.VIDEO_AVI
                }
                LegacyContentType.VIDEO_FLV -> {
                    contentType = ContentType.VIDEO_FLV
                }
                // audio extensions
                LegacyContentType.AUDIO_MP3 -> {
                    // Legacy audio 40 to 49 maps to 24 to 33, each 16 lower. Opus and AAC sit
                    // outside that block and are matched below.
                    contentType = ContentType.AUDIO_MP3
                }
                LegacyContentType.AUDIO_M4A -> {
                    contentType = ContentType.AUDIO_M4A
                }
                LegacyContentType.AUDIO_AMR -> {
                    contentType = ContentType.AUDIO_AMR
                }
                LegacyContentType.AUDIO_AWB -> {
                    contentType = ContentType.AUDIO_AWB
                }
                LegacyContentType.AUDIO_MP4 -> {
                    contentType = ContentType.AUDIO_MP4
                }
                LegacyContentType.AUDIO_ACC -> {
                    contentType = ContentType.AUDIO_ACC
                }
                LegacyContentType.AUDIO_WAV -> {
                    contentType = ContentType.AUDIO_WAV
                }
                LegacyContentType.AUDIO_WMA -> {
                    contentType = ContentType.AUDIO_WMA
                }
                LegacyContentType.AUDIO_MPEG -> {
                    contentType = ContentType.AUDIO_MPEG
                }
                LegacyContentType.AUDIO_AIFF -> {
                    contentType = ContentType.AUDIO_AIFF
                }
                LegacyContentType.AUDIO_OPUS -> {
                    contentType = ContentType.AUDIO_OPUS
                }
                LegacyContentType.AUDIO_AAC -> {
                    contentType = ContentType.AUDIO_AAC
                }
                // contacts extension
                LegacyContentType.VCS -> {
                    // Contacts 50 and 60 become 36 and 37, and location 70 becomes 38.
                    contentType = ContentType.VCS
                }
                LegacyContentType.VCF -> {
                    contentType = ContentType.VCF
                }
                // location extension
                LegacyContentType.LOCATION -> {
                    contentType = ContentType.LOCATION
                }
                // document extensions
                LegacyContentType.DOCUMENT_PPT -> {
                    // Legacy documents 80 to 89 map to 39 to 48, each 41 lower. The text document
                    // code 801 is matched at the top of the when.
                    contentType = ContentType.DOCUMENT_PPT
                }
                LegacyContentType.DOCUMENT_PPTX -> {
                    contentType = ContentType.DOCUMENT_PPTX
                }
                LegacyContentType.DOCUMENT_XLS -> {
                    contentType = ContentType.DOCUMENT_XLS
                }
                LegacyContentType.DOCUMENT_XLSX -> {
                    contentType = ContentType.DOCUMENT_XLSX
                }
                LegacyContentType.DOCUMENT_CSV -> {
                    contentType = ContentType.DOCUMENT_CSV
                }
                LegacyContentType.DOCUMENT_DOC -> {
                    contentType = ContentType.DOCUMENT_DOC
                }
                LegacyContentType.DOCUMENT_DOCX -> {
                    contentType = ContentType.DOCUMENT_DOCX
                }
                LegacyContentType.DOCUMENT_PDF -> {
                    contentType = ContentType.DOCUMENT_PDF
                }
                LegacyContentType.DOCUMENT_ZIP -> {
                    contentType = ContentType.DOCUMENT_ZIP
                }
                LegacyContentType.DOCUMENT_7Z -> {
                    contentType = ContentType.DOCUMENT_7Z
                }
                // Legacy UNKNOWN 100 is matched explicitly, so it becomes ContentType.UNKNOWN 0
                // and not the plain-text fallback.
                LegacyContentType.UNKNOWN -> {
                    contentType = ContentType.UNKNOWN
                }
            }

            return contentType
        }
    }

     /**
      * Old codes are grouped by tens: text 10 to 11, images 20 to 29, video 30 to 38, audio 40 to
      * 49, contacts 50 and 60, location 70 and documents 80 to 89, with the outliers below. All
      * values are unique, so the when in getMappedContentType matches at most one branch.
      */
     class LegacyContentType {
        companion object {
            const val TEXT_PLAIN = 10
            const val TEXT_HTML = 11
            const val IMAGE_PNG = 20
            const val IMAGE_JPEG = 21
            const val IMAGE_JPG = 22
            const val IMAGE_GIF = 23
            const val IMAGE_STICKER = 24
            const val IMAGE_BMP = 25
            const val IMAGE_WEBP = 26
            const val IMAGE_HEIC = 27
            const val IMAGE_HEIF = 28
            const val IMAGE_WBMP = 29

            // video extensions below
            const val VIDEO_MP4 = 30
            const val VIDEO_MOV = 31
            const val VIDEO_3GP = 32
            const val VIDEO_3GPP = 33
            const val VIDEO_MKV = 34
            const val VIDEO_WMV = 35
            const val VIDEO_WEBM = 36
            const val VIDEO_AVI = 37
            const val VIDEO_FLV = 38

            // audio extensions
            const val AUDIO_MP3 = 40
            const val AUDIO_M4A = 41
            const val AUDIO_AMR = 42
            const val AUDIO_AWB = 43
            const val AUDIO_MP4 = 44
            const val AUDIO_ACC = 45
            const val AUDIO_WAV = 46
            const val AUDIO_WMA = 47
            const val AUDIO_MPEG = 48
            const val AUDIO_AIFF = 49

            // contacts extension
            const val VCS = 50
            const val VCF = 60

            // location extension
            const val LOCATION = 70

            // document extensions
            const val DOCUMENT_PPT = 80
            const val DOCUMENT_PPTX = 81
            const val DOCUMENT_XLS = 82
            const val DOCUMENT_XLSX = 83
            const val DOCUMENT_CSV = 84
            const val DOCUMENT_DOC = 85
            const val DOCUMENT_DOCX = 86
            const val DOCUMENT_PDF = 87
            const val DOCUMENT_ZIP = 88
            const val DOCUMENT_7Z = 89
            /**
             * 801 lies outside the 80 to 89 document block, so a range test on the 80s would miss
             * it; only its own branch maps it, to 49.
             */
            const val DOCUMENT_TXT = 801


            /**
             * Opus and AAC sit at 400 and 401 rather than in the 40s audio block, so they reach 34
             * and 35 only through their own branches.
             */
            const val AUDIO_OPUS = 400
            const val AUDIO_AAC = 401
            /**
             * 100 is a real legacy code, not an out-of-range marker, and it maps to
             * ContentType.UNKNOWN 0.
             */
            const val UNKNOWN = 100
        }

    }
}
