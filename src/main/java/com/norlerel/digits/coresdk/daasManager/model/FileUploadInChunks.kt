/*
 * Streams a file as an OkHttp request body in 11400-byte chunks and writes each chunk either raw
 * or Base64-encoded. While it writes, it reports progress to a DaasMessagingResult by posting
 * ProgressUpdater runnables to the main looper. contentType guesses the media type from the file
 * name's extension. contentLength returns the length the caller passed in, so that value must
 * equal the bytes writeTo actually emits in the chosen mode.
 */
package com.norlerel.digits.coresdk.daasManager.model

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.MimeTypeMap
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class FileUploadInChunks(matchingRequestId:String, val mFile: File, val mDaasResultObserver: DaasMessagingResult,
                         val mEncodedContentLength : Long, val mIsUploadWithBase64:Boolean):
        RequestBody() {
    val TAG by lazy { FileUploadInChunks::class.java.simpleName }
    /**
     * Minimum gap in milliseconds between progress posts, compared against
     * System.currentTimeMillis deltas.
     */
    private val FT_UPLOAD_PROGRESS_INTERVAL = 10
    val matchingRequestId = matchingRequestId


    override fun contentType(): MediaType? {
        mFile?.let {
            val requestType = getMimeType(it.name)
            SdkLog.d(TAG, "FileUploadInChunks => MimeType: $requestType")
            requestType?.let {
                return requestType.toMediaTypeOrNull()
            }
        }

        // Used when the name has no extension or MimeTypeMap knows none for it.
        return "image/jpeg".toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        // Each chunk is Base64-encoded on its own; because 11400 = 3 × 3800, a full chunk never
        // ends partway through a 3-byte group, so only the last chunk can encode a short group.
        val buffer = ByteArray(11400)
        val fileInputStream = FileInputStream(mFile)
        var bytesWritten = 0L
        var lastNotifiedUploadTime = 0L

        try {
            val uiHandler = Handler(Looper.getMainLooper())

            SdkLog.d(TAG, "writeTo: file length: " + mFile.length())
            do {
                val read = fileInputStream.read(buffer)
                if (read != -1){
                    if (fileLength > 0){
                        // Post progress to the main thread at most once per interval
                        val currentTime = System.currentTimeMillis()
                        // Progress is posted before the chunk is written, so it reports the bytes
                        // sent up to the previous chunk. Since lastNotifiedUploadTime starts at 0,
                        // the first chunk always posts 0 uploaded, and a 0-length file skips these
                        // posts.
                        if ((currentTime - lastNotifiedUploadTime) > FT_UPLOAD_PROGRESS_INTERVAL) {
                            uiHandler.post(ProgressUpdater(matchingRequestId, bytesWritten, fileLength, mDaasResultObserver))
                            lastNotifiedUploadTime = currentTime
                        }
                    }
                    if(mIsUploadWithBase64)
                    {
                        val buffer1 = Base64.encode(buffer, 0, read, Base64.NO_PADDING)
                        // Progress counts raw file bytes, not encoded bytes, so it stays
                        // comparable with fileLength.
                        bytesWritten += read.toLong()
                        sink.write(buffer1)
                    }
                    else
                    {
                        bytesWritten += read.toLong()
                        sink.write(buffer, 0, read)
                    }
                }
            } while (read != -1)

            SdkLog.d(TAG, "writeTo: DONE, file size: ${mFile.length()}, uploaded: $bytesWritten")
            // This final post always reports the full count, even for an empty file or when the
            // last in-loop post was throttled.
            uiHandler.post(ProgressUpdater(matchingRequestId, bytesWritten, fileLength, mDaasResultObserver))
        } finally {
            // Closes the stream on both normal exit and a failed read or write; any IOException
            // still propagates to OkHttp.
            fileInputStream.close()
        }
    }

    fun getMimeType(url: String): String? {
        var type: String? = null

        if (url.lastIndexOf(".") != -1) {
            // Takes the text after the last dot, so "scan.v2.pdf" yields "pdf"; a name without a
            // dot returns null.
            val extension = url.substring(url.lastIndexOf(".") + 1)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }

        return type
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return mEncodedContentLength
    }

    class ProgressUpdater(matchingRequestId:String, val mUploaded: Long, private val mTotal: Long,private val mDaasResultObserver: DaasMessagingResult) : Runnable {
        val matchingRequestId = matchingRequestId
        override fun run() {
            // The observer receives the total before the uploaded count.
            mDaasResultObserver?.onProgressUpdate(matchingRequestId,mTotal, mUploaded)
        }
    }
}
