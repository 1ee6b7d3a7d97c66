package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.daasManager.model.FileProgressCountingRequestBody
import okhttp3.RequestBody

internal fun createFileBodyRequest(matchingRequestId: String, sendFileRequestBody: RequestBody,
                          daasResultObserver: DaasMessagingResult, boundary: String?,
                          sendFileJsonString:String, emojiCountInFileName: Int): FileProgressCountingRequestBody {
    // Emojis in the file name need more bytes than their char count, so add 3 per emoji.
    val imdnContentLength=sendFileJsonString.length + (emojiCountInFileName * 3)
    // The boundary is quoted inside the content type. Example: a 120-char JSON string with 2
    // emojis gives an IMDN length of 126.
    return FileProgressCountingRequestBody(matchingRequestId, sendFileRequestBody,
        daasResultObserver,
        String.format("multipart/form-data; boundary=\"%s\"", boundary), imdnContentLength.toLong())
}
