/*
 * Text pieces for building a multipart/form-data body by hand: header prefixes ending in ": ", the
 * "--" boundary prefix and CRLF breaks. DOUBLE_NEW_LINE ends a part's headers before its content.
 */
package com.norlerel.digits.coresdk.daasManager.model

class MultipartForm {
    companion object {
        const val FORM_DATA_ROOT_FIELDS: String="form-data; name=root-fields"
        const val FORM_DATA_ATTACHMENT: String="form-data; name=attachments"
        const val CONTENT_DISPOSITION_HEADER: String = "Content-Disposition: "
        const val CONTENT_TYPE_HEADER: String = "Content-Type: "
        const val CONTENT_LENGTH: String = "Content-Length: "
        const val TWO_HYPHENS: String = "--"
        const val NEW_LINE:String = "\r\n"
        const val APPLICATION_PIDF_XML: String = "application/pidf+xml"
        const val DOUBLE_NEW_LINE:String = "\r\n\r\n"

    }
}
