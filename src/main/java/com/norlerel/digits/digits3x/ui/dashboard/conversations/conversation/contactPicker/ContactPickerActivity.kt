/*
 * An activity for choosing conversation recipients, using a search field beside a group of
 * recipient chips. onCreate copies intent extras (line id, previous participants, forwarded
 * attachments, contact id, recipient number, shared intent) into ContactPickerViewModel, hands it
 * the activity's ContactsViewModel and observes its LiveData. Typed text goes from phoneNumber to
 * both view models' search. isNextEnabled drives the start-conversation menu item through
 * invalidateOptionsMenu. A value on conversationThreadId builds the ConversationActivity intent,
 * carrying the extras onward, then closes the picker.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityContactsPickerBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ContactPickerActivity :
    Hilt_ContactPickerActivity<ActivityContactsPickerBinding, ContactPickerViewModel>(ContactPickerViewModel::class.java) {

    override val layoutId: Int
        get() = R.layout.activity_contacts_picker

    /**
     * Scoped to this activity and shared with the picker view model and the layout binding in
     * onCreate, so both see the same search text.
     */
    private val contactsViewModel: ContactsViewModel by viewModels()

    @Inject
    lateinit var messagesRepository: MessagesRepository

    @Inject
    lateinit var permissionUtils: PermissionUtils

    private var sharedIntent: Intent? = null
    /**
     * Read from the is_tablet resource; onConversationCreated uses it to choose between returning
     * a result and starting ConversationActivity.
     */
    private var isLargeDevice: Boolean = false

    /**
     * Cached because the menu is rebuilt after every invalidateOptionsMenu call, and
     * onCreateOptionsMenu reads the flag at that time.
     */
    private var shouldShowMenuItem = false
    private var startConversationItem: MenuItem? = null

    fun setLine(lineEntity: LinesEntity) {
        viewModel.setLine(lineEntity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLargeDevice =  resources.getBoolean(R.bool.is_tablet)
        Utils.setOrientation(this, isLargeDevice)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        baseBinding.listener = viewModel

        viewModel.contactsViewModel = contactsViewModel
        binding.contactsViewModel = contactsViewModel

        // lineId is assigned before initLoadItems so the initial load can use it; without the
        // extra it keeps its previous value.
        if (intent.hasExtra(ContactPickerActivity.EXTRA_LINE_ID)) {
            viewModel.lineId = intent.getStringExtra(ContactPickerActivity.EXTRA_LINE_ID)
        }
        viewModel.initLoadItems()

        // Left null when the caller passed no participants list.
        viewModel.prevParticipants =
            intent.getStringArrayListExtra(ContactPickerActivity.EXTRA_PARTICIPANTS_KEY)

        if(intent.hasExtra("forward_attachments")) {
            viewModel.forwardMessage = intent.getStringArrayExtra("forward_attachments")
        }

        viewModel.contactId = intent.getStringExtra("contact_id")
        viewModel.recipientNumber = intent.getStringExtra("recipient_number")

        // All three observers are bound to this activity's lifecycle, so callbacks stop once it is
        // destroyed.
        viewModel.isNextEnabled.observe(this) {
            enableNextButton(it)
        }

        viewModel.conversationThreadId.observe(this) {
            onConversationCreated(it)
        }

        viewModel.errorMessage.observe(this) {
            onErrorMessage(it)
        }

        messagesRepository.refreshContactDetails()

        sharedIntent = intent.getParcelableExtra("shared_intent")

        setSupportActionBar(baseBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.textInputEditText.requestFocus()

        // The listener runs before the field handles the key, and onKeyListener returns false so
        // the deletion still reaches the field.
        binding.textInputEditText.setOnKeyListener { _, _, event ->
            onKeyListener(event)
        }

        viewModel.phoneNumber.observe(this) {
            onSearchTextChanged(it)
        }
    }

    // Backspace in an empty search field removes the last recipient chip
    private fun onKeyListener(event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
            if (!viewModel.recipients.value.isNullOrEmpty()) {
                // A chip is removed only when no search text is left, so backspace first erases
                // typed characters and only then removes recipients.
                if (viewModel.phoneNumber.value == null || viewModel.phoneNumber.value!!.isEmpty()) {
                    (viewModel.recipients.value?.last())?.let { viewModel.onRemoveChip(it) }
                    val childCount = binding.chipGroup.childCount
                    // The child at childCount - 2 is removed, leaving the last child in place;
                    // with three children, the one at index 1 goes.
                    val chip: View = binding.chipGroup.getChildAt(childCount - 2)
                    binding.chipGroup.removeView(chip)
                }
            }
        }
        return false
    }

    private fun onErrorMessage(args: Array<Any>) {
        // The first element is treated as a string resource id; if it is not an Int, nothing is
        // shown.
        val errorMessageId = args.first()
        if (errorMessageId is Int) {
            val errorMessage = if (args.size > 1) {
                // Remaining elements become format arguments; for example, [id, 10] resolves to
                // getString(id, 10).
                getString(errorMessageId, *args.copyOfRange(1, args.size))
            } else {
                getString(errorMessageId)
            }
            // Messages beginning with the max_number text get a dialog that must be closed with
            // its button; every other message is shown as a short toast.
            if (errorMessage.startsWith(getString(R.string.max_number))) {
                val configMessages = DeviceConfigMessagesModel(
                    getString(R.string.max_participants),
                    errorMessage,
                    null,
                    getString(R.string.material_drawer_close), 0, false, false
                )

                val dialogFragment = AlertDialogFragment.newInstance(configMessages)
                dialogFragment.show(this.supportFragmentManager, "dialog")
                // Set after show, so the dialog cannot be dismissed by back press or outside
                // touch.
                dialogFragment.isCancelable = false
                dialogFragment.setDialogClickListener(object : AlertDialogInterface {
                    override fun onPositiveButtonClicked() {
                        dialogFragment.dismiss()
                    }

                    override fun onNegativeButtonClicked() {
                    }
                })

            } else {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Toggles the menu item and resizes the search field: wrap-content width while the item is
     * enabled, full width otherwise.
     */
    private fun enableNextButton(enable: Boolean) {
        AppLog.d(TAG, "enableNextButton() - $enable")
        shouldShowMenuItem = enable
        invalidateOptionsMenu()
        if (enable) {
            val layoutParams = binding.textInputEditText.layoutParams
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            binding.textInputEditText.layoutParams = layoutParams
        }
        else {
            val layoutParams = binding.textInputEditText.layoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            binding.textInputEditText.layoutParams = layoutParams
        }
    }

    private fun onSearchTextChanged(text: String?) {
        AppLog.i(TAG, "onSearchTextChanged = $text")
        // Null text is ignored; any non-null value, including an empty string, is pushed to both
        // view models.
        text?.let {
            contactsViewModel.setSearchText(it)
            viewModel.searchContacts(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact_picker, menu)
        startConversationItem = menu.findItem(R.id.start_conversation)
        // Visibility and enabled state both follow the cached flag, so a hidden item can never be
        // tapped.
        startConversationItem?.isVisible = shouldShowMenuItem
        startConversationItem?.isEnabled = shouldShowMenuItem
        return super.onCreateOptionsMenu(menu)
    }

    private fun onConversationCreated(threadId: Int) {
        AppLog.d(TAG, "onConversationCreated() threadId $threadId")

        val intent = ConversationActivity.createIntent(this, threadId)
        intent.putExtra("forward_attachments", viewModel.forwardMessage)
        intent.putExtra("contact_id", viewModel.contactId)
        intent.putExtra("recipient_number", viewModel.recipientNumber)
        // The bundle extra is forwarded only when present, so a missing extra is not replaced with
        // null.
        if(this.intent.hasExtra(EXTRA_BUNDLE)) {
            intent.putExtra(EXTRA_BUNDLE, this.intent.getBundleExtra(EXTRA_BUNDLE))
        }
        if (sharedIntent != null) {
            intent.putExtra("shared_intent", sharedIntent)
        }
        // Tablets hand the conversation intent back to the caller as a result; phones start
        // ConversationActivity directly. In both cases the picker then finishes.
        if(isLargeDevice) {
            setResult(Activity.RESULT_OK, intent)
        }
        else startActivity(intent)

        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow goes through the same back handling as the system back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish is called after the default back handling, so the picker always closes.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the key listener so the field no longer calls into this activity after it is
        // destroyed.
        binding.textInputEditText.setOnKeyListener(null)
    }

    companion object {
        //this used to get the previous participants, if any
        const val EXTRA_PARTICIPANTS_KEY = "participants"
        /**
         * Keys for reading this activity's intent extras; EXTRA_BUNDLE is also forwarded unchanged
         * to ConversationActivity.
         */
        const val EXTRA_LINE_ID = "lineId"
        const val EXTRA_BUNDLE = "bundle"
        const val TAG = "ContactPickerActivity"
    }
}
