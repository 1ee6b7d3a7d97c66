package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import kotlin.collections.copyOfRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Conversation screen that handles camera, audio, contact and media attachments, forwarding
 * results and spoken read-outs of chat messages.
 */
@AndroidEntryPoint
class ConversationFragment : Hilt_ConversationFragment(), AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener, ActionMode.Callback, View.OnClickListener,
    SlideNotifyListener, TextWatcher {

    companion object {
        private const val TAG = "ConversationFragment"
        private const val REQUEST_CONTACTS: Int = 103
    }

    private lateinit var binding: ConversationFragmentBinding
    private var isLargeDevice: Boolean = false

    private var filePath: String? = null

    override fun updateRecordingUI(isRecording: Boolean) {
        AppLog.d(TAG, "updateRecordingUI()==> isRecording: $isRecording")
        if (isRecording) {
            binding.recordTimer.base = SystemClock.elapsedRealtime()
            binding.recordTimer.start()
            binding.recordTimer.visibility = View.VISIBLE
            AppLog.d(TAG, "RecordTime started")
            binding.audioRecordingPhParent.visibility = View.VISIBLE
            binding.attachMenu.attachMenuRecAudio.setBgFrameDrawable(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.tm_magenta,
                        null
                    )
                )
            )
        } else {
            binding.recordTimer.stop()
            AppLog.d(TAG, "RecordTime stopped")
            binding.recordTimer.visibility = View.GONE
            binding.audioRecordingPhParent.visibility = View.GONE
            binding.attachMenu.attachMenuRecAudio.setBgFrameDrawable(null)
        }
    }

    private fun checkAndSendAudioNote(recordingFile: File?) {
        recordingFile ?: return
        val url = recordingFile.absolutePath
        val uri: Uri = Uri.parse(url)
        val mediaPlayer =
            MediaPlayer.create(activity, uri)
        if (mediaPlayer != null) {
            AppLog.d(TAG, mediaPlayer.duration.toString())
            // Recordings shorter than one second are not sent
            if (mediaPlayer.duration >= 1000) {
                // On large devices in landscape this hides the toolbar, since the default
                // visibility is GONE.
                checkOrientation(isLargeDevice)
                val absolutePath = recordingFile.absolutePath
                addAttachment(absolutePath)
            }
            mediaPlayer.release()
        }
    }

    private fun checkOrientation(
        isLargeDevice: Boolean, tabToolbarVisibility: Int = View.GONE
    ) {
        // Only large devices change toolbar visibility here.
        if (!isLargeDevice) {
            return
        }
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.toolbar.visibility = tabToolbarVisibility
        } else {
            binding.toolbar.visibility = View.VISIBLE
        }
    }
    private fun launchEmptyConversationForTablet(
        isLargeDevice: Boolean, emptyData: Boolean, binding: ConversationFragmentBinding
    ) {
        AppLog.d(TAG, "launchEmptyConversationForTablet() isLargeDevice=$isLargeDevice, emptyData=$emptyData")
        if (isLargeDevice) {
            if (emptyData) {
                // INVISIBLE keeps the views' layout space, so the empty state does not shift the
                // layout.
                binding.appBar.visibility = View.INVISIBLE
                binding.toolbar.visibility = View.INVISIBLE
                binding.composer.visibility = View.INVISIBLE
            } else {
                binding.appBar.visibility = View.VISIBLE
                binding.toolbar.visibility = View.VISIBLE
                binding.composer.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.d(
            TAG,
            "onActivityResult(), requestCode:$requestCode, resultCode:$resultCode, data:$data"
        )
        // This runs for every result, whatever the request or result code, before any attachment
        // is handled.
        BaseApplication.sInstance.defaultAppLock?.setPasscodeUnlocked(true)
        when (requestCode) {

            // These are the codes used by captureVideo and capturePicture; the captured file is
            // the one last recorded in filePath.
            102, 101 ->
                addAttachment(resultCode)

            3005,
            305 ->
                addAttachmentUri(data)

            3002, 3004 ->
                addAttachment(data)

            REQUEST_CONTACTS -> {
                data?.getStringExtra("contact_id")?.let {
                    observeVCard()
                    contactsViewModel.getContactAndCreateVCard(it)
                }
            }

            365 ->
                data?.getStringArrayExtra("forward_attachments")
                    ?.let { forwardMessages(it) }

            826 -> {
                // Forwarded attachments are handed over before the conversation id is set.
                data?.also {
                    val convId = it.getIntExtra("conversation_id", -1)
                    val forwardAttachments = it.getStringArrayExtra("forward_attachments")
                    forwardAttachments?.let { sharedModel.forwardAttachments(it) }
                    // A missing conversation_id arrives as -1 and is stored as null for both the
                    // current and the cached id.
                    sharedModel.setConversationId(if (convId == -1) null else convId)
                    sharedModel.setCachedConversationId(if (convId == -1) null else convId)
                }
            }
        }
    }

    private fun observeVCard() {
        val result = contactsViewModel.getShareVCardFile()

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        result.observe(viewLifecycleOwner) {
            val contact = it.first
            val vCardFile = it.second
            AppLog.d("ContactsViewModel", "from observing vCard, contact:${contact.contact_id}")
            val photoUri = contact.photoUri?.run { this.toString() }.orEmpty()
            val mLifecycleScope = lifecycleScope

            // Building the vCard attachment runs off the main thread.
            mLifecycleScope.launch(Dispatchers.IO) {
                observeVCardBlock(contact, this@ConversationFragment, photoUri, vCardFile)
            }
        }
    }


    private fun capturePicture() {
        // Both checks are needed: the device may have a camera while no app handles the capture
        // intent.
        if (!requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            AppLog.d(TAG, "No camera found.")
            Toast.makeText(activity, R.string.camera_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(requireActivity().packageManager) == null) {
            AppLog.d(TAG, "No camera found")
            Toast.makeText(activity, R.string.camera_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val photoURI: Uri = FileProvider.getUriForFile(
                requireActivity(),
                "com.valsaro.digits",
                createFile(".jpg")
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, 102)
        } catch (e: IOException) {
            AppLog.d(TAG, "Error creating image file")
            Toast.makeText(activity, R.string.error_creating_image_file, Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            AppLog.d(TAG, "dispatchTakePictureIntent() Camera permission denied. $e")
            Toast.makeText(activity, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
        }
    }

    private fun captureVideo() {
        if (!requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            AppLog.d(TAG, "No camera found")
            Toast.makeText(activity, R.string.camera_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (takeVideoIntent.resolveActivity(requireActivity().packageManager) == null) {
            AppLog.d(TAG, "No camera found")
            Toast.makeText(activity, R.string.camera_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val videoURI = FileProvider.getUriForFile(
                requireActivity(), "com.valsaro.digits", createFile(".mp4")
            )
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI)
            startActivityForResult(takeVideoIntent, 101)
        } catch (e: IOException) {
            AppLog.d(TAG, "Error creating video file")
            Toast.makeText(requireContext(), R.string.error_creating_video_file, Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            AppLog.d(TAG, "dispatchTakeVideoIntent() Camera permission denied")
            Toast.makeText(requireContext(), R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
        }
    }
    private fun openContacts() {
        val context = activity ?: return

        val intent = ContactsActivity.getIntent(context)
        startActivityForResult(intent, REQUEST_CONTACTS)
    }

    @Throws(IOException::class)
    fun createFile(extension: String): File {
        val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (storageDir != null) {
            // mkdirs returns false when the directory already exists, so this only logs the first
            // creation.
            if (storageDir.mkdirs()) {
                AppLog.d("CameraActivity", "Created new storage directory.")
            }
        }
        val image = FileUtils.createRandomlyNamedFile(extension, storageDir);

        // Only the most recent file is kept. A second capture started before the first result
        // arrives replaces it, so that result attaches the newer file.
        filePath = image.absolutePath
        return image
    }

    private fun addAttachment(path: String) {
        val uri = Uri.parse(path)
        val file = File(path)
        if (uri != null) {
            val mLifecycleScope = lifecycleScope
            mLifecycleScope.launch(Dispatchers.IO) {
                // file.length() is read on the IO dispatcher and is 0 if the camera wrote nothing.
                viewModel.addAttachment(MediaFileData(path, file.length()))
            }
        } else {
            Toast.makeText(requireContext(), R.string.error_retrieving_file, Toast.LENGTH_SHORT).show()
        }
    }

    private fun addAttachment(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Covers a result arriving when no file was created, for example after the fragment was
        // recreated.
        filePath ?: return
        addAttachment(filePath.orEmpty())
    }

    private fun addAttachment(data: Intent?) {
        // Null when there is no data or no such extra; the view model receives it as is.
        val pathList = data?.getParcelableArrayListExtra<MediaFileData>(
            "seletedmedia_file_path_list"
        )
        viewModel.addAttachment(pathList)
    }

    private fun addAttachmentUri(data: Intent?) {
        data ?: return

        // Only the presence of the extra marks a voicemail; its value is ignored.
        val isVoiceMail = data.hasExtra("extra_voicemail_storage_type")
        // A Uri in EXTRA_STREAM takes priority over the intent data.
        val mediaUri: Uri? = when (val streamExtra = data.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)) {
            is Uri -> streamExtra
            else -> data.data
        }

        mediaUri ?: return
        val mLifecycleScope = lifecycleScope
        mLifecycleScope.launch(Dispatchers.IO) {
            viewModel.addAttachmentUri(mediaUri, isVoiceMail = isVoiceMail)
        }
    }

    private fun readOutOnChatMsg(args: Pair<String, Array<Any>?>?) {
        AppLog.d(TAG, "readOutOnChatMsg() == args: $args")
        if (args != null) {
            args.second?.run {
                // Layout of args.second: [0] is a format string resource, [1] a string resource
                // used as the first format argument, and the rest are the remaining arguments.
                // With fewer than three elements nothing is read out. For example, [fmt, label, 7]
                // reads getString(fmt, getString(label), 7).
                if (this.size >= 3) {
                    val readOut =
                        getString(this[0] as Int, getString(this[1] as Int), *this.copyOfRange(2, this.size))
                    AppLog.d(TAG, "readOutOnChatMsg() == readOut: $readOut")
                    context?.let { Utils.readOutData(it, readOut) }
                }
            }
        }
    }

    /**
     * The first element must be an Int string resource, or no toast is shown. Any further elements
     * are format arguments, so [id, 5] shows getString(id, 5), while [id] alone uses the plain
     * string.
     */
    private fun onMessageToast(args: Array<Any?>) {
        (args.firstOrNull() as? Int)?.also { stringId ->
            Toast.makeText(context, args.size.takeIf { size -> size > 1 }
                ?.let { size -> getString(stringId, *args.copyOfRange(1, size)) } ?: getString(stringId), Toast.LENGTH_SHORT)
                .show()
        }
    }

}
