/*
 * Lets the user type a number or pick a contact to add to a call, then hands the chosen number
 * back to the launching screen as an activity result. onCreate binds the layout to
 * ContactPickerViewModel and a ContactsViewModel, then observes three streams: the call button,
 * the call banner's visibility and the typed phone number. Typed text drives searching in both
 * view models. A call selection is checked and either opens a third-call dialog or finishes with
 * the number under "add_call_remotenumber". The dialog's endAndInitiateCall callback returns the
 * number in the same way.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.AddPeopleContactPickerBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.setVisibilityGone
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerViewModel
import com.norlerel.digits.digits3x.ui.dialer.ThirdcallDialogFragment
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.ui.permission.createPermissionsRequest
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class AddPeopleContactPickerActivity : Hilt_AddPeopleContactPickerActivity<AddPeopleContactPickerBinding, ContactPickerViewModel>(ContactPickerViewModel::class.java), ThirdcallDialogFragment.EndCallListner {
    companion object {
        const val TAG = "AddPeopleContactPickerActivity"
    }
    @Inject
    lateinit var permissionUtils: PermissionUtils
    @Inject
    lateinit var messagesRepository: MessagesRepository
    /**
     * Kept as a field so onDestroy can clear its completion callback and release it.
     */
    private var mPermRequester: PermissionsRequester? = null

    override val layoutId = R.layout.add_people_contact_picker
    private val contactsViewModel: ContactsViewModel by viewModels()

    /**
     * Read from the is_tablet boolean resource in onCreate and passed to Utils.setOrientation.
     */
    private var isLargeDevice = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // The picker view model, the layout and this activity all share the same ContactsViewModel
        // instance.
        viewModel.contactsViewModel = contactsViewModel
        binding.contactsViewModel = contactsViewModel
        baseBinding.toolbar.setVisibilityGone(true)
        baseBinding.listener = viewModel
        // Defaults to false when the launching intent carries no such extra.
        viewModel.isAddPeopleContactPicker = intent.getBooleanExtra("add_people_contact_picker",false)
        viewModel.initLoadItems()

        isLargeDevice = resources.getBoolean(R.bool.is_tablet)

        Utils.setOrientation(this,isLargeDevice)
        viewModel.onCallBtSelected.observe(this){
            onCallInitiated(it)
        }
        viewModel.callBannerVisibility.observe(this){
            onCallBannerVisibilityChanged(it)
        }
        viewModel.phoneNumber.observe(this){
            onSearchTextChanged(it)
        }
    }

    fun onSearchTextChanged(text:String?){
        AppLog.i( TAG, "onSearchTextChanged = $text")

        // A null value is ignored, but an empty string still reaches both searches.
        text?.let {
            contactsViewModel.setSearchText(text)
            viewModel.searchContacts(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearData()
        // Passes null as the completion callback and drops the requester when the activity is
        // destroyed.
        mPermRequester?.setProcessComplete(null)
        mPermRequester = null
    }

    private fun requestContactsPermission() {
        // Nothing is requested when the permission is already granted, and onProcessComplete is
        // not called in that case.
        if (!permissionUtils.isReadContactsGranted()) {
            val permissionRequest = arrayListOf(PermissionUtils.REQUEST_READ_CONTACTS)
            mPermRequester = createPermissionsRequest(permissionRequest, ::onProcessComplete,permissionUtils)
            mPermRequester?.requestPermissionWithRationale()
        }
    }

    /**
     * requestType is ignored. The grant state is read again from permissionUtils, and contact
     * details are refreshed whatever the outcome.
     */
    fun onProcessComplete(requestType: Int) {
        val isContactsGranted = permissionUtils.isReadContactsGranted()
        viewModel.isReadContactsGranted = isContactsGranted
        messagesRepository.refreshContactDetails()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
            // The toolbar's home (Up) button behaves like Back.
            if (id == android.R.id.home) {
                onBackPressed()
                return true
            }
        return super.onOptionsItemSelected(item)

    }

    fun onCallInitiated(isCall: Boolean)
    {
        AppLog.d( TAG, "OnCallInitiated isCall : $isCall")
        if (isCall){
            // Stops only when both the typed number and the recipient list are empty. For example,
            // an empty text field with one selected recipient still proceeds.
            if (viewModel.phoneNumber.value.isNullOrEmpty() && (viewModel.recipients.value.isNullOrEmpty())) {
                Toast.makeText(this@AddPeopleContactPickerActivity,
                    R.string.enter_valid_no, Toast.LENGTH_SHORT)
                    .show()
                return
            }
                val intent = intent
                // String?.equals returns false for a null action. For any other action the method
                // does nothing further.
                if(intent?.getAction().equals("com.norlerel.digits.digits3x.ui.calling.fragment.add_call")) {
                    // With two or more calls and no conference id, the user must first decide
                    // about an existing call. With a conference id, or fewer than two calls, the
                    // number is returned directly.
                    if(CallInteractor.getCallCount() >= 2 && (CallInteractor.mConferenceCallId.isNullOrEmpty()))
                    {
                        handleThirdCall()
                    }else{
                        var returnIntent = Intent()
                        val phoneNumber = viewModel.phoneNumber.value
                        // A typed number takes priority over selected recipients, and only a typed
                        // number is checked with isDialableNumber.
                        if (!phoneNumber.isNullOrEmpty()) {
                            if (!Utils.isDialableNumber(phoneNumber)) {
                                AppLog.d(TAG, "onCallInitiated() invalid phone number: $phoneNumber")
                                Toast.makeText(this, R.string.enter_valid_no, Toast.LENGTH_SHORT).show()
                                return
                            }
                            returnIntent.putExtra("add_call_remotenumber", phoneNumber)
                        } else
                        {
                            // Uses the first phone of the first recipient. If the recipient has no
                            // phones, the extra is stored as null.
                            returnIntent.putExtra("add_call_remotenumber",viewModel.recipients.value?.firstOrNull()?.phones?.firstOrNull()?.number)
                        }
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }

        }
    }

    private fun handleThirdCall()
    {
        var thirdcallDialogFragment: ThirdcallDialogFragment?
        thirdcallDialogFragment = ThirdcallDialogFragment(this)
        // The dialog receives this activity as its EndCallListner, so endAndInitiateCall is called
        // back here.
        thirdcallDialogFragment!!.show(supportFragmentManager, TAG)
    }

    /**
     * Builds the same result as onCallInitiated but skips the isDialableNumber check on a typed
     * number.
     */
    override fun endAndInitiateCall() {
        AppLog.d( TAG, "endAndInitiateCall" )
        var returnIntent = Intent()
        val phoneNumber = viewModel.phoneNumber.value
        if (!phoneNumber.isNullOrEmpty()) {
            returnIntent.putExtra("add_call_remotenumber", phoneNumber)
        } else
        {
            returnIntent.putExtra("add_call_remotenumber",viewModel.recipients.value?.firstOrNull()?.phones?.firstOrNull()?.number)
        }



        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun onCallBannerVisibilityChanged(visibility:Int?){
        // A null visibility counts as not visible, so the screen closes when the banner is not
        // shown and no calls remain.
        if(visibility != View.VISIBLE && CallInteractor.getCallCount() == 0) {
            finish()
        }
    }

}
