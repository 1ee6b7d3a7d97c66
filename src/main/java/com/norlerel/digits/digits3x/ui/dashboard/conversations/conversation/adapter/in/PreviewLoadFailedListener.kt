/*
 * Callback with five arguments that ignores all of them, writes an error log with the preview URL
 * fixed at construction, and returns false each time.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Logs the preview URL and lets Glide continue with default handling.
 */
internal class PreviewLoadFailedListener(
    private val previewUrl: String,
) : Function5<Drawable?, Any?, Target<Drawable?>?, DataSource?, Boolean, Boolean> {
    /**
     * The parameter order follows Glide's resource-ready callback: resource, model, target, data
     * source, first-resource flag.
     */
    override fun invoke(
        drawable: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        AppLog.e("IncomingUrlPreviewItem", "showPreview onLoadFailed previewURL: $previewUrl")
        return false
    }
}
