package com.valsaro.kahuna.logging.data

/**
 * Body of the log upload answer; the uploaded rows are deleted only when message is "success".
 */
data class UploadResponse(val message: String? = null)
