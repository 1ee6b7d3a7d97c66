/*
 * Builds the "File" multipart part for an upload by suspending until the chunked request body is
 * ready. The cast to RequestBody requires the awaited FileUploadInChunks to be one.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.daasManager.model.DaasFileBody
import com.norlerel.digits.coresdk.daasManager.model.FileUploadInChunks
import java.io.File
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal suspend fun fileBodyJob(
    actualFile: File,
    requestActualFileJob: Deferred<FileUploadInChunks>,
    isUploadWithBase64: Boolean
): MultipartBody.Part {
    return DaasFileBody.createFormData("File",
        actualFile.name, requestActualFileJob.await() as RequestBody, isUploadWithBase64)
}
