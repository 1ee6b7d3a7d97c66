/*
 * Shows one image attachment full screen and turns the image screen's UI events into activity
 * results, new activities, toasts and permission prompts. In onCreateView the layout is bound to
 * the fragment-scoped ImageEventViewModel, which is then fed the image URI, thumbnail, message id
 * and delete visibility published by the activity-scoped SharedConversationViewModel. Back,
 * delete, download, forward and toast events flow back from ImageEventViewModel to the handlers
 * here. Showing the image and saving an attachment both pass through checkUserPermissions when
 * storage access is needed.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ImageFullscreenviewBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class ImageFullscreenViewFragment : Hilt_ImageFullscreenViewFragment() {
    val viewModel: ImageEventViewModel by viewModels()
    private lateinit var binding: ImageFullscreenviewBinding

    private val sharedModel: SharedConversationViewModel by activityViewModels()
    private val conversationViewModel: ConversationViewModel by activityViewModels()
    private var isLargeDevice: Boolean = false

    companion object {
        private const val TAG = "ImageFullscreenViewFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ImageFullscreenviewBinding.inflate(
            inflater,
            container,
            false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewmodel = viewModel

        // Read once per view creation; onForwardClick uses it to choose between returning a result
        // and starting the picker.
        isLargeDevice = getResources().getBoolean(R.bool.is_tablet)

        conversationViewModel.updateNewMessageIndicatorFromFullScreenView()

        sharedModel.deleteVisibility.observe(
            viewLifecycleOwner,
            viewModel::setDeleteVisibility
        )

        // The URI is not handed straight to the view model; handleImgUri first checks that it can
        // be read.
        sharedModel.imgUri.observe(
            viewLifecycleOwner,
            this::handleImgUri
        )
        sharedModel.thumbnailUri.observe(
            viewLifecycleOwner,
            viewModel::setImageThumbnailUri
        )

        sharedModel.msgId.observe(
            viewLifecycleOwner,
            viewModel::setmessageId
        )

        viewModel.backClick.observe(viewLifecycleOwner, {
            activity?.onBackPressed()
        })

        viewModel.deleteMsg.observe(
            viewLifecycleOwner,
            {
                // Null and every value except -1 pass, so -1 means no deletion. For example, 5
                // finishes the activity with RESULT_OK and delete_msg=5, while null still finishes
                // it, with a null extra.
                if (it == null || it != -1) {
                    val intent = Intent().putExtra("delete_msg", it)
                    // update new message indicator
                    conversationViewModel.updateNewMessageIndicatorFromFullScreenView()
                    activity?.apply {
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            })

        viewModel.downloadClicked.observe(viewLifecycleOwner, {
            // Null or empty paths from the view model are ignored.
            if (!it.isNullOrEmpty()) (downloadMessage(it))
        })

        viewModel.forwardClick.observe(viewLifecycleOwner, {
            onForwardClick(it)
        })

        viewModel.messageToast.observe(viewLifecycleOwner, {
            onMessageToast(it)
        })
        return binding.root
    }

    fun onForwardClick(filepath: String?) {
        if (filepath.isNullOrEmpty())
            return

        val filePathArray = mutableListOf("file://" + filepath).toTypedArray()
        val intent = Intent(context, ContactPickerActivity::class.java).apply {
            putExtra("forward_attachments", filePathArray)
        }
        // On tablets the picker intent is returned to the calling activity as its result and this
        // activity finishes; on other devices ContactPickerActivity is launched on top.
        if(isLargeDevice){
            activity?.apply {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            startActivity(intent)
        }
    }

    fun onMessageToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun downloadMessage(items: String) {
        AppLog.d(TAG, "downloadMessage() items=$items")

        // Saving happens only inside the callback after the permission is granted; a denial is
        // just logged.
        checkUserPermissions(
            PermissionUtil.writeStoragePermissions,
        ) { result ->
            if (result) {
                //save if permission is granted
                viewModel.downloadAttachment(items, context?.applicationContext)
            } else {
                AppLog.d(TAG, "downloadMessage() write storage permission denied")
            }
        }
    }

    fun handleImgUri(imgUri: String) {
        AppLog.d(TAG, "handleImgUri() imgUri=$imgUri")
        // probe read access; a SecurityException means the storage permission is missing
        try {
            context?.apply {
                // The cursor is closed at once because only whether the query throws matters; with
                // a null context nothing is queried and the URI is set directly.
                contentResolver?.query(Uri.parse(imgUri), arrayOf("_id"), null, null, null)?.close()
            }
            viewModel.setImgUri(imgUri)
        } catch (se: SecurityException) {
            // Only a SecurityException leads to the permission request, and once it is granted the
            // URI is set without probing again.
            checkUserPermissions(
                PermissionUtil.readMediaImagesAndVideoPermissions,
            ) { result ->
                if (result) {
                    //show the image if permission is granted
                    viewModel.setImgUri(imgUri)
                } else {
                    AppLog.d(TAG, "handleImgUri() read storage permission denied")
                }
            }
        }
    }
}
