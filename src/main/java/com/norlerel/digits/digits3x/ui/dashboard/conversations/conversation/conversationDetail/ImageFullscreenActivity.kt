/*
 * Opens an image full screen and passes its intent extras on to the shared conversation view
 * model. onCreate reads the extras after super.onCreate, so the view model the base class sets up
 * is ready by then. The delete flag and message id are always set, while the two URLs are
 * forwarded only when present.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityImagefullscreenViewBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ImageFullscreenActivity :
    Hilt_ImageFullscreenActivity<ActivityImagefullscreenViewBinding, SharedConversationViewModel>(SharedConversationViewModel::class.java) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extract image URL from intent extras
        val imageUrl = intent.getStringExtra(IMAGE_URL)
        val thumbnailImageUrl = intent.getStringExtra(THUMBNAIL_URL)
        // A missing message id arrives as -1 and a missing delete flag as true, so the delete
        // option stays visible by default.
        val messageId = intent.getIntExtra(MESSAGE_ID, -1)
        var deleteVisibility = intent.getBooleanExtra(DELETE_VISIBILITY, true)
        viewModel.setDeleteVisibility(deleteVisibility)
        viewModel.setMessageId(messageId)
        thumbnailImageUrl?.let {
            viewModel.setImageThumbnail(it)
        }
        imageUrl?.let {
            viewModel.setImageUri(it)
        }

    }

    override val layoutId: Int = R.layout.activity_imagefullscreen_view

    companion object {
        const val IMAGE_URL = "image_url"
        const val THUMBNAIL_URL = "thumbnail_url"
        const val MESSAGE_ID = "message_id"
        const val DELETE_VISIBILITY = "delete_visibility"
        /**
         * Of these keys, only the first four are read in onCreate.
         */
        const val POSTION = "position"
        const val LINE_INFO = "line_info"
        const val MSTORE_URL = "m_store_url"
        const val TIMESTAMP = "timestamp"
    }
}
