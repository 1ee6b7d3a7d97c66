/*
 * Callback with four arguments that ignores all of them, writes a debug log with the preview URL,
 * and returns false each time.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Logs the preview URL and lets Glide continue with default handling.
 */
internal class PreviewResourceReadyListener(
    private val previewUrl: String?,
) : Function4<GlideException?, Any?, Target<Drawable?>?, Boolean, Boolean> {
    /**
     * The parameters follow Glide's load-failed callback order: exception, model, target,
     * first-resource flag.
     */
    override fun invoke(
        exception: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean,
    ): Boolean {
        // A null URL is logged as the text null.
        AppLog.d("IncomingUrlPreviewItem", "showPreview onResourceReady previewURL: $previewUrl")
        return false
    }
}
