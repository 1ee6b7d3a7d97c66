/*
 * Integer codes for document content types, with PPT through 7Z taking the consecutive values 80
 * to 89.
 */
package com.norlerel.digits.digits3x.data

class MessagesData {
    companion object {
        const val CONTENT_TYPE_DOCUMENT_PPT = 80
        const val CONTENT_TYPE_DOCUMENT_PPTX = 81
        const val CONTENT_TYPE_DOCUMENT_XLS = 82
        const val CONTENT_TYPE_DOCUMENT_XLSX = 83
        const val CONTENT_TYPE_DOCUMENT_CSV = 84
        const val CONTENT_TYPE_DOCUMENT_DOC = 85
        const val CONTENT_TYPE_DOCUMENT_DOCX = 86
        const val CONTENT_TYPE_DOCUMENT_PDF = 87
        const val CONTENT_TYPE_DOCUMENT_ZIP = 88
        const val CONTENT_TYPE_DOCUMENT_7Z = 89
        /**
         * TXT sits outside the 80 to 89 run, so a range check over that run would not include it.
         */
        const val CONTENT_TYPE_DOCUMENT_TXT = 801
    }
}
