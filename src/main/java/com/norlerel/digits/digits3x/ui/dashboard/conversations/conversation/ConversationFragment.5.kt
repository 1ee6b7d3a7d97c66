package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.view.ActionMode
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AUDIOS
import com.norlerel.digits.digits3x.data.DOCUMENTS
import com.norlerel.digits.digits3x.data.IMAGES
import com.norlerel.digits.digits3x.data.VIDEOS
import com.norlerel.digits.digits3x.databinding.LayoutTextRecyclerViewBinding
import com.norlerel.digits.digits3x.databinding.LayoutVCardMenuDialogBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.AdapterLines
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageFullscreenActivity
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.containsNotNull
import com.norlerel.digits.messagingsdk.util.ContentType
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

@AndroidEntryPoint
class ConversationFragment :
    Hilt_ConversationFragment(),
    AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener,
    ActionMode.Callback,
    View.OnClickListener,
    SlideNotifyListener,
    TextWatcher {

    private var imageLauncher: ActivityResultLauncher<Intent>? = null

    private var callItem: MenuItem? = null
    /**
     * This stays null until lines are set, and it is passed as is to the outgoing call.
     */
    private var activeLineList: List<LinesEntity>? = null

    private var isLargeDevice = false

    private fun openFileManager() {
        val type = "*/*"
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = type
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            // The request code 3005 is how the result is matched when it comes back. A device with
            // no picker gets a toast instead.
            startActivityForResult(intent, 3005)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                getString(R.string.install_file_manager),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun onAttachmentClicked(pair: Pair<AttachmentEntity, Int>) {
        AppLog.d("ConversationFragment", "onAttachmentClicked() pair=$pair")

        val position = pair.second
        // A non-negative position while action mode is on toggles selection instead of opening the
        // attachment.
        if (position >= 0 && isActionModeEnabled()) {
            onItemClick(position)
            return
        }

        val attachment = pair.first
        // The first matching branch wins, and a content type that matches no branch does nothing.
        when (attachment.contentType) {
            2 -> {
                launchLocation(attachment)
            }

            in ContentType.IMAGES -> {
                // The delete option is offered only when the attachment came with a list position.
                launchImageOnFullscreen(attachment, position >= 0)
            }

            3 -> {
                // A blank metaUrl falls back to websiteUrl, which may be null. viewUrl then does
                // nothing.
                val url = if (!attachment.metaUrl.isNullOrBlank()) {
                    attachment.metaUrl
                } else {
                    attachment.websiteUrl
                }
                viewUrl(url)
            }

            in ContentType.VIDEOS -> {
                onPlayVideo(attachment)
            }

            in ContentType.AUDIOS -> {
                // Audio attachments use the same player path as video.
                onPlayVideo(attachment)
            }

            37 -> {
                showVCard(attachment)
            }

            in ContentType.DOCUMENTS -> {
                openDocument(attachment)
            }
        }
    }

    private fun onVcardClicked(attachment: AttachmentEntity) {
        showPreviewVCard(attachment)
    }

    private fun launchLocation(attachment: AttachmentEntity) {
        // When there is no label, a plus sign is stripped from the longitude on the attachment
        // itself, so the log and the geo URI below both see the stripped value. For example,
        // latitude "12.5" and longitude "+45.1" give the label "12.5,45.1".
        val label = if (attachment.label.isNullOrEmpty()) {
            if (containsNotNull(attachment.longitude, "+")) {
                attachment.longitude = attachment.longitude?.replace("+", "")
            }
            "${attachment.latitude},${attachment.longitude}"
        } else {
            attachment.label
        }
        val configUri = getLocationUri(attachment.latitude, attachment.longitude, label)
        AppLog.d(
            "ConversationFragment",
            "launchLocation(), latitude: ${attachment.latitude}, longitude: ${attachment.longitude}"
                    + ", label: ${attachment.label},configUri: $configUri"
        )
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(configUri)))
    }

    private fun openDocument(attachment: AttachmentEntity) {
        attachment.fileUri?.let {
            val file = File(it)
            context?.let { _ ->
                FileUtils.getExtensionFromFileUrl(it)?.let { extension ->
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        ?: getString(R.string.application_content_type, extension)
                    val intent = createMediaIntent(file, mimeType)
                    // With no extension, or if createMediaIntent returns null, nothing is opened.
                    intent?.let { startActivity(it) }
                }
            }
        }
    }

    /**
     * The label is URI-encoded, so "My place" becomes "geo:12.5,45.1?q=My%20place". A null
     * coordinate is formatted as the text "null".
     */
    private fun getLocationUri(latitude: String?, longitude: String?, label: String? = null): String {
        return if (label.isNullOrEmpty()) {
            String.format(Locale.ENGLISH, "geo:%s,%s", latitude, longitude)
        } else {
            String.format(
                Locale.ENGLISH,
                "geo:%s,%s?q=%s",
                latitude,
                longitude,
                Uri.encode(label)
            )
        }
    }

    private fun showPreviewVCard(attachment: AttachmentEntity) {
        val filePath = attachment.fileUri
        if (filePath.isNullOrEmpty())
            return

        val file = File(filePath)
        // isFile is already false for a missing path, so either check alone rejects it.
        if (!file.isFile || !file.exists()) {
            AppLog.e("ConversationFragment", "showvCard()-> File does not exist")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            Uri.fromFile(file)
            // The read grant lets the viewing app open the content URI without storage access.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The FileProvider authority is the package name, so it must match the provider
            // declared for this app. A file outside the provider's paths makes getUriForFile
            // throw, which the catch below logs.
            intent.setDataAndType(
                FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName,
                    file
                ), null
            );
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.e("ConversationFragment", "showvCard()-> error: $e")
        }
    }

    private fun showVCard(attachment: AttachmentEntity) {
        attachment.fileUri?.let { fileUri ->
            AppLog.d("ConversationFragment", "showVCard(), fileUri: $fileUri")
            // Without a context the dialog is null, and every later call on it is skipped, so
            // nothing is shown.
            val bottomSheetDialog =
                context?.let { BottomSheetDialog(it, R.style.SheetDialog) }
            val binding = LayoutVCardMenuDialogBinding.inflate(layoutInflater, null, false)
            binding.tvSaveToDigits.setOnClickListener {
                bottomSheetDialog?.dismiss()
                activity?.let { act ->
                    lifecycleScope.launch {
                        saveVCardToDigits(this@ConversationFragment, act, attachment)
                    }
                }
            }
            binding.tvShare.setOnClickListener {
                bottomSheetDialog?.dismiss()
                doShare(fileUri, attachment.fileType)
            }
            bottomSheetDialog?.setCancelable(true)
            bottomSheetDialog?.setContentView(binding.root)
            val behaviour = bottomSheetDialog?.behavior
            // The sheet opens fully expanded so all options are visible without dragging.
            behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetDialog?.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // The home (up) button behaves exactly like back.
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.conversation, menu)

        // callItem is cached only after inflation, because toggleMenuVisibility needs it.
        callItem = menu.findItem(R.id.call)
        toggleMenuVisibility()
    }

    private fun openConversationDetailScreen() {
        val intent = Intent(activity, ConversationDetailActivity::class.java)
        intent.putExtra("conversation_id", viewModel.conversationId)
        startActivity(intent)
    }

    /**
     * registerForActivityResult must run before the fragment reaches STARTED, or it throws
     * IllegalStateException.
     */
    private fun createActivityResultLauncher(): ActivityResultLauncher<String> =
        registerForActivityResult(
            object : ActivityResultContract<String, Place?>() {
                override fun createIntent(context: Context, input: String) =
                    CustomPlacePicker.build(requireActivity(), input)

                // A null intent, as when the picker is cancelled, yields a null Place that is
                // still passed on. The result code is not checked.
                override fun parseResult(resultCode: Int, intent: Intent?) =
                    intent?.let { data -> Autocomplete.getPlaceFromIntent(data) }
            },
        ) { place -> viewModel.parsePlacePickerResponse(place) }

    private fun startCall(pair: Pair<String?, String?>?) {
        if (pair == null) {
            return
        }
        // A call needs both values. A null pair is ignored silently, while a partial pair shows
        // the no-lines toast.
        if (pair.first != null && pair.second != null) {
            if (Utils.checkIfInternetAndShowError(connectivityUtils, activity)) {
                initiateCall()
            }
        } else {
            Toast.makeText(context, R.string.dialer_no_lines, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initiateCall() {
        requestCallPermissions { isGranted ->
            if (isGranted) {
                // This reads the participants at the moment permission is granted, not when
                // startCall ran.
                val event = viewModel.callParticipants.value
                Utils.initiateOutgoingCall(
                    activity,
                    event?.first,
                    false,
                    event?.second,
                    activeLineList
                )
            } else {
                AppLog.d(
                    "ConversationFragment",
                    "initiateCall() Can't initiate call. Microphone or Phone permissions not granted"
                )
            }
        }
    }


    /**
     * The dialog layout is inflated with no parent, because the bottom sheet supplies the
     * container.
     */
    @SuppressLint("InflateParams")
    private fun showDialog(number: String) {
        context?.let { context ->

            val bottomSheetDialog = BottomSheetDialog(
                context,
                R.style.SheetDialog
            )
            val view: View = LayoutInflater.from(context)
                .inflate(
                    R.layout.dialog_hyper_link,
                    null
                )
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetDialog.show()

            val message = view.findViewById<TextView>(R.id.message)
            val call = view.findViewById<TextView>(R.id.call)
            val cancel = view.findViewById<TextView>(R.id.cancel)

            // The call flag is set before fetchActiveLines in both handlers, so it is already in
            // place when the lines come back.
            message.setOnClickListener {
                viewModel.setMakeCallOptionClicked(false)
                viewModel.fetchActiveLines(number)
                bottomSheetDialog.dismiss()
            }

            call.setOnClickListener {
                viewModel.setMakeCallOptionClicked(true)
                viewModel.fetchActiveLines(number)
                bottomSheetDialog.dismiss()
            }

            cancel.setOnClickListener {
                bottomSheetDialog.dismiss()
            }
        }
    }

    private fun showLinePickerDialog(
        linesList: List<LinesEntity>?,
        message: Int,
        onLineClicked: (entity: LinesEntity) -> Unit
    ) {
        val viewBinding = LayoutTextRecyclerViewBinding.inflate(layoutInflater, null, false)
        val linePickerAdapter = AdapterLines()
        viewBinding.rv.adapter = linePickerAdapter
        // A null list leaves the picker empty, but the dialog is still shown.
        if (linesList != null) {
            linePickerAdapter.updateAdapter(linesList)
        }

        val builder = DialogFragment.Builder().setTitle(message)
        val dialogFragment = builder.setView(viewBinding.root).create()
        dialogFragment.isCancelable = true
        linePickerAdapter.setListener(object : AdapterLines.Listener {
            override fun onItemClicked(line: LinesEntity) {
                // The callback runs before the dialog is dismissed.
                onLineClicked(line)
                dialogFragment.dismiss()
            }
        })
        dialogFragment.show(childFragmentManager, "DialogFragment")
    }

    private fun sendEmail(text: String) {
        AppLog.d("ConversationFragment", " sendEmail to :  ${String}")
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // fromParts encodes the address as the mailto scheme-specific part.
        emailIntent.data = Uri.fromParts("mailto", text, null)
        startActivity(emailIntent)
    }

    private fun viewUrl(url: String?) {
        AppLog.d("ConversationFragment", "viewUrl() url=$url")
        url?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it)
            // Any failure, such as no app for the URI scheme, is only logged.
            try {
                startActivity(intent)
            } catch (ex: Exception) {
                AppLog.e("ConversationFragment", "viewUrl()", ex)
            }
        }
    }

    private fun startDialerActivity(number: String) {
        val intent = Intent(activity, DialerActivity::class.java)
        intent.putExtra("number", number)
        startActivity(intent)
    }

    private fun launchImageOnFullscreen(attachmentEntity: AttachmentEntity, isDeleteVisible: Boolean) {
        attachmentEntity.fileUri?.let {
            val intent =
                Intent(
                    requireActivity(),
                    ImageFullscreenActivity::class.java
                )
            intent.putExtra("delete_visibility", isDeleteVisible)
            intent.putExtra("image_url", it)
            intent.putExtra("message_id", attachmentEntity.messageId)
            intent.putExtra("thumbnail_url", attachmentEntity.fileThumbUri)
            // Large devices go through the request code 365. On other devices nothing launches
            // while imageLauncher is null.
            if (isLargeDevice)
                startActivityForResult(intent, 365)
            else
                imageLauncher?.launch(intent)
        }
    }

    /**
     * Recorder failure is reported to the user only as a short toast.
     */
    override fun onError() {
        AppLog.d(
            "ConversationFragment",
            "onError() show Toast: ${resources.getString(R.string.error_recording_audiofile)}"
        )
        Toast.makeText(
            context,
            resources.getString(R.string.error_recording_audiofile),
            Toast.LENGTH_SHORT
        ).show()
    }

}
