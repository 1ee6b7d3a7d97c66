/*
 * Wraps another request body so that writing it reports upload progress to a DaasMessagingResult.
 * writeTo sends the wrapped body's bytes through a CountingSink, which keeps a running total.
 * Unless that sink was built during the first pass, it posts a ProgressUpdater to the main thread
 * for each chunk. IS_PRE_UPLOAD is read when each CountingSink is built and is cleared after the
 * first writeTo completes, so only the second and later passes produce callbacks.
 */
package com.norlerel.digits.coresdk.daasManager.model

import android.os.Handler
import android.os.Looper
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class FileProgressCountingRequestBody(
    val matchingRequestId: String,
    val requestBody: RequestBody,
    val daasResultObserver: DaasMessagingResult,
    private val mContentType: String,
    private val encodedContentLength: Long
) : RequestBody() {

    val TAG = "FileProgressCountingRequestBody"
    /**
     * Copied by value into each new CountingSink, so clearing it at the end of writeTo affects
     * only later passes, not the sink already in use.
     */
    var IS_PRE_UPLOAD: Boolean = true

    class CountingSink(
        sink: Sink,
        val matchingRequestId: String,
        val daasResultObserver: DaasMessagingResult,
        val encodedContentLength: Long,
        var isPreUpload: Boolean
    ) : ForwardingSink(sink) {
        /**
         * Kept per sink, and writeTo builds a new CountingSink on every pass, so each pass counts
         * from zero.
         */
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            // Forwarded first, so bytes are counted only after the underlying write returned
            // without throwing.
            super.write(source, byteCount)
            bytesWritten += byteCount

            SdkLog.d(
                "CountingSink",
                "MSRP FT progress bytes, currentByteCount:$byteCount, TotalWritten:$bytesWritten, actualContentLength:$encodedContentLength, isPreUpload:$isPreUpload"
            )
            if (isPreUpload.not()) {
                // Runs the observer on the main thread after this write returns. Each post
                // captures bytesWritten at that moment, e.g. chunks of 8192 and 3616 bytes post
                // 8192, then 11808.
                val handler = Handler(Looper.getMainLooper())
                val progressUpdator = ProgressUpdater(
                    matchingRequestId,
                    bytesWritten,
                    encodedContentLength,
                    daasResultObserver
                )
                handler.post(progressUpdator)
            }
        }
    }

    /**
     * Reports the upload progress of a request to the result observer.
     */
    class ProgressUpdater(
        val matchingRequestId: String,
        val uploadedLength: Long,
        private val totalLength: Long,
        private val daasResultObserver: DaasMessagingResult
    ) : Runnable {

        override fun run() {
            // Arguments go total before uploaded, the reverse of this class's constructor order.
            daasResultObserver.onProgressUpdate(matchingRequestId, totalLength, uploadedLength)
        }
    }

    override fun contentType(): MediaType? {
        // An unparsable mContentType gives null, so this body then supplies no content type.
        return mContentType.toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        // Taken from the constructor, not from requestBody; it must equal the bytes the wrapped
        // body writes, and it is also the total reported in progress callbacks.
        return encodedContentLength
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = CountingSink(
            sink,
            matchingRequestId,
            daasResultObserver,
            encodedContentLength,
            IS_PRE_UPLOAD
        ).buffer()
        requestBody.writeTo(bufferedSink)
        // Pushes out the last partly filled buffer; without it the final bytes would not reach the
        // CountingSink or the underlying sink before writeTo returns.
        bufferedSink.flush()
        // Cleared only after a complete write, so if the first pass throws, the next pass is still
        // treated as pre-upload and reports nothing.
        IS_PRE_UPLOAD = false
    }
}
