/*
 * Reads a whole file as text in the given charset, returning null if the path or charset is null
 * or empty, if the file holds no characters, or if opening or reading fails. Opening, reading and
 * closing all run on the IO dispatcher.
 */
package com.norlerel.digits.messagingsdk.conversation.utils

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class will provide the help functions for multipart message
 */
object MultipartUtils {
    private const val TAG = "MultipartUtils"

    suspend fun getSmallTextFromFile(filePath: String?, charSet: String?): String? {
        MsgSdkLog.d(TAG, "in getSmallTextFromFile()")
        if (filePath.isNullOrEmpty() || charSet.isNullOrEmpty()) {
            return null
        }
        var isr: InputStreamReader? = null
        try {
            isr = withContext(Dispatchers.IO) {
                InputStreamReader(
                    FileInputStream(filePath), charSet
                )
            }
            val stringBuffer = StringBuffer()
            while (true) {
                // Only the first charsRead chars are appended, so a 5000-char file appends 2048,
                // then 2048, then 904.
                val buffer = CharArray(2048)
                val charsRead = withContext(Dispatchers.IO) {
                    isr.read(buffer)
                }
                // read returns -1 at end of stream, which ends the loop.
                if (charsRead > -1) {
                    stringBuffer.append(String(buffer, 0, charsRead))
                } else {
                    break
                }
            }
            // An empty file yields null, just like a failure.
            return if (!stringBuffer.toString().isEmpty()) {
                stringBuffer.toString()
            } else {
                null
            }
        } catch (e: IOException) {
            MsgSdkLog.e(TAG, "getSmallTextFromFile(), exception:$e")
        } catch (e: Exception) {
            MsgSdkLog.e(TAG, "getSmallTextFromFile(), exception:$e")
        } finally {
            // Errors from close are logged and swallowed, leaving the result unchanged.
            try {
                withContext(Dispatchers.IO) {
                    isr?.close()
                }
            } catch (ee: Exception) {
                MsgSdkLog.e(TAG, "getSmallTextFromFile, exception:$ee")
            }
        }
        // Reached only after an exception is caught and logged.
        return null
    }
}
