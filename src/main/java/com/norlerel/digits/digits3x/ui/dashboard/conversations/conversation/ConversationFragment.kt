/*
 * Runs the screen for one conversation. It binds the message list, composer, attach menu, search
 * bar and emoji popup to ConversationViewModel, and turns that model's LiveData events into
 * dialogs, toasts, calls, pickers, camera captures and media viewers. onCreateView registers every
 * observer against viewLifecycleOwner, so all of them stop when the view is destroyed. Results
 * from launched activities return through onActivityResult or the registered launchers and go back
 * to the view model as attachments, deletions or forwards. Message selection runs through a
 * FlexibleAdapter switched to MULTI mode by an ActionModeHelper. On tablets (R.bool.is_tablet) the
 * screen shares its selected thread with the conversation list through the activity-scoped
 * SharedConversationViewModel.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.os.PersistableBundle
import android.os.SystemClock
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AUDIOS
import com.norlerel.digits.digits3x.data.DOCUMENTS
import com.norlerel.digits.digits3x.data.IMAGES
import com.norlerel.digits.digits3x.data.VIDEOS
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBinding
import com.norlerel.digits.digits3x.databinding.LayoutTextRecyclerViewBinding
import com.norlerel.digits.digits3x.databinding.LayoutVCardMenuDialogBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.permissions.ext.requestLocationPermission
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.MediaFileData
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGallery
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.AdapterLines
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationsFragment
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageFullscreenActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.KeyboardUtil
import com.norlerel.digits.digits3x.util.MessageUtils
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.norlerel.digits.digits3x.util.SwipeLayout
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.containsNotNull
import com.norlerel.digits.messagingsdk.util.ContentType
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker
import com.vanniktech.emoji.EmojiPopup
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.FlexibleAdapter.OnItemClickListener
import eu.davidea.flexibleadapter.FlexibleAdapter.OnItemLongClickListener
import eu.davidea.flexibleadapter.Payload
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import java.io.File
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlin.collections.copyOfRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hilt injects the connectivity and notification helpers before the fragment is attached. The
 * fragment is its own callback for the audio recorder, rich content committed from the keyboard,
 * the selection action mode, the select-all checkbox, swipe offsets on message rows and the search
 * field's text watcher. Because of this, one instance answers events from several sources at once,
 * and each of them reaches the same binding and view model.
 */
