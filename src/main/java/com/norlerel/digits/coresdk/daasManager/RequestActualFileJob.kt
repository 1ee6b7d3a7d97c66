/*
 * Builds a FileUploadInChunks from its arguments, unchanged, without suspending. Its result type
 * is the one that fileBodyJob awaits through a Deferred.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.daasManager.model.FileUploadInChunks
import java.io.File

internal suspend fun requestActualFileJob(
    matchingRequestId: String,
    actualFile: File,
    daasResultObserver: DaasMessagingResult,
    encodedContentLength: Long,
    isUploadWithBase64: Boolean
) : FileUploadInChunks {
    return FileUploadInChunks(
        matchingRequestId,
        actualFile,
        daasResultObserver,
        encodedContentLength,
        isUploadWithBase64
    )
}
