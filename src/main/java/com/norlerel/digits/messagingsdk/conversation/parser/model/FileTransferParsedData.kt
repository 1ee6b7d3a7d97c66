/*
 * Mutable holder for parsed file-transfer details: file name, local URI and path, payload URLs,
 * content headers, thumbnail URI and label, all nullable and defaulting to null.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

data class FileTransferParsedData (
    var fileName: String? = null,
    var contentFileUri: String? = null,
    var fileAbsPath:String? = null,
    var payloadUrl: String? = null,
    var payloadFTUrl: String? = null,
    var contentEncoding: String? = null,
    var contentDisposition: String? = null,
    var thumbFileUri: String? = null,
    var contentType: String? = null,
    var fileLabel: String? = null // custom label represents the file information

)