@AndroidEntryPoint(Fragment::class)
class ConversationFragment : Hilt_ConversationFragment(), AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener, ActionMode.Callback, View.OnClickListener,
    SlideNotifyListener, TextWatcher {

    /**
     * The constants here are request codes that onActivityResult matches, plus intent extras and
     * MIME strings. The visible thread id also lives here, so it is one value shared by every
     * instance of the fragment in the process, not one value per screen.
     */
    companion object {
        private const val TAG = "ConversationFragment"

        const val MAX_FORWARD_COUNT = 10

        private const val TEL_SCHEME = "tel"

        private const val EMERGENCY_NUMBER = "911"

        /**
         * Both gallery request codes lead to addAttachment(Intent), which reads the list of picked
         * media files from the result.
         */
        const val REQUEST_IMAGE_FROM_GALLERY = 3002
        const val REQUEST_VIDEO_FROM_GALLERY = 3004

        /**
         * REQUEST_FILE and REQUEST_MISC_FILE both lead to addAttachmentUri in onActivityResult.
         */
        private const val REQUEST_FILE = 3005
        private const val REQUEST_MISC_FILE = 305
        private const val REQUEST_DOWNLOAD_FILE = 307

        private const val CONTENT_TYPE_VIDEO = "video/*"
        private const val CONTENT_TYPE_AUDIO = "audio/*"

        /**
         * Both camera request codes lead to addAttachment(resultCode). That call reads the path
         * that createFile stored in filePath before the camera was launched.
         */
        const val ACTION_CAMERA_VIDEO = 101
        const val ACTION_CAMERA_IMAGE = 102

        const val FILE_SCHEME = "file://"
        const val FILE_PROVIDER_AUTHORITY = "com.valsaro.digits"
        const val EXTRA_VOICEMAIL_STORAGE = "extra_voicemail_storage_type"

        const val EXTENSION_MP4 = ".mp4"

        // Thread id of the conversation currently on screen; 0 when none is shown.
        private var visibleConversationThreadId: Int = 0

        /**
         * Id 0 never matches, so 0 stands for "nothing shown". Example: while thread 42 is on
         * screen, isConversationVisible(42) is true and isConversationVisible(7) is false. After
         * onPause sets the field to 0, every id gives false, including 0.
         */
        fun isConversationVisible(threadId: Int): Boolean {
            return visibleConversationThreadId != 0 && visibleConversationThreadId == threadId
        }

        const val GALLERY_LABEL = "Gallery"
            /**
             * Request code for ContactsActivity. The result carries a "contact_id" extra, and the
             * fragment turns that contact into a vCard attachment.
             */
            private const val REQUEST_CONTACTS: Int = 103
    }

    /**
     * Assigned in onCreateView; reading it before that throws because it is lateinit.
     */
    private lateinit var binding: ConversationFragmentBinding
    /**
     * Select-all checkbox inside the action mode's custom view. onCreateActionMode sets it and
     * onDestroyActionMode clears it. While it is checked, onLoadFinished selects newly loaded rows
     * as well.
     */
    private var selectAll: AppCompatCheckBox? = null

    /**
     * viewModel and contactsViewModel are scoped to this fragment. sharedModel and
     * dashboardViewModel are scoped to the activity, so they are the same objects that other
     * fragments of that activity use.
     */
    val viewModel by viewModels<ConversationViewModel>()
    val contactsViewModel by viewModels<ContactsViewModel>()
    private val sharedModel: SharedConversationViewModel by activityViewModels()
    private val dashboardViewModel: DashboardViewModel by activityViewModels()

    /**
     * Registered during onCreateView. This is before the fragment reaches STARTED, which
     * registerForActivityResult requires.
     */
    private lateinit var locationLauncher: ActivityResultLauncher<String>
    private lateinit var imageLauncher: ActivityResultLauncher<Intent>
    private lateinit var speechLauncher: ActivityResultLauncher<Void?>

    /**
     * Created on the first granted long press of the record button, then reused for every later
     * recording.
     */
    private var mAudioMediaRecorder: AudioMediaRecorder? = null
    /**
     * Read from R.bool.is_tablet. It chooses between in-place navigation through the shared view
     * models (tablet) and separate activities (phone).
     */
    private var isLargeDevice: Boolean = false
    /**
     * Created in initRecyclerView. onToggleSoftKeyboard tells it whether the keyboard is shown and
     * resets its vertical offset.
     */
    private var onScrollListener: OnScrollListener? = null

    // Opening the keyboard closes the attach menu. One function object, so that onPause removes
    // the one that onResume added.
    private val keyboardToggleListener: (Boolean) -> Unit = { isKeyboardVisible ->
        if (isKeyboardVisible && viewModel.attachMenuVisibility.value == true) viewModel.toggleAttachVisibility()
    }

    /**
     * Built lazily by initializeActionModeHelper on the first long press. onDestroyView sets it to
     * null so that the next view builds a new helper around its own adapter.
     */
    private var actionModeHelper: ActionModeHelper? = null
    /**
     * Taken from the options menu in onCreateOptionsMenu. isCallItemVisible keeps the wanted
     * state, so the participant result and menu creation can arrive in either order and
     * toggleMenuVisibility still applies the right value.
     */
    private var callItem: MenuItem? = null
    private var isCallItemVisible = false

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    @Inject
    lateinit var mNotificationManager: DigitsNotificationManager

    /**
     * The most recent non-empty list of lines from onActiveLinesLoaded; an empty result resets it.
     * initiateCall passes it to Utils.initiateOutgoingCall.
     */
    private var activeLineList: List<LinesEntity> = emptyList()

    /**
     * Items of the selection action mode menu, looked up in onCreateActionMode.
     */
    var copyMenuItem: MenuItem? = null
    var downloadMenuItem: MenuItem? = null
    var deleteMenuItem: MenuItem? = null
    var forwardMenuItem: MenuItem? = null

    /**
     * Absolute path of the last file made by createFile. The camera writes into that file, and
     * addAttachment(resultCode) attaches it when the capture returns RESULT_OK.
     */
    private var filePath: String? = null
    /**
     * isSearchVisible enables this callback only while search is open. A back press then clears
     * the search instead of leaving the screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.clearSearch(true)
        }
    }
    /**
     * Built by setUpEmojiPopup over the composer. Opening the search field, the attach menu or a
     * search touch dismisses it, so only one panel covers the keyboard area.
     */
    private var emojiPopup: EmojiPopup? = null


    /**
     * Inflates the layout, sets up the recycler and binds the view model. It then registers an
     * observer for each view model event, each mapped to one handler below. All observers use
     * viewLifecycleOwner, so a recreated view registers fresh ones and the old ones stop with the
     * old view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = ConversationFragmentBinding.inflate(inflater, container, false);
        initRecyclerView()
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.endlessScrollListener = viewModel
        binding.attachments.adapter = AttachmentAdapter(viewModel)
        // Read before launchEmptyConversationForTablet, which needs it.
        isLargeDevice = getResources().getBoolean(R.bool.is_tablet)
        // On a tablet with no thread chosen yet, the app bar, toolbar and composer are made
        // INVISIBLE. They keep their space in the layout, and onConversationSelected shows them
        // again.
        launchEmptyConversationForTablet(isLargeDevice, true, binding)
        sharedModel.initialSearchKey.observe(viewLifecycleOwner) { start ->
            initialTimeStamp(
                start
            )
        }
        sharedModel.selectedConversation.observe(
            viewLifecycleOwner
        ) { conversationId: Int? ->
            onConversationSelected(
                conversationId
            )
        }
        viewModel.slideListener = this
        // Both launchers must be registered here, before the fragment is started. Registering them
        // later, for example inside a click handler, would throw.
        locationLauncher = createActivityResultLauncher()
        imageLauncher = createImageActivityResultLauncher()
        viewModel.contactsViewModel = contactsViewModel
        // callParticipants holds the number and line pair for a call. startCall validates it and
        // initiateCall reads the value again once permission is granted.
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
        ) { args: Array<Any?> ->
            onMessageToast(
                args
            )
        }
        // The event array is spread into onMessageDialog's vararg, so element 0 is the string id
        // and the remaining elements are its format arguments.
        viewModel.messageDialog.observe(
            viewLifecycleOwner
        ) { args: Array<Any> ->
            onMessageDialog(
                *args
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
        // The pair decides whether selected rows are also removed from the list and whether
        // emptied headers stay; a null pair only ends selection.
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

        // The emitted Int is used as a thread id by onStartNewConversation.
        viewModel.conversationIDMSG.observe(viewLifecycleOwner) { showLongToast: Int ->
            this.onStartNewConversation(
                showLongToast
            )
        }

        viewModel.cursorPosition
            .observe(viewLifecycleOwner) { cursorPosition: Int -> onCursorPosition(cursorPosition) }

        viewModel.onMoveItem
            .observe(viewLifecycleOwner) { integers -> onMoveItem(integers) }

        // Fires when an emergency text needs location. The permission result decides whether the
        // message is sent with or without a location.
        viewModel.requestLocationPermissionForEmergencyText.observe(viewLifecycleOwner) {
            onRequestLocationPermissionForEmergencyText(
                it
            )
        }

        // Only a true value shows the dialog. It is shown on the activity's fragment manager
        // rather than this fragment's child manager.
        viewModel.emergencyMessageErrorDialog.observe(viewLifecycleOwner) {
            if (it) {
                AppLog.d(TAG, "emergencyMessageErrorDialog)")
                activity?.supportFragmentManager?.let { it1 -> displayMessageErrorDialog(it1) }
            }
        }

        viewModel.showEmergencyAttachmentError.observe(
            viewLifecycleOwner
        ) {
            if (it) {
                AppLog.d(TAG, "showEmergencyAttachmentError)")
                activity?.supportFragmentManager?.let { it1 ->
                    displayAttachmentErrorDialog(
                        it1
                    )
                }
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed with the view. Its enabled state
        // follows the search bar.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)
        // Needs binding.rootView and binding.editText, so it has to come after inflation.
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
        // Lets keyboard-committed content such as images reach onCommitContent.
        binding.editText.listener = this
        // On a tablet the title opens the detail screen inside the navigation graph and first
        // calls newConversationLaunch(false) on the shared model. On a phone it starts
        // ConversationDetailActivity for the current thread.
        binding.title.setOnClickListener { v ->
            if (isLargeDevice) {
                sharedModel.newConversationLaunch(false)
                Navigation.findNavController(binding.root)
                    .navigate(ConversationFragmentDirections.conversationDetailFragment())
            } else openConversationDetailScreen()
        }
        (getActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        // Without this, onCreateOptionsMenu is not called and the call item never appears.
        // isSearchVisible later switches it off while the search bar is open.
        setHasOptionsMenu(true)
        sharedModel.sharedIntent.observe(viewLifecycleOwner) { intent: Intent ->
            handleShareIntent(
                intent
            )
        }
        sharedModel.forwardAttachments.observe(
            viewLifecycleOwner
        ) { attachments: Array<String>? ->
            onAttachmentForwarded(
                attachments
            )
        }
        // Building the vCard for a shared contact runs on Dispatchers.IO in the fragment's
        // lifecycle scope.
        sharedModel.contactId.observe(viewLifecycleOwner) { contactId -> lifecycleScope.launch( Dispatchers.IO) {
            viewModel.createVCardForShareContact(contactId = contactId)
            }
        }
        sharedModel.recipientNumber.observe(viewLifecycleOwner
        ) { recipientNumber ->  lifecycleScope.launch( Dispatchers.IO) {
            viewModel.createVCardForShareContact(recipientNumber = recipientNumber)
        }
        }
        // Must also run before STARTED, because it registers speechLauncher.
        createSpeechInputContract()
        // The fragment itself watches the search field; see afterTextChanged near the end of the
        // class.
        binding.searchLayout.searchView.addTextChangedListener(this)
        //Dismissing emoji popup if open when the search field is touched
        binding.searchLayout.searchView.setOnTouchListener { _, _ ->
            if (emojiPopup?.isShowing == true) {
                emojiPopup?.dismiss()
            }
            // Returning false leaves the touch unconsumed, so the field still gets focus and
            // cursor placement.
            false
        }
        //Dismissing attach menu when click on edittext
        binding.editText.setOnTouchListener { _, _ ->
            if (viewModel.attachMenuVisibility.value == true){
                viewModel.toggleAttachVisibility()
            }
            // Returning false lets the composer keep its normal touch handling after the attach
            // menu closes.
            false
        }
        //Display edittext max limit warning
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // A maxTextSize of zero or less turns the limit off. Example: with a limit of 160
                // and a paste that makes 165 characters, charsToRemove is 5 and newLength 160, so
                // the first 160 characters are kept and the caret goes to the end. setText calls
                // this watcher again, but the length then equals the limit and nothing more
                // happens.
                if (s != null && viewModel.maxTextSize > 0 && s.length > viewModel.maxTextSize){
                    onMessageToast(arrayOf(R.string.max_char_warning))
                    val charsToRemove = s.length - viewModel.maxTextSize
                    val newLength = s.length-charsToRemove
                    binding.editText.setText(s.subSequence(0, newLength).toString())
                    binding.editText.setSelection(newLength)
                }
            }

        })
        return binding.root
    }


    /**
     * Handles results from ImageFullscreenActivity on phones. A "delete_msg" id other than -1 asks
     * the view model to delete that message; a missing extra yields -1 and does nothing.
     */
    private fun createImageActivityResultLauncher(): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result?.let {
                if (it.resultCode == Activity.RESULT_OK) {
                    it.data?.getIntExtra(
                        "delete_msg",
                        -1
                    )?.let { id ->
                        if (id != -1) viewModel.deleteMsg(id)
                    }
                }
            }
        }

    /**
     * Moves the row at position to the end of the list. Its header is looked up before the move,
     * because afterwards the position points at another row. If that header's section then has at
     * most one item left, the whole section is removed.
     */
    private fun onMoveItem(position: Int) {
        val mAdapter = binding.recyclerView.getFlexibleAdapter()
        mAdapter?.let {
            val header = it.getSectionHeader(position)
            it.moveItem(position, it.itemCount - 1)
            val mItems = it.getSectionItems(header)
            if (mItems.size <= 1) {
                it.removeSection(header)
            }
        }
    }

    /**
     * With first == true, the selected rows are removed from the adapter. With second == false as
     * well, the headers of the selected rows are collected first, and any header left with no
     * items is removed afterwards. A null or false flag only ends the action mode. In every case
     * the app bar hidden by initializeActionModeHelper is shown again.
     */
    private fun closeSelectionMode(searchMode: Pair<Boolean, Boolean>? = null) {
        if (searchMode?.first == true) {
            val mAdapter = binding.recyclerView.getFlexibleAdapter() ?: return
            var headers: MutableSet<IHeader<*>>? = null
            if (!searchMode.second) {
                val selectedHeaders = mutableSetOf<IHeader<*>>()
                // Headers have to be read before removeAllSelectedItems; after the removal the
                // selected positions no longer point at those rows.
                mAdapter.selectedPositions?.forEach {
                    selectedHeaders.add(mAdapter.getSectionHeader(it))
                }
                headers = selectedHeaders
            }
            mAdapter.removeAllSelectedItems()
            headers?.forEach { header ->
                if (mAdapter.getSectionItems(header).size == 0) {
                    // removeItem needs a global position, so the header object is converted back
                    // to an index.
                    mAdapter.removeItem(mAdapter.getGlobalPositionOf(header))
                }
            }
        }
        actionModeHelper?.destroyActionModeIfCan()
        if (binding.appBar.isGone) {
            binding.appBar.isVisible = true
        }
    }

    /**
     * Keeps "select all" true across paging: when new rows arrive while the box is checked, the
     * selection is rebuilt over every row and the action mode title gets the new count.
     */
    private fun onLoadFinished(isLoaded: Boolean) {
        AppLog.d("ConversationFragment", "onLoadFinished() finished=${isLoaded}")
        if (selectAll?.isChecked == true) {
            binding.recyclerView.getFlexibleAdapter()?.let { mAdapter ->
                mAdapter.clearSelection()
                mAdapter.selectAll()
                actionModeHelper?.updateContextTitle(mAdapter.selectedItemCount)
            }
        }
    }

    /**
     * On a tablet the new thread is published to the shared model and the dashboard switches to
     * messages. On a phone ConversationActivity is started for the thread.
     */
    private fun onStartNewConversation(threadId: Int) {
        AppLog.d(
            "ConversationFragment",
            "onStartNewConversation(), ConversationThreadId:$threadId, isLargeDevice:$isLargeDevice"
        )
        if (isLargeDevice) {
            sharedModel.setConversationId(threadId)
            dashboardViewModel.navigateToMessages()
        } else activity?.let {
            it.startActivity(ConversationActivity.createIntent(it, threadId))
        }
    }

    private fun onConversationSelected(threadId: Int?) {
        AppLog.d("ConversationFragment", "onConversationSelected(), ConversationId:$threadId")
        // Switching to another thread on a tablet clears the old rows. It also records whether the
        // composer held text before the new thread loads.
        if (isLargeDevice && viewModel.conversationId != null && threadId != viewModel.conversationId) {
            viewModel.isSharedIntent = false
            viewModel.isInputTextHasMessage = binding.editText.text.toString().isNotEmpty()
            binding.recyclerView.getFlexibleAdapter()?.clear()
        }
        closeSelectionMode()
        launchEmptyConversationForTablet(isLargeDevice, false, binding)
        // Order matters: the composer is shown, then the id is set, and then updateThreadId marks
        // the thread visible and cancels its notification.
        viewModel.conversationId = threadId
        binding.editText.requestFocus()
        updateThreadId()
        if (Utils.isAccessibilitySettingsOn(requireContext())) {
            // Give the screen reader a moment before moving its focus to the input field
            lifecycleScope.launchWhenResumed {
                delay(100)
                binding.editText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            }
        }
    }

    /**
     * Publishes the current thread as visible to the companion and to the view model, using 0 when
     * there is none. It also cancels any notification posted for that thread.
     */
    private fun updateThreadId() {
        AppLog.d("ConversationFragment", "updateThreadId(), ConversationId:${viewModel.conversationId}")
        visibleConversationThreadId = viewModel.conversationId ?: 0
        viewModel.conversationId?.let { mNotificationManager.cancelNotificationById(it) }
        viewModel.visibleConversationThreadId = viewModel.conversationId ?: 0
    }

    /**
     * result.first is the list of active lines and result.second is the number from the tapped
     * link. A single line is used at once. Several lines open a picker whose text and action
     * depend on whether Call or Message was chosen. An empty list only resets activeLineList.
     */
    private fun onActiveLinesLoaded(result: Pair<List<LinesEntity>, String>) {
        AppLog.d("ConversationFragment", "onActiveLinesLoaded")
        if (result.first.isNotEmpty()) {
            activeLineList = result.first
            if (result.first.size > 1) {
                showLinePickerDialog(
                    result.first,
                    if (viewModel.isMakeCallOptionClicked) R.string.line_dialog_call_info else R.string.line_dialog_msg_info
                ) {
                    if (viewModel.isMakeCallOptionClicked)
                        viewModel.updateCallParticipant(it.msisdn, result.second)
                    else viewModel.createConversation(it.msisdn, result.second)
                }
            } else {
                val line = result.first[0]
                if (viewModel.isMakeCallOptionClicked)
                    viewModel.updateCallParticipant(line.msisdn, result.second)
                else viewModel.createConversation(line.msisdn, result.second)
            }
        } else activeLineList = emptyList()
    }

    /**
     * Input is nothing; output is the first recognition result, or null when the recognizer is
     * cancelled or returns no list. Each result goes to viewModel.onSearchSubmit.
     */
    private fun createSpeechInputContract() {
        val contract = object : ActivityResultContract<Void?, String?>() {
            override fun createIntent(context: Context, input: Void?): Intent =
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)

            override fun parseResult(resultCode: Int, intent: Intent?): String? =
                if (resultCode == Activity.RESULT_OK) {
                    intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                } else null
        }
        // A registration failure is only logged.
        try {
            speechLauncher = registerForActivityResult(contract, viewModel.onSearchSubmit)
        } catch (e: Exception) {
            AppLog.e("promptSpeechInput", "unable to registerForActivityResult", e)
        }
    }

    /**
     * Only a true event launches recognition.
     */
    private fun promptSpeechInput(isSpeechEnable: Boolean) {
        if (isSpeechEnable) speechLauncher?.launch(null)
    }

    /**
     * While search is shown, the options menu is hidden, the back callback is enabled and the
     * emoji popup is closed. Closing search reverses the first two.
     */
    private fun isSearchVisible(isVisible: Boolean) {
        setHasOptionsMenu(!isVisible)
        onBackPressedCallback.isEnabled = isVisible
        if (isVisible) {
            if (emojiPopup?.isShowing == true) emojiPopup?.dismiss()
        }
    }

    private fun onAttachmentForwarded(fileUris: Array<String>?) {
        viewModel.forwardedMessages = fileUris
    }

    /**
     * The key goes to the view model's onInitialSearchSubmit inside a coroutine of the fragment's
     * lifecycle scope.
     */
    private fun initialTimeStamp(searchKey: String) {
        lifecycleScope.launch { viewModel.onInitialSearchSubmit.invoke(searchKey) }
    }

    private fun onParticipantsAdded(participantsEntities: List<ParticipantsEntity>) {
        // Calling is offered only for one-to-one chats without e-mail recipients
        val enableCall = participantsEntities.size < 2 && participantsEntities.none { p ->
            p.recipientNumber?.let { number -> Patterns.EMAIL_ADDRESS.matcher(number).matches() } == true
        }
        isCallItemVisible = enableCall
        toggleMenuVisibility()
    }

    /**
     * Only a true event rebinds every row.
     */
    private fun onParticipantsUpdated(isUpdated: Boolean) {
        AppLog.d("ConversationFragment", "onParticipantsUpdated() == isUpdated: $isUpdated")
        if (isUpdated) binding.recyclerView.getFlexibleAdapter()?.notifyDataSetChanged()
    }

    private fun toggleMenuVisibility() {
        callItem?.isVisible = isCallItemVisible
    }

    /**
     * Does nothing for types that are neither video nor audio. It needs a regular file that
     * exists, and otherwise shows a toast. For audio it sets isAudioAttachmentPlayed before
     * starting the player, so the onPause that follows skips the draft check; onResume clears the
     * flag again.
     */
    private fun onPlayVideo(attachment: AttachmentEntity) {
        AppLog.d(
            TAG,
            "onPlayVideo type: ${attachment.contentType}, file:${attachment.fileName}"
        )
        if (attachment.contentType !in ContentType.VIDEOS && attachment.contentType !in ContentType.AUDIOS)
            return
        val fileUri = attachment.fileUri
        val file =
            if (!fileUri.isNullOrEmpty()) File(fileUri) else null
        if (file?.isFile == true && file.exists()) {
            try {
                val mediaType = if (attachment.contentType in ContentType.AUDIOS) "audio/*" else "video/*"
                val intent = createMediaIntent(file, mediaType)
                intent?.let {
                    if (mediaType == "audio/*") viewModel.isAudioAttachmentPlayed = true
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

    /**
     * Shares the file through FileProvider, using the package name as authority, with read
     * permission granted to the receiving app. It returns null and shows a toast when no installed
     * activity can handle the type.
     */
    private fun createMediaIntent(file: File, contentType: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(
            FileProvider.getUriForFile(requireContext(), requireContext().packageName, file),
            contentType
        )
        return context?.let { intent.resolveActivity(it.packageManager) }?.let { intent } ?: run {
            Toast.makeText(context, R.string.error_play_content, Toast.LENGTH_SHORT).show()
            null
        }
    }

    /**
     * Acts only when a pending emergency message text exists. If permission is granted, the
     * message is sent with location information; if it is denied, the text is sent without it. The
     * request flag is only logged.
     */
    fun onRequestLocationPermissionForEmergencyText(request: Boolean) {
        AppLog.d(TAG, "onRequestLocationPermissionForEmergencyText() request=$request")
        checkUserPermissions(PermissionUtil.emergencyLocationPermission) { isGranted ->
            if (viewModel.emergencyMessageClick.value?.isNotEmpty() == true) {
                if (isGranted)
                    viewModel.getLocationInformationAndSendMessage(viewModel.emergencyMessageClick.value.toString())
                else
                    viewModel.sendEmergencyMessage(viewModel.emergencyMessageClick.value.toString())
            }
        }
    }

    /**
     * Showing the menu closes the emoji popup and hides the keyboard if the input method is
     * active. Hiding it calls checkOrientation with 0 (View.VISIBLE), so a tablet in landscape
     * gets its toolbar back.
     */
    private fun attachMenuVisibilityChanged(isVisible: Boolean) {
        if (emojiPopup?.isShowing == true && isVisible) emojiPopup?.dismiss()
        if (!isVisible) checkOrientation(isLargeDevice, 0)
        else context?.getSystemService(InputMethodManager::class.java)?.let { inputMethod ->
            if (inputMethod.isActive) {
                inputMethod.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            }
        }
    }

    /**
     * Closes the attach menu first, so the emoji panel and the menu are never open together.
     */
    private fun onEmojiButtonClicked(isClicked: Boolean) {
        if (viewModel.attachMenuVisibility.value == true) viewModel.toggleAttachVisibility()
        emojiPopup?.toggle()
    }

    /**
     * After storage permission, the chosen app's activity is started by its explicit package and
     * class name from the ResolveInfo.
     */
    private fun onAttachAppIconClick(info: ResolveInfo) {
        checkUserPermissions(PermissionUtil.readStoragePermissions) { granted ->
            if (granted) {
                val intent = Intent().apply {
                    setClassName(info.activityInfo.packageName, info.activityInfo.name)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Rebinds only the row whose preview finished; a null position is ignored.
     */
    private fun onUrlPreviewLoaded(position: Int?) {
        AppLog.d(TAG, "onUrlPreviewLoaded() position : $position")
        position?.let { pos ->
            binding.recyclerView.flexibleAdapter?.notifyItemChanged(pos)
        }
    }

    /**
     * The emoji button shows a keyboard icon while the popup is open and the emoji icon after it
     * closes.
     */
    private fun setUpEmojiPopup() {
        emojiPopup =
            EmojiPopup.Builder.fromRootView(binding.rootView)
                .setOnEmojiPopupShownListener {
                    binding.emojiButton.setImageResource(R.drawable.ic_keyboard)
                }
                .setOnEmojiPopupDismissListener {
                    binding.emojiButton.setImageResource(R.drawable.ic_black_emoji_circle)
                }
                .build(binding.editText)
    }

    /**
     * Resets the audio-played and participants-fetched flags, marks the thread visible and re-adds
     * the keyboard listener that onPause removed. On a tablet it takes the thread selected in the
     * shared model, if any.
     */
    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume() threadId = $visibleConversationThreadId")
        viewModel.isAudioAttachmentPlayed = false
        viewModel.isFetchParticipantsDone = false
        updateThreadId()
        KeyboardUtil.addKeyboardToggleListener(activity as FragmentActivity, keyboardToggleListener)
        if (isLargeDevice) {
            if (sharedModel.selectedConversation.value != null) {
                viewModel.conversationId = sharedModel.selectedConversation.value
            }
        }
    }

    /**
     * Saves the draft unless an audio attachment was just opened in an external player. It then
     * clears the visible thread, pauses audio that is playing by pressing the player's play
     * button, and removes the keyboard listener.
     */
    override fun onPause() {
        super.onPause()
        AppLog.d(TAG, "onPause()")
        //Save local draft before quitting fragment
        if (!viewModel.isAudioAttachmentPlayed) {
            viewModel.checkDraftMessageAvailability(viewModel.conversationId, binding.editText.text.toString())
        }
        visibleConversationThreadId = 0

        if (viewModel.isAudioPlayerPlaying()) { //Stop audio if playing
            viewModel.getAudioPlayer()?.handlePlayButtonClicked()
        }
        KeyboardUtil.removeKeyboardToggleListener(keyboardToggleListener)
    }

    /**
     * Ends any selection. On a tablet it also asks the view model to clear the previous thread's
     * data.
     */
    override fun onStop() {
        super.onStop()
        AppLog.d(TAG, "onStop()")
        closeSelectionMode()
        if (isLargeDevice) {
            viewModel.clearPreviousData()
        }
    }

    /** Stop the audio player if any audio message playing. */
    override fun onDestroy() {
        // Failures while stopping the player are logged and do not stop destruction.
        super.onDestroy()
        AppLog.d(TAG, "onDestroy() isAdded=$isAdded, isDetached=$isDetached")
        try {
            viewModel.getAudioPlayer()?.stopPlayer()
        } catch (e: Exception) {
            AppLog.e(TAG, "onDestroy()  isAdded=$isAdded, isDetached=$isDetached", e)
        }
    }

    /**
     * Drops the helper tied to the old adapter, and drops the slide listener so the view model
     * keeps no reference to this fragment after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.d(TAG, "onDestroyView() ")
        actionModeHelper = null
        viewModel.slideListener = null
    }

    /**
     * Each menu id first checks its own permission and logs a denial. Null and unknown ids do
     * nothing. The audio item only shows a hint, because recording starts on a long press
     * (onRecordLongClick).
     */
    private fun onAttachMenuClick(menuId: Int?) {
        when (menuId) {
            R.id.attachMenuLocation -> {
                requestLocationPermission {
                    if (it) {
                        // The map key becomes the input of the place picker contract, which passes
                        // it to CustomPlacePicker.build.
                        locationLauncher?.launch(Utils.getMapKey(activity?.applicationContext))
                    } else {
                        AppLog.d("ConversationFragment", "onAttachMenuClick() Location permission denied")
                    }
                }
            }

            R.id.attachMenuVideo -> {
                checkUserPermissions(PermissionUtil.readMediaImagesAndVideoPermissions) { granted ->
                    if (granted) {
                        // Videos open the gallery with mode 1 and images with mode 0; each request
                        // code routes the picked files back through onActivityResult.
                        openGallery(
                            1,
                            REQUEST_VIDEO_FROM_GALLERY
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
                checkUserPermissions(PermissionUtil.readMediaImagesAndVideoPermissions) { granted ->
                    if (granted) {
                        openGallery(
                            0,
                            REQUEST_IMAGE_FROM_GALLERY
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
                checkUserPermissions(PermissionUtil.readStoragePermissions) { granted ->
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
                checkUserPermissions(PermissionUtil.cameraPermissions) { granted ->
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
                checkUserPermissions(PermissionUtil.cameraPermissions) { granted ->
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

            R.id.attachMenuRecAudio -> {
                checkUserPermissions(PermissionUtil.microphonePermissions) { granted ->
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

    /**
     * Allows up to 10 picked items. The result comes back to onActivityResult with the given
     * request code.
     */
    private fun openGallery(type: Int, requestCode: Int) {
        val intent = Intent(activity, OpenGallery::class.java).apply {
            putExtra("title", "")
            putExtra("mode", type)
            putExtra("maxSelection", 10)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * After microphone permission, the record button's touch events go to the view model so it can
     * follow the rest of the gesture. The recorder is created once and reused. It is non-null at
     * the start call because the branch above just created it if it was missing.
     */
    private fun onRecordLongClick(isMenuLongClicked: Boolean) {
        AppLog.d(TAG, "onRecordLongClick()-> Menu Long clicked ")
        if (isMenuLongClicked) {
            checkUserPermissions(PermissionUtil.microphonePermissions) { granted ->
                if (granted) {
                    binding.attachMenu.attachMenuRecAudio.setOnTouchListener { v, event ->
                        viewModel.onRecordTouchListener(v, event)
                    }
                    if (mAudioMediaRecorder == null) { //Do not create AudioMediaRecorder object for every touch
                        val androidAudioManager =
                            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        mAudioMediaRecorder = AudioMediaRecorder(androidAudioManager, this)
                    }
                    viewModel.startAudioRecording(mAudioMediaRecorder!!)
                } else {
                    AppLog.d("ConversationFragment", "onRecordLongClick() Microphone permission denied")
                }
            }
        }
    }

    /**
     * Accepts any MIME type but only openable content. The result goes to addAttachmentUri, and a
     * device with no handler gets a toast.
     */
    private fun openFileManager() {
        val type = "*/*"
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = type
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(intent, REQUEST_FILE)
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
        // In selection mode, tapping an attachment inside the list toggles the row's selection
        // instead of opening it. A negative position skips this and also hides delete in the image
        // viewer.
        if (position >= 0 && isActionModeEnabled()) {
            onItemClick(position)
            return
        }

        val attachment = pair.first
        // Dispatch by content type; types outside these groups do nothing.
        when (attachment.contentType) {
            ContentType.TEXT_LOCATION -> {
                launchLocation(attachment)
            }

            in ContentType.IMAGES -> {
                launchImageOnFullscreen(attachment, position >= 0)
            }

            ContentType.URL_PREVIEW -> {
                // metaUrl is preferred; websiteUrl is the fallback when metaUrl is null or blank.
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
                onPlayVideo(attachment)
            }

            ContentType.VCF -> {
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

    /**
     * Without a label, the coordinates become the label after any "+" is removed from the
     * longitude. The entity itself is changed. Example: latitude "47.6" and longitude "+122.3"
     * give label "47.6,122.3" and the URI "geo:47.6,122.3?q=47.6%2C122.3".
     */
    private fun launchLocation(attachment: AttachmentEntity) {
        val label = if (attachment.label.isNullOrEmpty()) {
            if (attachment.longitude.containsNotNull("+")) {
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

    /**
     * The MIME type comes from the file's extension. Unknown extensions fall back to a formatted
     * string resource. A path with no extension, a null path or a detached fragment opens nothing.
     */
    private fun openDocument(attachment: AttachmentEntity) {
        attachment.fileUri?.let {
            val file = File(it)
            context?.let { _ ->
                FileUtils.getExtensionFromFileUrl(it)?.let { extension ->
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        ?: getString(R.string.application_content_type, extension)
                    val intent = createMediaIntent(file, mimeType)
                    intent?.let { startActivity(it) }
                }
            }
        }
    }

    /**
     * Locale.ENGLISH keeps the format locale-independent. Example: ("1.5", "2.5", null) gives
     * "geo:1.5,2.5", and the label "Home Base" gives "geo:1.5,2.5?q=Home%20Base".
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

    /**
     * Opens the vCard file in a viewer through a FileProvider content URI with no explicit type. A
     * missing file and launch errors are logged, not shown.
     */
    private fun showPreviewVCard(attachment: AttachmentEntity) {
        val filePath = attachment.fileUri
        if (filePath.isNullOrEmpty())
            return

        val file = File(filePath)
        if (!file.isFile || !file.exists()) {
            AppLog.e("ConversationFragment", "showvCard()-> File does not exist")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        try {
            Uri.fromFile(file)
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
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

    /**
     * Shows a bottom sheet with two choices. Save closes the sheet and runs VCardLauncher in the
     * lifecycle scope; Share closes it and sends the file through doShare. A null file URI shows
     * nothing.
     */
    private fun showVCard(attachment: AttachmentEntity) {
        attachment.fileUri?.let { fileUri ->
            AppLog.d("ConversationFragment", "showVCard(), fileUri: $fileUri")
            val bottomSheetDialog =
                context?.let { BottomSheetDialog(it, R.style.SheetDialog) }
            val binding = LayoutVCardMenuDialogBinding.inflate(layoutInflater, null, false)
            binding.tvSaveToDigits.setOnClickListener {
                bottomSheetDialog?.dismiss()
                activity?.let { act ->
                    lifecycleScope.launch {
                        VCardLauncher(this@ConversationFragment, act, attachment).launch()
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
            behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetDialog?.show()
        }
    }

    /**
     * The toolbar's home arrow acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    /**
     * The visibility is applied here as well, because onParticipantsAdded may have run before the
     * menu existed.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.conversation, menu)

        callItem = menu.findItem(R.id.call)
        toggleMenuVisibility()
    }

    private fun openConversationDetailScreen() {
        val intent = Intent(activity, ConversationDetailActivity::class.java)
        intent.putExtra("conversation_id", viewModel.conversationId)
        startActivity(intent)
    }

    /**
     * Launches the place picker with the map key. A null result intent maps to a null Place, and
     * both outcomes reach parsePlacePickerResponse.
     */
    private fun createActivityResultLauncher(): ActivityResultLauncher<String> =
        registerForActivityResult(
            object : ActivityResultContract<String, Place?>() {
                override fun createIntent(context: Context, input: String) =
                    CustomPlacePicker.build(requireActivity(), input)

                override fun parseResult(resultCode: Int, intent: Intent?) =
                    intent?.let { data -> Autocomplete.getPlaceFromIntent(data) }
            },
        ) { place -> viewModel.parsePlacePickerResponse(place) }

    /**
     * A null pair is ignored. A pair missing either part means no usable line and shows a toast. A
     * full pair goes on to initiateCall only if the connectivity check passes; that check shows
     * its own error otherwise.
     */
    private fun startCall(pair: Pair<String?, String?>?) {
        if (pair == null) {
            return
        }
        if (pair.first != null && pair.second != null) {
            if (Utils.checkIfInternetAndShowError(connectivityUtils, requireActivity())) {
                initiateCall()
            }
        } else {
            Toast.makeText(context, R.string.dialer_no_lines, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads callParticipants again when the permission answer arrives, so the latest number and
     * line are used.
     */
    private fun initiateCall() {
        requestCallPermissions { isGranted ->
            if (isGranted) {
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
     * Bottom sheet for a tapped number. Message and Call both fetch active lines. The flag set
     * before the fetch tells onActiveLinesLoaded whether to start a conversation or a call.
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

            message.setOnClickListener {
                viewModel.isMakeCallOptionClicked = false
                viewModel.fetchActiveLines(number)
                bottomSheetDialog.dismiss()
            }

            call.setOnClickListener {
                viewModel.isMakeCallOptionClicked = true
                viewModel.fetchActiveLines(number)
                bottomSheetDialog.dismiss()
            }

            cancel.setOnClickListener {
                bottomSheetDialog.dismiss()
            }
        }
    }

    /**
     * A cancellable dialog that lists the lines. Tapping one runs the callback with that line and
     * then dismisses the dialog.
     */
    private fun showLinePickerDialog(
        linesList: List<LinesEntity>?,
        message: Int,
        onLineClicked: (entity: LinesEntity) -> Unit
    ) {
        val viewBinding = LayoutTextRecyclerViewBinding.inflate(layoutInflater, null, false)
        val linePickerAdapter = AdapterLines()
        viewBinding.rv.adapter = linePickerAdapter
        if (linesList != null) {
            linePickerAdapter.updateAdapter(linesList)
        }

        val builder = DialogFragment.Builder().setTitle(message)
        val dialogFragment = builder.setView(viewBinding.root).create()
        dialogFragment.isCancelable = true
        linePickerAdapter.listener = (object : AdapterLines.Listener {
            override fun onItemClicked(line: LinesEntity) {
                onLineClicked(line)
                dialogFragment.dismiss()
            }
        })
        dialogFragment.show(childFragmentManager, "DialogFragment")
    }

    private fun sendEmail(text: String) {
        AppLog.d("ConversationFragment", " sendEmail to :  ${String}")
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // A linkified address already carries the mailto scheme; a bare address is encoded as the
        // mailto scheme-specific part.
        emailIntent.data = if (text.startsWith("mailto:")) Uri.parse(text) else Uri.fromParts("mailto", text, null)
        startActivity(emailIntent)
    }

    /**
     * A null URL is ignored, and a failure to start a viewer is only logged.
     */
    private fun viewUrl(url: String?) {
        AppLog.d("ConversationFragment", "viewUrl() url=$url")
        url?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it)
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

    /**
     * A null file URI opens nothing. On a tablet the result returns to onActivityResult as
     * OPEN_IMAGE_FULL_SCREEN and can carry attachments to forward. On a phone it goes to
     * imageLauncher, which handles "delete_msg".
     */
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
            if (isLargeDevice)
                startActivityForResult(intent, ConversationsFragment.OPEN_IMAGE_FULL_SCREEN)
            else
                imageLauncher?.launch(intent)
        }
    }

    /**
     * Recorder callback: a failed recording only logs the error and shows a toast.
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



    /**
     * Starting resets the chronometer to the current time, shows the timer and placeholder, and
     * tints the record button magenta. Stopping reverses each of these steps.
     */
    override fun updateRecordingUI(isRecording: Boolean) {
        AppLog.d(TAG, "updateRecordingUI()==> isRecording: $isRecording")
        if (isRecording) {
            binding.recordTimer.base = SystemClock.elapsedRealtime()
            binding.recordTimer.start()
            binding.recordTimer.visibility = View.VISIBLE
            AppLog.d(TAG, "RecordTime started")
            binding.audioRecordingPhParent.visibility = View.VISIBLE
            binding.attachMenu.attachMenuRecAudio.bgFrameDrawable = (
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
            binding.attachMenu.attachMenuRecAudio.bgFrameDrawable = (null)
        }
    }

    /**
     * A null file is ignored. MediaPlayer.create returns null for a file it cannot read, and then
     * nothing is sent. Durations are in milliseconds.
     */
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
                // Example: a 1500 ms note is attached, while a 800 ms note is dropped.
                checkOrientation(isLargeDevice)
                val absolutePath = recordingFile.absolutePath
                addAttachment(absolutePath)
            }
            // The player exists only to read the duration, so it is released whether or not the
            // note was attached.
            mediaPlayer.release()
        }
    }

    /**
     * Does nothing on phones. On a tablet in landscape the toolbar takes the given visibility
     * (GONE by default); in portrait it is always VISIBLE.
     */
    private fun checkOrientation(
        isLargeDevice: Boolean, tabToolbarVisibility: Int = View.GONE
    ) {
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
    /**
     * Tablet only: emptyData true hides the header and composer with INVISIBLE, which keeps their
     * layout space, and false shows them again.
     */
    private fun launchEmptyConversationForTablet(
        isLargeDevice: Boolean, emptyData: Boolean, binding: ConversationFragmentBinding
    ) {
        AppLog.d(TAG, "launchEmptyConversationForTablet() isLargeDevice=$isLargeDevice, emptyData=$emptyData")
        if (isLargeDevice) {
            if (emptyData) {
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
        // Every result, whatever its request code, marks the app's passcode lock as unlocked
        // before the result is handled.
        BaseApplication.sInstance.defaultAppLock?.setPasscodeUnlocked(true)
        when (requestCode) {

            ACTION_CAMERA_IMAGE, ACTION_CAMERA_VIDEO ->
                addAttachment(resultCode)

            REQUEST_FILE,
            REQUEST_MISC_FILE ->
                addAttachmentUri(data)

            REQUEST_IMAGE_FROM_GALLERY, REQUEST_VIDEO_FROM_GALLERY ->
                addAttachment(data)

            // The vCard observer is attached before the request is made, so the result is not
            // missed.
            REQUEST_CONTACTS -> {
                data?.getStringExtra("contact_id")?.let {
                    observeVCard()
                    contactsViewModel.getContactAndCreateVCard(it)
                }
            }

            // The fullscreen image viewer on a tablet returns attachments chosen for forwarding.
            ConversationsFragment.OPEN_IMAGE_FULL_SCREEN ->
                data?.getStringArrayExtra("forward_attachments")
                    ?.let { forwardMessages(it) }

            // A "conversation_id" of -1, or a missing one, becomes null in the shared model. Any
            // forwarded attachments are published before the id is set.
            ConversationsFragment.CREATE_CONVERSATION -> {
                data?.also {
                    val convId = it.getIntExtra("conversation_id", -1)
                    val forwardAttachments = it.getStringArrayExtra("forward_attachments")
                    forwardAttachments?.let { sharedModel.forwardAttachments(it) }
                    sharedModel.setConversationId(if (convId == -1) null else convId)
                    sharedModel.cachedConversationId = if (convId == -1) null else convId
                }
            }
        }
    }

    private fun observeVCard() {
        val result = contactsViewModel.shareVCardFile

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // It is added only once per view, so later picks reuse it.
        if (result.hasObservers()) return
        result.observe(viewLifecycleOwner) {
            val contact = it.first
            val vCardFile = it.second
            AppLog.d("ContactsViewModel", "from observing vCard, contact:${contact.contact_id}")
            // The contact's photo URI as text, or an empty value when the contact has none.
            val photoUri = contact.photoUri?.run { this.toString() }.orEmpty()
            val mLifecycleScope = lifecycleScope

            mLifecycleScope.launch(Dispatchers.IO) {
                viewModel.createContactPreview(photoUri, vCardFile, Utils.getContactDisplayableName(contact, false).toString())
            }
        }
    }


    /**
     * Two checks come before the launch: the device must have a camera, and some activity must
     * handle image capture. The output goes to a new .jpg made by createFile, and the capture
     * returns as ACTION_CAMERA_IMAGE.
     */
    private fun capturePicture() {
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
            startActivityForResult(takePictureIntent, ACTION_CAMERA_IMAGE)
        } catch (e: IOException) {
            AppLog.d(TAG, "Error creating image file")
            Toast.makeText(activity, R.string.error_creating_image_file, Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            AppLog.d(TAG, "dispatchTakePictureIntent() Camera permission denied. $e")
            Toast.makeText(activity, R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same checks as capturePicture, but for video capture into a new .mp4. The result returns as
     * ACTION_CAMERA_VIDEO.
     */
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
            startActivityForResult(takeVideoIntent, ACTION_CAMERA_VIDEO)
        } catch (e: IOException) {
            AppLog.d(TAG, "Error creating video file")
            Toast.makeText(requireContext(), R.string.error_creating_video_file, Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            AppLog.d(TAG, "dispatchTakeVideoIntent() Camera permission denied")
            Toast.makeText(requireContext(), R.string.camera_permission_denied, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Does nothing when detached. The picked contact returns to onActivityResult as
     * REQUEST_CONTACTS.
     */
    private fun openContacts() {
        val context = activity ?: return

        val intent = ContactsActivity.getIntent(context)
        startActivityForResult(intent, REQUEST_CONTACTS)
    }

    /**
     * Makes a randomly named file under the app's external DCIM directory. mkdirs returns false
     * when the directory already exists, which only skips the log line. The path is stored in
     * filePath for the camera result.
     */
    @Throws(IOException::class)
    fun createFile(extension: String): File {
        val storageDir = activity?.getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (storageDir != null) {
            if (storageDir.mkdirs()) {
                AppLog.d("CameraActivity", "Created new storage directory.")
            }
        }
        val image = FileUtils.createRandomlyNamedFile(extension, storageDir);

        filePath = image.absolutePath
        return image
    }

    private fun addAttachment(path: String) {
        val uri = Uri.parse(path)
        val file = File(path)
        if (uri != null) {
            val mLifecycleScope = lifecycleScope
            // Both the file length and the view model call run on Dispatchers.IO.
            mLifecycleScope.launch(Dispatchers.IO) {
                viewModel.addAttachment(MediaFileData(path, file.length()))
            }
        } else {
            Toast.makeText(requireContext(), R.string.error_retrieving_file, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only RESULT_OK with a stored path attaches the capture; a cancelled capture attaches
     * nothing.
     */
    private fun addAttachment(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        filePath ?: return
        addAttachment(filePath.orEmpty())
    }

    /**
     * The picker's result list, or null when there is no result, goes straight to the view model.
     */
    private fun addAttachment(data: Intent?) {
        val pathList = data?.getParcelableArrayListExtra<MediaFileData>(
            "seletedmedia_file_path_list"
        )
        viewModel.addAttachment(pathList)
    }

    private fun addAttachmentUri(data: Intent?) {
        data ?: return

        // The voicemail flag depends only on whether the extra is present, not on its value.
        val isVoiceMail = data.hasExtra("extra_voicemail_storage_type")
        // EXTRA_STREAM wins when it holds a Uri; otherwise the intent's data URI is used, and if
        // that is null too nothing is added.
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

    /**
     * Expects at least three arguments: element 0 is a format string id, element 1 a string id
     * whose text becomes the first argument, and the rest are further arguments. Example: [fmtId,
     * nameId, "Bob"] reads out getString(fmtId, getString(nameId), "Bob"). Fewer than three
     * arguments read out nothing.
     */
    private fun readOutOnChatMsg(args: Pair<String, Array<Any>?>?) {
        AppLog.d(TAG, "readOutOnChatMsg() == args: $args")
        if (args != null) {
            args.second?.run {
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
     * The first element must be an Int string id, or no toast is shown. Example: [id] shows
     * getString(id), and [id, 3] shows getString(id, 3).
     */
    private fun onMessageToast(args: Array<Any?>) {
        (args.firstOrNull() as? Int)?.also { stringId ->
            Toast.makeText(context, args.size.takeIf { size -> size > 1 }
                ?.let { size -> getString(stringId, *args.copyOfRange(1, size)) } ?: getString(stringId), Toast.LENGTH_SHORT)
                .show()
        }
    }



    // The first argument is the string resource id, the rest are its format arguments
    private fun onMessageDialog(vararg args: Any?) {
        (args.firstOrNull() as? Int)?.let { stringId ->
            val message = if (args.size > 1) {
                getString(stringId, *args.copyOfRange(1, args.size))
            } else {
                getString(stringId)
            }
            val closeText = getString(R.string.close)
            val dialog = AlertDialogFragment.newInstance(
                DeviceConfigMessagesModel(body = message, left = closeText)
            )
            // The dialog cannot be cancelled; only its close (negative) button dismisses it, and
            // the positive callback does nothing.
            dialog.show(childFragmentManager, "dialog")
            dialog.isCancelable = false
            dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {}

                override fun onNegativeButtonClicked() {
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Runs the chosen action on the selected message items; any other menu id just ends selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onActionItemClicked(itemId: Int, items: List<MessageItem<*, *>>, actionModeView: View) {
        when (itemId) {
            R.id.copy -> {
                // Copy takes only the first selected item.
                viewModel.copyText(items.first().item)
            }
            R.id.forward -> {
                forwardMessages(items)
            }
            R.id.delete -> {
                val binding = DataBindingUtil.findBinding<ConversationsActionModeBinding>(actionModeView)
                // Delete the whole conversation only when every message is selected outside of a search
                var deleteAll = false
                if (viewModel.searchText.value.isNullOrBlank()) {
                    val flexibleAdapter = this.binding.recyclerView.getFlexibleAdapter()
                    if (flexibleAdapter != null) {
                        // Example: 12 main items with 2 headers leave 10 messages, so selecting
                        // all 10 outside a search deletes the whole conversation.
                        deleteAll = flexibleAdapter.mainItemCount - flexibleAdapter.headerItems.size ==
                            flexibleAdapter.selectedItemCount
                    }
                }
                deleteMessages(deleteAll, items)
            }
            R.id.download -> {
                downloadMessage(items)
            }
            else -> {
                closeSelectionMode()
            }
        }
    }

    /**
     * Asks for confirmation with a plural message sized to the selection. Deleting everything also
     * clears the shared and cached thread ids, so a tablet leaves the deleted thread.
     */
    private fun deleteMessages(deleteAll: Boolean, items: List<MessageItem<*, *>>) {
        AppLog.d("ConversationFragment", "deleteMessages() deleteAll=$deleteAll, items.size=${items.size}")
        val pluralMessage =
            resources.getQuantityString(R.plurals.message_delete_description, items.size)
        DialogFragment.Builder().setTitle(R.string.delete).setMessage(pluralMessage)
            .setPositiveButton(
                R.string.delete
            ) { _, _ ->
                if (deleteAll) {
                    viewModel.deleteMessages()
                    sharedModel.setConversationId(null)
                    sharedModel.cachedConversationId = null
                } else {
                    viewModel.deleteMessages(items)
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }.create().show(childFragmentManager, "DialogFragment")
    }

    private fun forwardMessages(items: List<MessageItem<*, *>>) {
        closeSelectionMode()
        val messages = mutableListOf<String>()
        items.forEach {
            val messageItem = it.item

            val checkLastMessageAttachment = messageItem.messagesEntity.messageText.equals(
                getString(R.string.last_message_attachment),
                ignoreCase = true
            )
            val checkGeolocation = messageItem.messagesEntity.messageText.equals(
                getString(R.string.geolocation),
                ignoreCase = true
            )

            if (!messageItem.messagesEntity.messageText.isNullOrEmpty() && !checkLastMessageAttachment && !checkGeolocation) {
                messageItem.messagesEntity.messageText?.let { text ->
                    val messageTextWithSubject =
                        MessageUtils.getMessageTextWithSubject(messageItem.messagesEntity.subject, text)
                    messages.add(messageTextWithSubject)
                }
            }

            messageItem.attachmentEntity.forEach { attachmentEntity ->
                // Content type 2 is a geolocation attachment
                if (attachmentEntity.contentType == ContentType.TEXT_LOCATION) {
                    AppLog.d("ConversationFragment",
                        "forwardMessages(), latitude: ${attachmentEntity.latitude}, longitude: ${attachmentEntity.longitude}, label: ${attachmentEntity.label}")
                    if (!Utils.isMultiUrlText(messageItem.messagesEntity.messageText)) {
                        messages.add(
                            getLocationUri(
                                attachmentEntity.latitude,
                                attachmentEntity.longitude,
                                attachmentEntity.label
                            )
                        )
                    }
                } else {
                    messages.add("${ContentResolver.SCHEME_FILE}://${attachmentEntity.fileUri}")
                }
            }
        }
        forwardMessages(messages.toTypedArray())
    }

    /**
     * An empty array opens nothing. On a tablet the picker's result returns as
     * CREATE_CONVERSATION; on a phone the picker is started without waiting for a result.
     */
    private fun forwardMessages(messages: Array<String>) {
        if (messages.isNotEmpty()) {
            val intent = Intent(
                context,
                ContactPickerActivity::class.java
            )

            intent.putExtra("forward_attachments", messages)
            if (isLargeDevice) {
                startActivityForResult(intent, ConversationsFragment.CREATE_CONVERSATION)
            } else {
                startActivity(intent)
            }
        }
    }

    /**
     * Only a granted write permission downloads the selected messages.
     */
    private fun downloadMessage(items: List<MessageItem<*, *>>) {
        checkUserPermissions(PermissionUtil.writeStoragePermissions) { granted ->
            if (granted) {
                viewModel.downloadMessages(items)
            }
        }
    }

    /**
     * Accepts the content only if its description matches at least one MIME type that the editor
     * declared.
     */
    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>
    ): Boolean {
        val supported = contentMimeTypes.any { inputContentInfo.description.hasMimeType(it) }
        return if (supported) onCommitContentInternal(inputContentInfo, flags) else false
    }

    /**
     * When the keyboard grants read access, the grant must be taken before reading the URI, and a
     * failure rejects the commit. The attachment is built from the activity's content resolver; if
     * the fragment is detached, nothing is built but the commit still reports true.
     */
    private fun onCommitContentInternal(inputContentInfo: InputContentInfoCompat, flags: Int): Boolean {
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                AppLog.e("ConversationFragment", "InputContentInfoCompat#requestPermission() failed.", e)
                return false
            }
        }

        AppLog.d("ConversationFragment", "inputContentInfo ${inputContentInfo.contentUri}")
        activity?.let {
            viewModel.createAttachmentFromCommitContent(it.contentResolver, inputContentInfo.contentUri)
        }
        return true
    }

    /**
     * Hides the app bar so the action mode can take its place; closeSelectionMode shows it again.
     * The helper is built once per view, starts in IDLE mode, turns off drag and swipe during
     * selection, and writes the selected count into the custom view's binding.
     */
    private fun initializeActionModeHelper() {
        val adapter = binding.recyclerView.getFlexibleAdapter() ?: return
        if (binding.appBar.isVisible) {
            binding.appBar.visibility = View.GONE
        }
        if (actionModeHelper == null) {
            actionModeHelper = object : ActionModeHelper(adapter, R.menu.conversation_action_mode, this) {
                override fun updateContextTitle(count: Int) {
                    actionMode?.customView?.let {
                        DataBindingUtil.findBinding<ConversationsActionModeBinding>(it)?.count = count
                    }
                }
            }.withDefaultMode(
                SelectableAdapter.Mode.IDLE
            ).disableDragOnActionMode(true).disableSwipeOnActionMode(true)
        }
    }

    /**
     * Works only in selection mode. If the last unselected message is clicked, the select-all box
     * is checked. Example: 10 messages give countAll 9, so with 9 selected, clicking the tenth
     * checks the box. Any click while the box is checked unchecks it. Clicking the only selected
     * row clears the selection through unselectAll without going through the helper.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onItemClick(position: Int) {
        val flexibleAdapter = binding.recyclerView.getFlexibleAdapter() ?: return
        if (!isActionModeEnabled()) return
        val actionModeHelper = actionModeHelper ?: return

        val binding = actionModeHelper.actionMode?.customView?.let {
            DataBindingUtil.findBinding<ConversationsActionModeBinding>(it)
        }
        if (binding != null) {
            val countAll =
                flexibleAdapter.mainItemCount - flexibleAdapter.headerItems.size - 1
            if (!binding.selectAll.isChecked && binding.count == countAll && !flexibleAdapter.isSelected(
                    position
                )
            ) {
                binding.selectAll.toggle()
            } else if (binding.selectAll.isChecked) {
                binding.selectAll.toggle()
            }
            viewModel.selectedAll = binding.selectAll.isChecked
        }

        if (flexibleAdapter.selectedItemCount == 1 && flexibleAdapter.isSelected(position)) {
            unselectAll(flexibleAdapter)
            return
        }
        actionModeHelper.onClick(position)
    }

    /**
     * MULTI mode in the adapter is what the rest of the class treats as selection being active.
     */
    private fun isActionModeEnabled() = binding.recyclerView.getFlexibleAdapter()?.mode == SelectableAdapter.Mode.MULTI

    /**
     * With no selection, the helper starts the action mode. If the adapter is then in MULTI mode,
     * every row is rebound with the SELECTION payload to show its selection state. A long press on
     * the only selected row clears the selection. Any other case lets the helper toggle the row.
     */
    private fun onItemLongClick(position: Int) {
        initializeActionModeHelper()
        val flexibleAdapter = binding.recyclerView.getFlexibleAdapter() ?: return
        when (flexibleAdapter.selectedItemCount) {
            0 -> {
                actionModeHelper?.onLongClick(activity as AppCompatActivity?, position)
                if (flexibleAdapter.mode == SelectableAdapter.Mode.MULTI) {
                    flexibleAdapter.flexibleLayoutManager
                    val startPosition = 0
                    val itemSize = flexibleAdapter.itemCount
                    if(itemSize > 0) {
                        flexibleAdapter.notifyItemRangeChanged(
                            startPosition,
                            itemSize,
                            Payload.SELECTION
                        )
                    }
                }
            }
            1 -> {
                if (flexibleAdapter.isSelected(position)) {
                    unselectAll(flexibleAdapter)
                } else {
                    actionModeHelper?.onLongClick(activity as AppCompatActivity?, position)
                }
            }
            else -> {
                actionModeHelper?.onLongClick(activity as AppCompatActivity?, position)
            }
        }
    }

    /**
     * Installs a custom view with a counter and a select-all checkbox. A click on the checkbox
     * reaches onClick through this fragment.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean {
        val actionModeBinding = ConversationsActionModeBinding.inflate(layoutInflater)
        copyMenuItem = menu?.findItem(R.id.copy)
        downloadMenuItem = menu?.findItem(R.id.download)
        forwardMenuItem = menu?.findItem(R.id.forward)
        deleteMenuItem = menu?.findItem(R.id.delete)

        mode.customView = actionModeBinding.root
        selectAll = actionModeBinding.selectAll
        actionModeBinding.selectAll.setOnClickListener(this)
        return true
    }

    /**
     * On a tablet, the dashboard toolbar is hidden from accessibility while the action mode is
     * shown; onDestroyActionMode restores it.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        setToolbarAccessibility()
        return true
    }

    /**
     * Headers are skipped and only message items are collected. With none selected, the tap only
     * ends selection.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val flexibleAdapter = binding.recyclerView.getFlexibleAdapter()
        val items = flexibleAdapter
            ?.selectedPositions?.mapNotNull {
                flexibleAdapter.getItem(it)
                    ?.run { if (this is MessageItem<*, *>) this else null }
            }

        if (!items.isNullOrEmpty()) {
            onActionItemClicked(item.itemId, items, mode.customView)
        } else {
            closeSelectionMode()
        }
        return true
    }

    /**
     * Clears selection state and the action mode's references. It then rebinds every row so
     * selection marks disappear.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onDestroyActionMode(mode: ActionMode?) {
        closeSelectionMode()
        copyMenuItem = null
        downloadMenuItem = null
        forwardMenuItem = null
        selectAll = null
        viewModel.selectedAll = false
        binding.recyclerView.getFlexibleAdapter()?.notifyDataSetChanged()

        setToolbarAccessibility(true)
    }

    /**
     * Has an effect only on tablets hosted by DashboardActivity.
     */
    private fun setToolbarAccessibility(isAccessible: Boolean = false) {
        if (isLargeDevice) {
            (activity as? DashboardActivity)?.setToolbarAccessibility(isAccessible)
        }
    }


    /**
     * Toggle select all.
     *
     * @param v the checked box
     */
    override fun onClick(v: View?) {
        // Checking the box rebuilds the selection over all rows and updates the count. Unchecking
        // clears it. A click from anything other than a checkable view is ignored.
        val isChecked = (v as? CompoundButton)?.isChecked ?: return
        val adapter = binding.recyclerView.flexibleAdapter ?: return

        if (isChecked) {
            adapter.clearSelection()
            adapter.selectAll()
            actionModeHelper?.updateContextTitle(adapter.selectedItemCount)
            viewModel.selectedAll = true
        } else {
            unselectAll(adapter)
        }
    }

    /**
     * Unselect all items.
     *
     * @param adapter adapter
     */
    private fun unselectAll(adapter: FlexibleAdapter<IFlexible<*>>) {
        actionModeHelper?.updateContextTitle(0)
        adapter.clearSelection()
        viewModel.selectedAll = false
    }

    /**
     * Shares an existing file through a FileProvider content URI, given both as data and as
     * EXTRA_STREAM, with the vCard MIME type and read permission granted. A null or empty path
     * returns early, and a missing file or a launch failure is only logged.
     */
    private fun doShare(sharePath: String?, attachType: Int?) {
        if (sharePath.isNullOrEmpty()) return

        val fileName = File(sharePath)
        if (fileName.isFile && fileName.exists()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            try {
                val uri = Uri.fromFile(fileName)

                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                val contentUri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName,
                    fileName
                )

                shareIntent.data = contentUri
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)

                shareIntent.type = "text/x-vcard"


                startActivity(shareIntent)
            } catch (e: Exception) {
                AppLog.e("ConversationFragment", "showvCard()-> error: ", e)
            }
        } else {
            AppLog.e("ConversationFragment", "showvCard()-> File does not exist")
        }
    }

    /**
     * A non-cancellable error dialog. Its positive button opens the dialer with the emergency
     * number filled in through a tel URI; ACTION_DIAL does not place the call by itself.
     */
    private fun displayMessageErrorDialog(supportFragmentManager: FragmentManager) {
        AppLog.d("ConversationFragment", "displayMessageErrorDialog)")
        DialogFragment.Builder(R.style.Theme_Digits3X_AlertDialog_911)
            .setMessage(R.string.emergency_error)
            .setNegativeButton(android.R.string.cancel)
            .setPositiveButton(R.string.call_911) { _, _ ->
                startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts(TEL_SCHEME, EMERGENCY_NUMBER, null)))
            }
            .create()
            .apply {
                isCancelable = false
                show(supportFragmentManager, "ConversationFragment")
            }
    }

    /**
     * Both buttons of this non-cancellable dialog dismiss it.
     */
    private fun displayAttachmentErrorDialog(supportFragmentManager: FragmentManager) {
        AppLog.d("ConversationFragment", "displayAttachmentErrorDialog)")
        val btnText = getString(R.string.close)
        val title = getString(R.string.emergency_error_attachment)
        val error = DeviceConfigMessagesModel("", title, null, btnText)
        AlertDialogFragment.newInstance(error).also { dialog ->
            dialog.show(childFragmentManager, "dialog")
            dialog.isCancelable = false
            dialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked() {
                    dialog.dismiss()
                }
            })
        }
    }

    // Called when the soft keyboard is shown or hidden
    internal fun onToggleSoftKeyboard(isVisible: Boolean) {
        onScrollListener?.setKeyboardVisible(isVisible)
        if (!isVisible) return
        // When the keyboard appears, the view model gets menu id -1, the list scrolls down, and
        // the listener's stored vertical offset is reset to 0.
        viewModel.onAttachMenuClick(-1)
        viewModel.onScrollDown(true, false)
        onScrollListener?.verticalScrollOffset?.set(0)
    }

    /**
     * Handle slide state across all sent messages when one is slided.
     *
     * @param slidedPos Position in the adapter that has been slided.
     * @param offSet The offset applied to each visible swipe layout.
     */
    override fun notifySlideState(slidedPos: Int, offSet: Int) {
        // Applies the same offset to the swipe layout of every visible message row. Example: with
        // rows 3 to 7 visible, 3 until 8 visits 3 through 7. With no visible rows, both ends are
        // -1, so only -1 is visited; it has no view holder and is skipped. An error on one row is
        // logged and the loop goes on.
        try {
            if (binding.recyclerView.flexibleAdapter != null) {
                (binding.recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                    findFirstVisibleItemPosition().until(findLastVisibleItemPosition() + 1)
                        .forEach { position ->
                            try {
                                if (binding.recyclerView.findViewHolderForLayoutPosition(position) is MessageItem.MessageViewHolder<*, *>) {
                                    (
                                        (
                                            binding.recyclerView.findViewHolderForLayoutPosition(position) as MessageItem.MessageViewHolder<*, *>
                                            ).binding?.root?.findViewById<SwipeLayout>(R.id.swipe) as SwipeLayout
                                        ).setOffset(offSet)
                                }
                            } catch (e: Exception) {
                                AppLog.e("ConversationFragment", "loop slide error: " + e.message, e)
                            }
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.e("ConversationFragment", "slide error: " + e.message, e)
        }
    }

    /**
     * Configure RecyclerView.
     * Initialize an empty adapter.
     */
    private fun initRecyclerView() {
        // The long-press result is whatever the view model's onMessageLongClick returns.
        val longPressListener = OnItemLongClickListener { position ->
            return@OnItemLongClickListener viewModel.onMessageLongClick(position)
        }

        // Forwards the clicked message's data, its position and whether selection mode is on.
        // Clicks on header rows do nothing.
        val clickListener = OnItemClickListener { _: View, position: Int ->
            val flexibleAdapter = binding.recyclerView.flexibleAdapter
            (flexibleAdapter?.getItem(position) as? MessageItem<*, *>)?.item?.apply {
                viewModel.onMessageClick(
                    this, position,
                    flexibleAdapter?.mode == SelectableAdapter.Mode.MULTI
                )
            }
            // Returns true for every click, including clicks on header rows.
            true
        }

        // Starts empty. Headers are shown as soon as items arrive, and moves of filtered items are
        // notified as moves.
        val adapter = FlexibleAdapter<IFlexible<*>>(emptyList(), clickListener, false)
            .setDisplayHeadersAtStartUp(true)
            .addListener(longPressListener)
            .setNotifyMoveOfFilteredItems(true)

        binding.recyclerView.adapter = adapter

        // The scroll listener reports to the view model's onScrollChanged; onToggleSoftKeyboard
        // also uses it.
        onScrollListener = OnScrollListener(binding.recyclerView, viewModel.onScrollChanged)
        binding.recyclerView.addOnScrollListener(onScrollListener!!)
    }

    /**
     * Set new cursor position
     *
     * @param position the new cursor index
     */
    private fun onCursorPosition(position: Int) {
        // Waits 200 ms so the text can settle before the caret moves. An index past the text
        // length makes setSelection throw, and runCatching logs that. Example: with 5 characters,
        // position 8 is logged and the caret stays where it was.
        lifecycleScope.launch {
            delay(200)
            runCatching {
                binding.editText.setSelection(position)
            }.onFailure {
                AppLog.e("ConversationFragment", "onCursorPosition", it)
            }
        }
    }

    /**
     * Keeps the search caret at the end and keeps focus in the field while it has text.
     */
    override fun afterTextChanged(text: Editable?) {
        if (binding.searchLayout.searchView.text.isNotEmpty()) {
            binding.searchLayout.searchView.setSelection(binding.searchLayout.searchView.text.length)
            binding.searchLayout.searchView.requestFocus()
        }
    }

    /**
     * Check for pending need storage read permission.
     * When consumed, parse the pending SEND/SEND_MULTIPLE intent.
     */
    private fun handleShareIntent(intent: Intent) {
        AppLog.d(
            "ConversationFragment",
            "handleShareIntent() action=${intent.action}, type=${intent.type}"
        )
        // Only intents carrying EXTRA_STREAM need a read check. SEND_MULTIPLE checks the whole
        // list of URIs; any other action checks a single URI, and a non-Uri stream counts as null.
        val needsReadMediaPermission = intent.hasExtra(Intent.EXTRA_STREAM)
        val hasUriPermission = if (needsReadMediaPermission) {
            if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).let {
                    PermissionUtil.checkReadUriPermissions(requireContext(), it)
                }
            } else {
                (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri).let {
                    PermissionUtil.checkReadUriPermission(requireContext(), it)
                }
            }
        } else {
            false
        }
        AppLog.d(
            "ConversationFragment",
            "handleShareIntent() needsReadMediaPermission=$needsReadMediaPermission, hasUriPermission=$hasUriPermission"
        )
        // Without an existing URI grant, media permission is requested first and the intent is
        // parsed only if it is granted. Otherwise the intent is parsed at once into the external
        // cache directory.
        if (needsReadMediaPermission && !hasUriPermission) {
            checkUserPermissions(
                PermissionUtil.readMediaImagesAndVideoPermissions
            ) { isGranted ->
                if (isGranted) {
                    viewModel.parseSharedIntent(intent, activity?.externalCacheDir)
                } else {
                    AppLog.d("ConversationFragment", "handleShareIntent() ReadStoragePermission denied")
                }
            }
        } else {
            viewModel.parseSharedIntent(intent, activity?.externalCacheDir)
        }
    }

    /**
     * The other two TextWatcher callbacks for the search field do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
