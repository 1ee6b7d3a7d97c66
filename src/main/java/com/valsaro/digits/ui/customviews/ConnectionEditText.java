/*
 * Lets keyboards commit rich content, meaning PNG, GIF, JPEG or WebP images, into the field. When
 * an input connection is created, the view advertises those MIME types in the EditorInfo. It wraps
 * the connection so committed content goes to the Listener set with setListener. With no listener,
 * every commit is refused.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji.widget.EmojiAppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * An edit text that accepts images committed from the keyboard and hands them to its listener.
 */
public class ConnectionEditText extends EmojiAppCompatEditText {

    public interface Listener {
        /**
         * Return true when the content was handled. False tells the keyboard the commit was
         * rejected.
         */
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts, String[] contentMimeTypes);
    }

    /**
     * The same array is both advertised to the keyboard and passed to the listener, so both always
     * agree on the accepted types.
     */
    private final String[] mContentMimeTypes = new String[]{"image/png", "image/gif", "image/jpeg", "image/webp"};
    private Listener mListener;

    public ConnectionEditText(Context context) {
        super(context);
    }

    public ConnectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        if (inputConnection == null) {
            // With no underlying connection there is nothing to wrap, and the MIME types are not
            // advertised.
            return null;
        }
        // The types must be set on the EditorInfo before the connection is returned, because the
        // keyboard decides from them whether to offer image content.
        EditorInfoCompat.setContentMimeTypes(editorInfo, mContentMimeTypes);
        return InputConnectionCompat.createWrapper(inputConnection, editorInfo,
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                        // mListener is read at commit time, so a listener set after the connection
                        // was created still receives content.
                        return mListener != null && mListener.onCommitContent(inputContentInfo, flags, opts, mContentMimeTypes);
                    }
                });
    }
}
