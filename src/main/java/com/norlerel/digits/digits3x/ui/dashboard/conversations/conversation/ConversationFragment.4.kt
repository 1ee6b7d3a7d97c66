package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AUDIOS
import com.norlerel.digits.digits3x.data.VIDEOS
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.permissions.ext.requestLocationPermission
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGallery
import com.norlerel.digits.digits3x.util.KeyboardUtil
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.util.ContentType
import com.vanniktech.emoji.EmojiPopup
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import java.io.File

@AndroidEntryPoint
class ConversationFragment : Fragment(),
    AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener,
    ActionMode.Callback,
    View.OnClickListener,
    SlideNotifyListener,
    TextWatcher {

    private lateinit var binding: ConversationFragmentBinding

    val viewModel: ConversationViewModel by viewModels()
    private val sharedModel: SharedConversationViewModel by activityViewModels()

    private var emojiPopup: EmojiPopup? = null
    private var actionModeHelper: ActionModeHelper? = null
    private var mAudioMediaRecorder: AudioMediaRecorder? = null
    private var locationLauncher: ActivityResultLauncher<String>? = null

    private fun onPlayVideo(attachment: AttachmentEntity) {
        AppLog.d(
            TAG,
            "onPlayVideo type: ${attachment.contentType}, file:${attachment.fileName}"
        )
        // Any attachment that is neither video nor audio is ignored with no message.
        if (attachment.contentType !in ContentType.VIDEOS && attachment.contentType !in ContentType.AUDIOS)
            return
        val fileUri = attachment.fileUri
        val file =
            if (!fileUri.isNullOrEmpty()) File(fileUri) else null
        // A null or empty fileUri gives a null file and falls to the "does not exist" toast, as
        // does a path that is a directory.
        if (file?.isFile == true && file.exists()) {
            try {
                val mediaType = if (attachment.contentType in ContentType.AUDIOS) "audio/*" else "video/*"
                val intent = createMediaIntent(file, mediaType)
                intent?.let {
                    // Only audio sets this flag. It stops onPause from running the draft check
                    // while the external player covers the fragment, and onResume clears it again.
                    if (mediaType == "audio/*") viewModel.setAudioAttachmentPlayed(true)
                    requireContext().startActivity(it)
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Video startActivity error: ${e.message}", e)
                Toast.makeText(requireContext(), R.string.error_play_video, Toast.LENGTH_SHORT).show()
            }
        } else {
            AppLog.e(TAG, "File does not exist")
            Toast.makeText(requireContext(), R.string.file_does_not_exist, Toast.LENGTH_SHORT).show()
        }
    }

    private fun createMediaIntent(file: File, contentType: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        // The viewer app reads through a content URI, not the file path, so it needs this read
        // grant to open the file.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(
            FileProvider.getUriForFile(requireContext(), requireContext().packageName, file),
            contentType
        )
        // Returns the intent only if some activity can handle it. Otherwise it shows a toast and
        // returns null, so the caller starts nothing.
        return context?.let { intent.resolveActivity(it.packageManager) }?.let { intent } ?: run {
            Toast.makeText(context, R.string.error_play_content, Toast.LENGTH_SHORT).show()
            null
        }
    }

    fun onRequestLocationPermissionForEmergencyText(request: Boolean) {
        AppLog.d(TAG, "onRequestLocationPermissionForEmergencyText() request=$request")
        // Nothing is sent unless an emergency message is pending. If permission is granted,
        // location is added to the message. If it is denied, the message is still sent without
        // location.
        checkUserPermissions(this, PermissionUtil.emergencyLocationPermission) { isGranted ->
            if (viewModel.emergencyMessageClick.value?.isNotEmpty() == true) {
                if (isGranted)
                    viewModel.getLocationInformationAndSendMessage(viewModel.emergencyMessageClick.value.toString())
                else
                    viewModel.sendEmergencyMessage(viewModel.emergencyMessageClick.value.toString())
            }
        }
    }

    private fun attachMenuVisibilityChanged(isVisible: Boolean) {
        // The emoji popup and the attach menu are never shown together. Opening the menu dismisses
        // the popup and hides the soft keyboard.
        if (emojiPopup?.isShowing == true && isVisible) emojiPopup?.dismiss()
        if (!isVisible) checkOrientation(isLargeDevice, 0)
        else context?.getSystemService(InputMethodManager::class.java)?.let { inputMethod ->
            if (inputMethod.isActive) {
                inputMethod.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            }
        }
    }

    private fun onEmojiButtonClicked(isClicked: Boolean) {
        // Closes the attach menu before toggling the emoji popup, for the same mutual exclusion.
        if (viewModel.attachMenuVisibility.value == true) viewModel.toggleAttachVisibility()
        emojiPopup?.toggle()
    }

    private fun onAttachAppIconClick(info: ResolveInfo) {
        checkUserPermissions(this, PermissionUtil.readStoragePermissions) { granted ->
            if (granted) {
                val intent = Intent().apply {
                    // Starts the exact component chosen from the ResolveInfo, and only after
                    // storage permission is granted.
                    setClassName(info.activityInfo.packageName, info.activityInfo.name)
                }
                startActivity(intent)
            }
        }
    }

    private fun onUrlPreviewLoaded(position: Int?) {
        AppLog.d(TAG, "onUrlPreviewLoaded() position : $position")
        // A null position means there is no item to refresh.
        position?.let { pos ->
            binding.recyclerView.flexibleAdapter?.notifyItemChanged(pos)
        }
    }

    private fun setUpEmojiPopup() {
        emojiPopup =
            EmojiPopup.Builder.fromRootView(binding.rootView)
                .setOnEmojiPopupShownListener {
                    // While the popup is shown, the button offers a way back to the keyboard.
                    binding.emojiButton.setImageResource(R.drawable.ic_keyboard)
                }
                .setOnEmojiPopupDismissListener {
                    binding.emojiButton.setImageResource(R.drawable.ic_black_emoji_circle)
                }
                .build(binding.editText)
    }

    private var isLargeDevice: Boolean = false

    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume() threadId = $visibleConversationThreadId")
        // Resets the flag so that the next onPause saves the draft again.
        viewModel.setAudioAttachmentPlayed(false)
        viewModel.fetchParticipantsDone = false
        updateThreadId()
        // Opening the keyboard closes the attach menu.
        KeyboardUtil.addKeyboardToggleListener(activity as FragmentActivity) { isKeyboardVisible ->
            if (isKeyboardVisible && viewModel.attachMenuVisibility.value == true) viewModel.toggleAttachVisibility()
        }
        // On large devices the conversation comes from the activity-scoped shared model and
        // replaces the current id. A null selection leaves the id unchanged.
        if (isLargeDevice) {
            if (sharedModel.selectedConversation.value != null) {
                viewModel.conversationId = sharedModel.selectedConversation.value
            }
        }
    }

    override fun onPause() {
        super.onPause()
        AppLog.d(TAG, "onPause()")
        //Save local draft before quitting fragment
        if (!viewModel.isAudioAttachmentPlayed()) {
            viewModel.checkDraftMessageAvailability()
        }
        // 0 marks that no conversation is in front. The value lives in the companion object, so it
        // is one value per process, shared by every instance.
        visibleConversationThreadId = 0

        if (viewModel.isAudioPlayerPlaying) { //Stop audio if playing
            viewModel.audioPlayer?.handlePlayButtonClicked()
        }
        KeyboardUtil.removeKeyboardToggleListener { isKeyboardVisible ->
            if (isKeyboardVisible && viewModel.attachMenuVisibility.value == true) viewModel.toggleAttachVisibility()
        }
    }

    override fun onStop() {
        super.onStop()
        AppLog.d(TAG, "onStop()")
        closeSelectionMode()
        // Cached conversation data is cleared only on large devices.
        if (isLargeDevice) {
            viewModel.clearPreviousData()
        }
    }

    /** Stop the audio player if any audio message playing. */
    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy() isAdded=$isAdded, isDetached=$isDetached")
        try {
            // Errors from the player are logged rather than thrown, so teardown always completes.
            viewModel.audioPlayer?.stopPlayer()
        } catch (e: Exception) {
            AppLog.e(TAG, "onDestroy()  isAdded=$isAdded, isDetached=$isDetached", e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.d(TAG, "onDestroyView() ")
        // The viewModel outlives the view, so view-bound listeners and helpers are released here.
        actionModeHelper = null
        viewModel.setSlideListener(null)
    }

    private fun onAttachMenuClick(menuId: Int?) {
        when (menuId) {
            R.id.attachMenuLocation -> {
                requestLocationPermission(this) {
                    if (it) {
                        // The launcher's input is the map key string.
                        locationLauncher?.launch(Utils.getMapKey(activity?.applicationContext))
                    } else {
                        AppLog.d("ConversationFragment", "onAttachMenuClick() Location permission denied")
                    }
                }
            }

            R.id.attachMenuVideo -> {
                checkUserPermissions(this, PermissionUtil.readMediaImagesAndVideoPermissions) { granted ->
                    if (granted) {
                        // Videos use mode 1 and request code 3004, and images use mode 0 and
                        // request code 3002. The request code tells the two results apart in
                        // onActivityResult.
                        openGallery(
                            1,
                            3004
                        )
                    } else {
                        AppLog.d(
                            "ConversationFragment",
                            "onAttachMenuClick() Videos Gallery: Read image and video storage permission denied"
                        )
                    }
                }
            }

            R.id.attachMenuGallery -> {
                checkUserPermissions(this, PermissionUtil.readMediaImagesAndVideoPermissions) { granted ->
                    if (granted) {
                        openGallery(
                            0,
                            3002
                        )
                    } else {
                        AppLog.d(
                            "ConversationFragment",
                            "onAttachMenuClick() Images Gallery: Read image and video storage permission denied"
                        )
                    }
                }
            }

            R.id.attachMenuFile -> {
                checkUserPermissions(this, PermissionUtil.readStoragePermissions) { granted ->
                    if (granted) {
                        openFileManager()
                    } else {
                        AppLog.d(
                            "ConversationFragment",
                            "onAttachMenuClick() Videos Gallery: Read storage permission denied"
                        )
                    }
                }
            }

            R.id.attachMenuCamera -> {
                checkUserPermissions(this, PermissionUtil.cameraPermissions) { granted ->
                    if (granted) {
                        capturePicture()
                    } else {
                        AppLog.d(
                            "ConversationFragment",
                            "onAttachMenuClick() Take photo: Camera permission denied"
                        )
                    }
                }
            }

            R.id.attachMenuRecord -> {
                // Video capture checks only the camera permission set.
                checkUserPermissions(this, PermissionUtil.cameraPermissions) { granted ->
                    if (granted) {
                        captureVideo()
                    } else {
                        AppLog.d(
                            "ConversationFragment",
                            "onAttachMenuClick() Record video: Camera permission denied"
                        )
                    }
                }
            }

            R.id.attachMenuContact -> {
                openContacts()
            }

            // A tap only shows a hint. Recording starts from a long press in onRecordLongClick.
            R.id.attachMenuRecAudio -> {
                checkUserPermissions(this, PermissionUtil.microphonePermissions) { granted ->
                    if (granted) {
                        Toast.makeText(
                            context,
                            R.string.audio_record_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        AppLog.d(
                            "ConversationFragment",
                            "onAttachMenuClick() Record audio: Microphone permission denied"
                        )
                    }
                }
            }
        }
    }

    private fun openGallery(type: Int, requestCode: Int) {
        val intent = Intent(activity, OpenGallery::class.java).apply {
            putExtra("title", "")
            putExtra("mode", type)
            // The picker allows at most 10 selections.
            putExtra("maxSelection", 10)
        }
        startActivityForResult(intent, requestCode)
    }

    private fun onRecordLongClick(isMenuLongClicked: Boolean) {
        AppLog.d(TAG, "onRecordLongClick()-> Menu Long clicked ")
        if (isMenuLongClicked) {
            checkUserPermissions(this, PermissionUtil.microphonePermissions) { granted ->
                if (granted) {
                    // From here on, touch events on the record button go to the viewModel, which
                    // handles press and release while recording.
                    binding.attachMenu.attachMenuRecAudio.setOnTouchListener { v, event ->
                        viewModel.onRecordTouchListener(v, event)
                    }
                    if (mAudioMediaRecorder == null) { //Do not create AudioMediaRecorder object for every touch
                        val androidAudioManager =
                            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        mAudioMediaRecorder = AudioMediaRecorder(androidAudioManager, this)
                    }
                    viewModel.startAudioRecording(mAudioMediaRecorder)
                } else {
                    AppLog.d("ConversationFragment", "onRecordLongClick() Microphone permission denied")
                }
            }
        }
    }


    companion object {
        private const val TAG = "ConversationFragment"

        /**
         * One value per process, shared by all fragment instances. onPause sets it to 0.
         */
        private var visibleConversationThreadId = 0
    }

}
