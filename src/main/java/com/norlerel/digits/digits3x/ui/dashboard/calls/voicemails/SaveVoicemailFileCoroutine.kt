/*
 * Copies a local voicemail file to a DocumentFile destination through the content resolver, then
 * shows a saved toast through the view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import com.norlerel.digits.digits3x.R
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

class SaveVoicemailFileCoroutine(
    private val src: File,
    private val context: Context,
    private val dst: DocumentFile,
    private val viewModel: VoicemailsViewModel
) {
    suspend fun run() {
        val inputStream = FileInputStream(src)
        var outputStream: OutputStream? = null
        try {
            context.contentResolver?.apply {
                outputStream = openOutputStream(dst.uri)
            }

            // Copies in 1 KB chunks until read returns -1. If no output stream was opened, the
            // file is still read but nothing is written.
            val buf = ByteArray(1024)
            var len: Int = inputStream.read(buf)
            while (len > 0) {
                outputStream?.write(buf, 0, len)
                len = inputStream.read(buf)
            }
        } finally {
            // The nested finally still closes the output stream if closing the input throws. The
            // toast below is reached only when nothing threw.
            try {
                inputStream.close()
            } finally {
                outputStream?.close()
            }
        }
        viewModel.displayToast(context.getString(R.string.voicemail_save_msg))
    }

}
