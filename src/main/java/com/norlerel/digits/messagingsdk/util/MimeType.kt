/*
 * Holds MIME type strings for text, vCard, calendar, Office and audio content. Some values are
 * full type/subtype strings and others are only a subtype or a fragment, so they do not compare
 * equal to one another.
 */
package com.norlerel.digits.messagingsdk.util

/**
 * Class to hold Mime Type string constants
 */

class MimeType {

    companion object {

        /**
         * A bare word rather than a full type such as "text/html".
         */
        val HTML = "html"

        val TEXT = "text"

        /**
         * Mime type for basic text message
         */
        val TEXT_PLAIN = "text/plain"

        /**
         * Two spellings of the vCard type are kept as separate values.
         */
        val TEXT_OR_X_VCARD = "text/x-vcard"

        val TEXT_OR_VCARD = "text/vcard"

        val VCARD = "vcard"

        val CALENDER = "calendar"

        val MS_WORD_DOCUMENT = "vnd.ms-word.document.macroEnabled.12"

        /**
         * Unlike the other Office entries, this value carries the "application/" prefix.
         */
        val MS_WORD_TEMPLATE = "application/vnd.ms-word.template.macroEnabled.12"

        val MS_EXCEL_SHEET = "vnd.ms-excel.sheet.macroEnabled.12"

        val MS_EXCEL_TEMPLATE = "vnd.ms-excel.template.macroEnabled.12"

        val MS_EXCEL_ADDIN = "vnd.ms-excel.addin.macroEnabled.12"

        val MS_EXCEL_SHEET_BINARY = "vnd.ms-excel.sheet.binary.macroEnabled.12"

        val MS_POWERPOINT_ADDIN = "vnd.ms-powerpoint.addin.macroEnabled.12"

        val MS_POWERPOINT_PRESENTATION = "vnd.ms-powerpoint.presentation.macroEnabled.12"

        val MS_POWERPOINT_TEMPLATE = "vnd.ms-powerpoint.template.macroEnabled.12"

        val MS_POWERPOINT_SLIDESHOW = "vnd.ms-powerpoint.slideshow.macroEnabled.12"

        val MS_ACCESS = "vnd.ms-access"

        /**
         * Audio values are full type/subtype strings.
         */
        val MIMETYPE_AUDIO_MP3 = "audio/mp3"

        val MIMETYPE_AUDIO_M4A = "audio/m4a"

        val MIMETYPE_AUDIO_X_M4A = "audio/x-m4a"

        val MIMETYPE_AUDIO_AMR = "audio/amr"

    }
}
