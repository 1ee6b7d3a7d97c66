package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Intent
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.ui.customviews.ConnectionEditText
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.digits3x.util.SlideNotifyListener
import com.vanniktech.emoji.EmojiPopup
import dagger.hilt.android.AndroidEntryPoint
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import javax.inject.Inject

@AndroidEntryPoint
class ConversationFragment : Hilt_ConversationFragment(), AudioMediaRecorder.IAudioRecorderCallback,
    ConnectionEditText.OnCommitContentListener, ActionMode.Callback, View.OnClickListener,
    SlideNotifyListener, TextWatcher {

    companion object {
        private const val TAG = "ConversationFragment"

        const val MAX_FORWARD_COUNT = 10

        private const val TEL_SCHEME = "tel"

        private const val EMERGENCY_NUMBER = "911"

        const val REQUEST_IMAGE_FROM_GALLERY = 3002
        const val REQUEST_VIDEO_FROM_GALLERY = 3004

        private const val REQUEST_FILE = 3005
        private const val REQUEST_MISC_FILE = 305
        private const val REQUEST_DOWNLOAD_FILE = 307

        private const val CONTENT_TYPE_VIDEO = "video/*"
        private const val CONTENT_TYPE_AUDIO = "audio/*"

        const val ACTION_CAMERA_VIDEO = 101
        const val ACTION_CAMERA_IMAGE = 102

        const val FILE_SCHEME = "file://"
        const val FILE_PROVIDER_AUTHORITY = "com.valsaro.digits"
        const val EXTRA_VOICEMAIL_STORAGE = "extra_voicemail_storage_type"

        const val EXTENSION_MP4 = ".mp4"

        // Thread id of the conversation currently on screen; 0 when none is shown.
        private var visibleConversationThreadId: Int = 0

        /**
         * Thread id 0 never counts as visible, so passing 0 returns false even when nothing is
         * shown. The value lives in the companion, so every instance in the process shares one
         * value.
         */
        fun isConversationVisible(threadId: Int): Boolean {
            return visibleConversationThreadId != 0 && visibleConversationThreadId == threadId
        }

        const val GALLERY_LABEL = "Gallery"
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ConversationFragmentBinding
    private var selectAll: AppCompatCheckBox? = null

    /**
     * Scoped to this fragment, so each fragment instance gets its own view models, which are
     * cleared with it.
     */
    val viewModel by viewModels<ConversationViewModel>()
    val contactsViewModel by viewModels<ContactsViewModel>()
    /**
     * Scoped to the hosting activity, so these instances are shared with other fragments of the
     * same activity.
     */
    private val sharedModel: SharedConversationViewModel by activityViewModels()
    private val dashboardViewModel: DashboardViewModel by activityViewModels()

    private lateinit var locationLauncher: ActivityResultLauncher<String>
    private lateinit var imageLauncher: ActivityResultLauncher<Intent>
    private lateinit var speechLauncher: ActivityResultLauncher<Void?>

    private var mAudioMediaRecorder: AudioMediaRecorder? = null
    private var isLargeDevice: Boolean = false
    private var onScrollListener: OnScrollListener? = null
    private var actionModeHelper: ActionModeHelper? = null
    private var callItem: MenuItem? = null
    private var isCallItemVisible = false

    /**
     * Filled in by Hilt when the fragment attaches; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    @Inject
    lateinit var mNotificationManager: DigitsNotificationManager

    private var activeLineList: List<LinesEntity> = emptyList()

    var copyMenuItem: MenuItem? = null
    var downloadMenuItem: MenuItem? = null
    var deleteMenuItem: MenuItem? = null
    var forwardMenuItem: MenuItem? = null

    private var filePath: String? = null
    /**
     * Enabled from creation, so while registered this callback takes the back press instead of the
     * default handling and only clears the search.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.clearSearch(true)
        }
    }
    private var emojiPopup: EmojiPopup? = null
}
