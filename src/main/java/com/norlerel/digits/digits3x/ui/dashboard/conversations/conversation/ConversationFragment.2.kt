package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.vanniktech.emoji.EmojiPopup
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

private const val TAG = "ConversationFragment"

@AndroidEntryPoint
class ConversationFragment : Hilt_ConversationFragment(),
    AudioMediaRecorder.IAudioRecorderCallback, ConnectionEditText.OnCommitContentListener, ActionMode.Callback,
    View.OnClickListener, SlideNotifyListener, TextWatcher {

    companion object {
        fun isConversationVisible(threadId: Int): Boolean {
            // A stored id of 0 means no conversation is on screen, so a threadId of 0 never
            // reports as visible even when nothing is shown.
            return visibleConversationThreadId != 0 && visibleConversationThreadId == threadId
        }
    }

    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.clearSearch(true)
            }
        }

    private var emojiPopup: EmojiPopup? = null
    private lateinit var binding: ConversationFragmentBinding
    private lateinit var locationLauncher: ActivityResultLauncher<String>
    private lateinit var imageLauncher: ActivityResultLauncher<Intent>
    private var isLargeDevice: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = ConversationFragmentBinding.inflate(inflater, container, false);
        initRecyclerView()
        // The lifecycle owner is set so that LiveData expressions in the layout update, and stop
        // once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // The view model must also implement FlexibleAdapter.EndlessScrollListener, or this cast
        // throws when the view is created.
        binding.endlessScrollListener = viewModel as FlexibleAdapter.EndlessScrollListener
        binding.attachments.adapter = AttachmentAdapter(viewModel)
        isLargeDevice = getResources().getBoolean(R.bool.is_tablet)
        launchEmptyConversationForTablet(isLargeDevice, true, binding)
        sharedModel.getInitialSearchKey().observe(viewLifecycleOwner) { start ->
            initialTimeStamp(
                start
            )
        }
        sharedModel.getSelectedConversation().observe(
            viewLifecycleOwner
        ) { conversationId: Int? ->
            onConversationSelected(
                conversationId
            )
        }
        viewModel.setSlideListener(this)
        locationLauncher = createActivityResultLauncher()
        imageLauncher = createImageActivityResultLauncher()
        viewModel.setContactsViewModel(contactsViewModel)
        viewModel.callParticipants.observe(
            viewLifecycleOwner
        ) { callParticipants: Pair<String, String>? ->
            startCall(
                callParticipants
            )
        }
        viewModel.attachMenuClick.observe(
            viewLifecycleOwner
        ) { menuItem: Int? ->
            onAttachMenuClick(
                menuItem
            )
        }
        viewModel.attachRecLongClick.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean ->
            onRecordLongClick(
                aBoolean
            )
        }
        viewModel.checkAndSendAudioRecorder.observe(
            viewLifecycleOwner
        ) { audioFile: File? ->
            checkAndSendAudioNote(
                audioFile
            )
        }
        viewModel.attachmentClicked.observe(
            viewLifecycleOwner
        ) { attachmentEntity: Pair<AttachmentEntity, Int> ->
            onAttachmentClicked(
                attachmentEntity
            )
        }
        viewModel.appClicked.observe(
            viewLifecycleOwner
        ) { appInfo: ResolveInfo ->
            onAttachAppIconClick(
                appInfo
            )
        }
        viewModel.urlPreviewLoaded.observe(
            viewLifecycleOwner
        ) { position: Int? ->
            onUrlPreviewLoaded(
                position
            )
        }
        viewModel.showDialog.observe(
            viewLifecycleOwner
        ) { dialog: String ->
            showDialog(
                dialog
            )
        }
        viewModel.sendEmail.observe(
            viewLifecycleOwner
        ) { email: String ->
            sendEmail(
                email
            )
        }
        viewModel.viewUrl.observe(
            viewLifecycleOwner
        ) { url: String? ->
            viewUrl(
                url
            )
        }
        viewModel.readOutOnChatMsg.observe(
            viewLifecycleOwner
        ) { message: Pair<String, Array<Any>>? ->
            readOutOnChatMsg(
                message
            )
        }
        viewModel.messageToast.observe(
            viewLifecycleOwner
        ) { args: Array<Any> ->
            onMessageToast(
                args
            )
        }
        viewModel.messageDialog.observe(
            viewLifecycleOwner
        ) { args: Array<Any> ->
            onMessageDialog(
                args
            )
        }
        viewModel.participants.observe(
            viewLifecycleOwner
        ) { participantList: List<ParticipantsEntity> ->
            onParticipantsAdded(
                participantList
            )
        }

        viewModel.participantsUpdated.observe(
            viewLifecycleOwner
        ) { updated: Boolean ->
            onParticipantsUpdated(
                updated
            )
        }
        viewModel.onItemClick.observe(viewLifecycleOwner) {
            onItemClick(
                it
            )
        }
        viewModel.onItemLongClick.observe(viewLifecycleOwner) {
            onItemLongClick(
                it
            )
        }
        viewModel.isSearchVisible
            .observe(viewLifecycleOwner) { visible: Boolean ->
                isSearchVisible(
                    visible
                )
            }
        viewModel.vcardClicked.observe(
            viewLifecycleOwner
        ) { vCard: AttachmentEntity ->
            onVcardClicked(
                vCard
            )
        }
        viewModel.promptSpeechInput.observe(
            viewLifecycleOwner
        ) { prompt: Boolean ->
            promptSpeechInput(
                prompt
            )
        }
        viewModel.closeSelectionMode.observe(
            viewLifecycleOwner
        ) { flags: Pair<Boolean, Boolean>? ->
            this.closeSelectionMode(flags)
        }
        viewModel.loadFinished.observe(
            viewLifecycleOwner
        ) { loadFinished: Boolean -> onLoadFinished(loadFinished) }

        viewModel.activeLines.observe(
            viewLifecycleOwner
        ) { activeLines: Pair<List<LinesEntity>, String> ->
            onActiveLinesLoaded(
                activeLines
            )
        }

        // The observed value is passed on as a plain Int.
        viewModel.conversationIDMSG.observe(viewLifecycleOwner) { showLongToast: Int ->
            this.onStartNewConversation(
                showLongToast
            )
        }

        viewModel.cursorPosition
            .observe(viewLifecycleOwner) { cursorPosition: Int -> onCursorPosition(cursorPosition) }

        viewModel.onMoveItem
            .observe(viewLifecycleOwner) { integers -> onMoveItem(integers) }

        // The observed value is forwarded unchanged to the permission handler.
        viewModel.requestLocationPermissionForEmergencyText.observe(viewLifecycleOwner) {
            onRequestLocationPermissionForEmergencyText(
                it
            )
        }

        viewModel.emergencyMessageErrorDialog.observe(viewLifecycleOwner) {
            // Only a true value shows the dialog. If the fragment is not attached to an activity,
            // the dialog is skipped.
            if (it) {
                AppLog.d(TAG, "emergencyMessageErrorDialog)")
                activity?.supportFragmentManager?.let { it1 -> displayMessageErrorDialog(it1) }
            }
        }

        viewModel.showEmergencyAttachmentError.observe(
            viewLifecycleOwner
        ) {
            // The same rule holds here: false is ignored, and the dialog is skipped while no
            // activity is attached.
            if (it) {
                AppLog.d(TAG, "showEmergencyAttachmentError)")
                activity?.supportFragmentManager?.let { it1 ->
                    displayAttachmentErrorDialog(
                        it1
                    )
                }
            }
        }

        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
        setUpEmojiPopup()

        viewModel.emojiButtonClicked.observe(viewLifecycleOwner) {
            onEmojiButtonClicked(
                it
            )
        }

        viewModel.attachMenuVisibility.observe(viewLifecycleOwner) { visible: Boolean ->
            attachMenuVisibilityChanged(
                visible
            )
        }

        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        binding.editText.setListener(this)
        // On tablets the detail screen opens inside this navigation graph and the shared model is
        // told this is not a new conversation. Phones use the separate detail screen.
        binding.title.setOnClickListener { v ->
            if (isLargeDevice) {
                sharedModel.newConversationLaunch(false)
                Navigation.findNavController(binding.root)
                    .navigate(ConversationFragmentDirections.conversationDetailFragment())
            } else openConversationDetailScreen()
        }
        (getActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        // Without this the fragment gets no options-menu callbacks for the toolbar it has just
        // installed.
        setHasOptionsMenu(true)
        sharedModel.getSharedIntent().observe(viewLifecycleOwner) { intent: Intent ->
            handleShareIntent(
                intent
            )
        }
        sharedModel.getForwardAttachments().observe(
            viewLifecycleOwner
        ) { attachments: Array<String>? ->
            onAttachmentForwarded(
                attachments
            )
        }
        // Contact lookup runs on the IO dispatcher, off the main thread. The coroutine is tied to
        // the fragment's lifecycle rather than the view's.
        sharedModel.getContactId().observe(viewLifecycleOwner) { contactId -> lifecycleScope.launch( Dispatchers.IO) {
            viewModel.getContactParticipants(contactId)
            }
        }
        sharedModel.getRecipientNumber().observe(viewLifecycleOwner
        ) { recipientNumber ->  lifecycleScope.launch( Dispatchers.IO) {
            viewModel.getRecipientNumberParticipants(recipientNumber)
        }
        }
        createSpeechInputContract()
        binding.searchLayout.searchView.addTextChangedListener(this)
        //Dismissing emoji popup if open when the search field is touched
        binding.searchLayout.searchView.setOnTouchListener { _, _ ->
            if (emojiPopup?.isShowing == true) {
                emojiPopup?.dismiss()
            }
            // Returning false leaves the touch unconsumed, so the search field still gets focus
            // and places its cursor as usual.
            false
        }
        //Dismissing attach menu when click on edittext
        binding.editText.setOnTouchListener { _, _ ->
            if (viewModel.attachMenuVisibility.value == true){
                viewModel.toggleAttachVisibility()
            }
            // The touch is not consumed, so the field still focuses and opens the keyboard after
            // the attach menu closes.
            false
        }
        //Display edittext max limit warning
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // A maxTextSize of 0 or less turns the limit off. Above it, the text is cut back
                // to exactly maxTextSize: with a limit of 160 and a paste that makes 165
                // characters, 5 are dropped and the first 160 are kept.
                if (s != null && viewModel.maxTextSize > 0 && s.length > viewModel.maxTextSize){
                    onMessageToast(arrayOf(R.string.max_char_warning))
                    val charsToRemove = s.length - viewModel.maxTextSize
                    val newLength = s.length-charsToRemove
                    // setText runs this watcher again, but the length then equals maxTextSize, so
                    // the check fails and there is no loop.
                    binding.editText.setText(s.subSequence(0, newLength).toString())
                    // The cursor moves to the end of the shortened text, since setText alone would
                    // move it to the start.
                    binding.editText.setSelection(newLength)
                }
            }

        })
        return binding.root
    }
}
