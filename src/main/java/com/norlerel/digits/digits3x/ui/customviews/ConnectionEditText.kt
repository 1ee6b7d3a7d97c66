/*
 * Tells the keyboard which image MIME types it accepts and wraps the input connection so that
 * content committed from the keyboard reaches the listener. onCreateInputConnection adds the types
 * to the EditorInfo. It then wraps the base connection with a callback that forwards each commit
 * together with the same type array.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji.widget.EmojiAppCompatEditText
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * An emoji edit text that accepts image content committed from the keyboard
 * and hands it to [listener].
 */
class ConnectionEditText @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : EmojiAppCompatEditText(context, attr) {
    companion object {
        private val TAG = "ConnectionEditText"
    }

    /**
     * Only these four types are offered to the keyboard, and the listener receives this same array
     * to check incoming content against.
     */
    private val mContentMimeTypes = arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")

    interface OnCommitContentListener {
        fun onCommitContent(
            inputContentInfo: InputContentInfoCompat,
            flags: Int,
            opts: Bundle?,
            contentMimeTypes: Array<String>
        ): Boolean
    }

    var listener: OnCommitContentListener? = null

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(editorInfo)
        EditorInfoCompat.setContentMimeTypes(editorInfo, mContentMimeTypes)
        // With no listener set, the callback returns false, which tells the keyboard the content
        // was not accepted.
        val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts ->
            listener?.onCommitContent(inputContentInfo, flags, opts, mContentMimeTypes)
                ?: false
        }

        // When the base class offers no connection there is nothing to wrap, so the failure is
        // logged and null is returned.
        return if (inputConnection == null) {
            AppLog.e(TAG, "InputConnection is null")
            null
        } else {
            InputConnectionCompat.createWrapper(inputConnection, editorInfo, callback)
        }
    }
}
