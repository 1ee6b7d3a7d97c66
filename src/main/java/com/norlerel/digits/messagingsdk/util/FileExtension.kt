/*
 * Lowercase file-extension strings without a leading dot, for comparing against a file's
 * extension. Some entries are variants that have no code of their own in ContentType.
 */
package com.norlerel.digits.messagingsdk.util

class FileExtension {
    companion object {
        const val TXT = "txt"
        const val VCS = "vcs"
        const val VCF = "vcf"
        const val GIF = "gif"
        const val PNG = "png"
        /**
         * APNG has no ContentType code of its own.
         */
        const val APNG = "apng"
        const val JPG = "jpg"
        const val JPEG = "jpeg"
        const val BMP = "bmp"
        const val WEBP = "webp"
        const val HEIC = "heic"
        const val HEIF = "heif"
        const val WBMP = "wbmp"
        const val MP4 = "mp4"
        const val MOV = "mov"
        /**
         * The leading underscore is there because Kotlin identifiers can't start with a digit.
         */
        const val _3GP = "3gp"
        const val _3GPP = "3gpp"
        const val MKV = "mkv"
        const val WMV = "wmv"
        const val WEBM = "webm"
        const val AVI = "avi"
        const val FLV = "flv"
        const val MP3 = "mp3"
        const val M4A = "m4a"
        const val AMR = "amr"
        /**
         * AMR_WB contains a hyphen, unlike the other values.
         */
        const val AMR_WB = "amr-wb"
        const val AWB = "awb"
        const val WAV = "wav"
        const val WMA = "wma"
        const val AIFF = "aiff"
        const val OPUS = "opus"
        const val ACC = "acc"
        const val AAC = "aac"
        const val MPEG = "mpeg"
        const val PPT = "ppt"
        const val PPTX = "pptx"
        /**
         * The macro-enabled and template Office variants, such as PPTM, XLSM and DOCM, have no
         * ContentType codes of their own.
         */
        const val PPTM = "pptm"
        const val POTM = "potm"
        const val PPAM = "ppam"
        const val PPSM = "ppsm"
        const val _7Z = "7z"
        const val XLS = "xls"
        const val XLSB = "xlsb"
        const val XLSX = "xlsx"
        const val XLTM = "xltm"
        const val XLAM = "xlam"
        const val XLSM = "xlsm"
        const val ZIP = "zip"
        const val CSV = "csv"
        const val DOC = "doc"
        const val DOCX = "docx"
        const val DOCM = "docm"
        const val DOTM = "dotm"
        /**
         * MDB has no ContentType code.
         */
        const val MDB = "mdb"
        const val PDF = "pdf"
    }
}
