/*
 * Shows one contact's detail screen. The contact id or participant id is read from the arguments
 * and passed to the activity-scoped ContactsViewModel, and the contact it returns is rendered
 * through data binding and four list adapters. User actions such as call, message, share,
 * favourite, hide, import and edit go to the view model, and the fragment reacts to the LiveData
 * it publishes. Call, message and share actions first resolve the user's lines through getLines,
 * then launch directly or ask the user to pick a line. On tablets (R.bool.is_tablet) the screen
 * sits in a dashboard pane and falls back to an empty view or the messages tab; on phones it owns
 * its toolbar and finishes its activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ContactDetailBinding
import com.norlerel.digits.digits3x.databinding.FragmentContactDetailsBinding
import com.norlerel.digits.digits3x.databinding.LayoutChooseOptionsBinding
import com.norlerel.digits.digits3x.databinding.LayoutTextRecyclerViewBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.logInApp
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsFragment
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.PhoneHolder
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.ui.permission.createPermissionsRequest
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class FragmentContactDetails : Hilt_FragmentContactDetails(), AdapterRecentCalls.CallLogItemClickListener {

  companion object {
    const val TAG = "FragmentContactDetails"
    /**
     * Request code for the contact editor, started in onToolbarMenuClicked and matched in
     * onActivityResult.
     */
    private val EDIT_CONTACT = 101
  }

  /**
   * Set first from the arguments, then replaced by the id of each contact the observer receives;
   * used to refetch after an edit and to open the editor.
   */
  private var contactId: String? = null

  lateinit var binding: FragmentContactDetailsBinding

  lateinit var adapterPhones: AdapterPhones

  lateinit var adapterAddress: AdapterAddress

  lateinit var adapterLinks: AdapterLinks

  lateinit var adapterRecentCalls: AdapterRecentCalls

  private var tvDefaultView: TextView? = null

  /**
   * Scoped to the hosting activity, so its LiveData values outlive this view, and a recreated
   * view's observers receive the last value again once started.
   */
  val viewModel by activityViewModels<ContactsViewModel>()

  internal val callDetailsViewModel by viewModels<CallLogDetailViewModel>()

  internal val sharedModel by activityViewModels<SharedConversationViewModel>()

  internal val dashboardViewModel by activityViewModels<DashboardViewModel>()
  
  private var mPermRequester: PermissionsRequester? = null

  /**
   * The value -1 marks "no participant"; it is null only when the fragment has no arguments at
   * all.
   */
  private var participantId: Int? = -1

  private var locationLauncher: ActivityResultLauncher<String>? = null

  private var contact: DigitsContact? = null

  /**
   * Raised while onFavUnFavFailure flips the star back, so the check listener does not send that
   * flip to the view model as a new user choice.
   */
  private var isRevertingFav: Boolean = false

  /**
   * Holds the last non-empty line list from mLines and is handed to the outgoing call in
   * initiateCall.
   */
  private var linesList: List<LinesEntity>? = null

  private var isDigitContact: Boolean = false

  @Inject
  lateinit var permissionUtils: PermissionUtils

  @Inject
  lateinit var messagesRepository: MessagesRepository

  @Inject
  lateinit var connectivityUtils: ConnectivityUtils

  @Inject
  lateinit var deviceConfig: DeviceConfigRepository

  private var contactLauncher: ActivityResultLauncher<Intent>? = null


  /**
   * Read only on tablets in shareContact to choose how the contact picker is started;
   * Bundle.getInt gives 0 when the key is missing.
   */
  private var launchMode:Int?=0


  //Contact photo uri received from the contacts list
  private var contactPhotoId: Uri? = null

  /**
   * Stops displayInfoDialog from stacking a second dialog while one is open; only the dialog's
   * close button clears it.
   */
  var errorDialogShown = false

  //Last modified time of the contact photo
  private var contactPhotoModifiedTime: String? = null

  var isLargeDevice: Boolean = false

  private var detailView: FragmentContainerView? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {

    binding = FragmentContactDetailsBinding.inflate(inflater, container, false)
    // getInt falls back to -1 when the key is absent, so participantId is null only when arguments
    // is null.
    participantId = arguments?.getInt("participant_id", -1)
    isLargeDevice = resources.getBoolean(R.bool.is_tablet)

    // Example: a phone gets contact_id "abc" and no participant_id, so participantId is -1 and the
    // contact is fetched by its string id. A tablet takes the same path but also reads
    // launch_mode_key. Any participant id other than -1 fetches by that integer instead.
    if (!isLargeDevice && (participantId == null || participantId == -1)) {
      contactId = arguments?.getString("contact_id")
      contactId?.let {
        viewModel.fetchContact(it)
      }

    } else if (isLargeDevice && (participantId == null || participantId == -1)) {
      contactId = arguments?.getString("contact_id")
      launchMode=arguments?.getInt("launch_mode_key");
      contactId?.let {
        viewModel.fetchContact(it)
      }
    } else {
      participantId?.let {
        viewModel.fetchContact(it)
      }
    }

    // Both result launchers are registered here because registerForActivityResult must be called
    // before the fragment reaches STARTED.
    locationLauncher = createActivityResultLauncher()
    registerForContactShareResult()

    adapterPhones = AdapterPhones()
    adapterRecentCalls = AdapterRecentCalls()
    adapterAddress = AdapterAddress()
    adapterLinks = AdapterLinks()

    adapterLinks.viewModel = viewModel
    adapterPhones.viewModel = viewModel
    binding.isTablet = isLargeDevice
    binding.rvPhones.adapter = adapterPhones
    binding.rvAddress.adapter = adapterAddress
    binding.rvRecentCalls.adapter = adapterRecentCalls
    binding.rvLinks.adapter = adapterLinks
    // The photo uri and modified time from the arguments let the header show a picture before the
    // fetched contact arrives; the observer later overwrites both.
    contactPhotoId = arguments?.getParcelable("contact_photo_uri")
    binding.contactPhotoUri = contactPhotoId

    //last modified time
    contactPhotoModifiedTime = arguments?.getString("contact_photo_modified_time")
    binding.contactPhotoModifiedTime = contactPhotoModifiedTime
    AppLog.d(TAG, "onCreateView() contactPhotoId=${contactPhotoId}, contactPhotoModifiedTime=${contactPhotoModifiedTime}")

    adapterRecentCalls.setItemClickListener(this)
    initPermission()


    // On phones this fragment installs its own toolbar as the action bar, which assumes an
    // AppCompatActivity host. The title is blanked because the observer writes the name into the
    // header instead.
    if (!isLargeDevice) {
      val activity = activity as AppCompatActivity
      with(binding) {
        toolbar.setTitle("")
        activity.setSupportActionBar(toolbar)
      }
    }
    // Both clicks go through onToolbarMenuClicked keyed by view id, so the finish branch runs only
    // if the home view's id is android.R.id.home.
    binding.home.setOnClickListener { onToolbarMenuClicked(it.id) }
    binding.ibEditContact.setOnClickListener { onToolbarMenuClicked(it.id) }


    activity?.let { bindObservers(it) }

    initActionLayout()
    return binding.root
  }


  /**
   * Does something only when this fragment sits in a NavHostFragment whose own parent is
   * ContactsFragment; in any other host it is a no-op.
   */
  private fun showEmptyView() {
    val navHostFragment =
        if (parentFragment is NavHostFragment) parentFragment as NavHostFragment else null
    navHostFragment?.let {
      val contactsFragment = it.parentFragment as? ContactsFragment
      contactsFragment?.showEmptyView()
    }
  }


  /**
   * Any result other than RESULT_OK is ignored. From the editor, action 1 refetches the contact,
   * and action 2 either clears the selection and shows the empty pane (tablet inside
   * DashboardActivity) or finishes the activity. A missing extra reads as 0 and does nothing.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != Activity.RESULT_OK)
      return
    if (requestCode == EDIT_CONTACT) {
      val action: Int? = data?.getIntExtra("edit_contact_action", 0)
      if (action == null) {
        return
      }
      if (action == 1) {
        contactId?.let {
          viewModel.fetchContact(it)
        }
      } else if (action == 2) {
        if (isLargeDevice) {
          activity?.let { activity ->
            if (activity is DashboardActivity){
              viewModel.resetContactClick()
              showEmptyView()
            }else{
              activity.finish()
            }
          }
        } else{
        activity?.finish()
        }
      }
    } else if (requestCode == 826) {
      if (data != null) {
        val conversationId = data.getIntExtra("conversation_id", -1)
        if (conversationId != -1)
          shareVCardInternal(conversationId, data.getStringExtra("contact_id"))
      }
    }
  }

  /**
   * Every observer uses viewLifecycleOwner, so deliveries wait until the view is started and stop
   * when it is destroyed; the context is only needed for canShowContactDetails.
   */
  private fun bindObservers(context: Activity) {
    viewModel.bitmapFilepath.observe(viewLifecycleOwner) {
      // Each new bitmap path is saved to the contact right away.
      viewModel.saveContact(it, true)
    }
    viewModel.mutableContactForDetails.observe(viewLifecycleOwner) {
      // On tablets, a contact that canShowContactDetails rejects leaves the pane empty and skips
      // all binding below.
      if (isLargeDevice && !viewModel.canShowContactDetails(context, it)) {
        showEmptyView()
        return@observe
      }
      this.contactId = it.contact_id
      if (isLargeDevice)
        // Writing the id back into the arguments makes a recreated fragment fetch this contact
        // rather than the one it first opened with.
        arguments?.putString("contact_id", this.contactId)
      AppLog.d("OkHttp ContactsViewModel", "observe()")
      contact = it
      with(it) { logInApp("ContactsViewModel fragmentContactDetails:") }

      // The listener is removed before isChecked is set from the data, so the programmatic change
      // never reaches onFavChanged; it is installed again right after.
      binding.layoutHeader.contactFav.setOnCheckedChangeListener(null)

      binding.contact = it

      contactPhotoId = it.photoUri
      contactPhotoModifiedTime = it.photoLastModifiedDate.toString()
      binding.contactPhotoUri = it.photoUri
      binding.contactPhotoModifiedTime = it.photoLastModifiedDate.toString()

      binding.viewModel = viewModel

      binding.layoutHeader.contactFav.isChecked = it.isFavorite


      binding.layoutHeader.contactFav.setOnCheckedChangeListener { buttonView, isChecked ->
        AppLog.d(
          TAG,
          "setOnCheckedChangeListener() == isChecked: $isChecked isButtonPressed: ${buttonView.isPressed}"
        )

        // Only react to a real press, or to any change while accessibility is on
        if (!isRevertingFav && (Utils.isAccessibilitySettingsOn(requireContext()) || buttonView.isPressed)) {
          // A press counts as a user change. With accessibility services on, any change counts,
          // because assistive activation may not leave the view pressed.
          contact?.let { viewModel.onFavChanged(isChecked, it) }
        }
      }

      // Duplicate numbers are removed for display, while call logs are requested for the full
      // phone list. A contact with null phones leaves the previous contact's rows in the adapter.
      with(it!!.phones) {
        if (this != null) {
          val listOfPhones = Utils.getUniquePhoneNumbers(this)
          adapterPhones.updateAdapter(listOfPhones)
          viewModel.fetchCallLogs(this, 5)
        }
      }
      if (!isLargeDevice) {
        val name = Utils.getContactDisplayableName(it, true).toString()
        binding.layoutHeader.tvUserName.text = name
      }
      // The adapter is updated even for an empty list, which clears old rows; hasAddress is true
      // only when at least one address exists.
      with(it!!.personAddress) {
        val hasAddress = if (this != null) {
          adapterAddress.updateAdapter(this)
          this.isNotEmpty()
        } else {
          false
        }
        binding.hasAddress = hasAddress
      }

      // The links adapter is updated only when there are links, so with none the old rows stay and
      // only hasLinks turns false.
      val linksList = activity?.let { mContext -> viewModel.getLinks(mContext, it) }
      val hasLinks =
          if (linksList == null || linksList.isEmpty()) {
            false
          } else {
            adapterLinks.updateAdapter(linksList)
            true
          }
      binding.hasLinks = hasLinks


      isDigitContact = viewModel.isItDigitsContact(it)
      binding.isDigitsContact = isDigitContact

      activity?.invalidateOptionsMenu()

      // hidden settings options
      with(binding.layoutActionHideContact.actionText) {
        if (it.isHidden) {
          setIconAndText(this, R.drawable.ic_icon_unhide, R.string.unhide_contact)
        } else {
          setIconAndText(this, R.drawable.ic_icon_hide, R.string.hide_contact)

        }
      }

      // fav settings options
      if (it.isFavorite) {
        binding.layoutActionFav.actionText.text = getString(R.string.remove_from_fav)
      } else {
        binding.layoutActionFav.actionText.text = getString(R.string.add_to_fav)
      }

      // The address-book action and the favourite star both appear only when isItDigitsContact
      // accepts the contact.
      if (viewModel.isItDigitsContact(it)) {
        binding.layoutActionAddressbook.root.visibility = View.VISIBLE
      } else {
        binding.layoutActionAddressbook.root.visibility = View.GONE
      }

      //set Visibility of fav button for Digits Contacts
      if (isDigitContact) {
        binding.layoutHeader.contactFav.visibility = View.VISIBLE
      } else {
        binding.layoutHeader.contactFav.visibility = View.GONE
      }

      // A contact counts as hidden when any of its address books has the id "hidden"; on tablets
      // it is still bound first and then replaced by the empty view.
      val isHiddenContact = it.addressBook?.firstOrNull { item ->
        item.address_book_id == "hidden"
      } != null
      AppLog.d(TAG, "bindObservers() == mutableContactForDetails isHiddenContact: $isHiddenContact")
      if (isLargeDevice && isHiddenContact){
        showEmptyView()
      }
    }

    // On tablets the conversation id goes to the shared model and the dashboard switches to
    // messages; inside ActivityContactDetails the id is also returned as the activity result and
    // the activity finishes. On phones a ConversationActivity is started instead.
    viewModel.conversationIDMSG.observe(viewLifecycleOwner) {
      messagesRepository.refreshContactDetails()
      if (isLargeDevice) {
        sharedModel.setConversationId(it)
        dashboardViewModel.navigateToMessages()
        if (activity is ActivityContactDetails) {
          activity?.let { mContext ->
            val returnIntent = Intent()
            returnIntent.putExtra("conversation_id", it)
            mContext.setResult(Activity.RESULT_OK, returnIntent)
            mContext.finish()
          }
        }
      } else {
        activity?.startActivity(ConversationActivity.createIntent(activity as Context, it))
      }
    }

    viewModel.onCallClick.observe(viewLifecycleOwner) {
      // The lines for this phone come back through mLines, tagged with ACTION_CALL.
      viewModel.getLines(it, ContactsViewModel.ACTION_CALL)
    }

    viewModel.conversationIDCall.observe(viewLifecycleOwner) {
      // A null Triple is ignored; otherwise the call starts only after the internet and permission
      // checks in initiateCall.
      if (it != null)
        initiateCall(it)
    }

    viewModel.onMsgClick.observe(viewLifecycleOwner) {
      viewModel.getLines(it, ContactsViewModel.ACTION_MSG)
    }

    // The Triple carries the lines, the chosen phone and the action. With no lines, each action
    // shows its own error. Share-contact always goes to shareContact. A single line launches at
    // once with its msisdn. Example: two lines with ACTION_MSG open the picker titled
    // line_dialog_msg_info, and tapping a line launches with that line's msisdn.
    viewModel.mLines.observe(viewLifecycleOwner) {
      if (it.first == null || it.first!!.isEmpty()) {
        if (it.third == ContactsViewModel.ACTION_CALL) {
          //1258 for call (call - CALL, CALL_LOG;)
          activity?.let { mActivity ->
            Utils.showNoLineActiveCallErrorDialog(mActivity)
          }
        } else if (it.third == ContactsViewModel.ACTION_SHARE_CONTACT) {
          //1264 for share contact
          Toast.makeText(
            activity as Context,
            getString(R.string.no_lines_contacts),
            Toast.LENGTH_SHORT
          ).show()
        } else if (it.third == ContactsViewModel.ACTION_SHARE_CONTACT) {
          //1264 for share contact
          Toast.makeText(
            activity as Context,
            getString(R.string.no_lines_contacts),
            Toast.LENGTH_SHORT
          ).show()
        } else if (it.third == ContactsViewModel.ACTION_SHARE_LOCATION) {
          //1260 for share location
          Toast.makeText(
            activity as Context,
            getString(R.string.no_lines_location),
            Toast.LENGTH_SHORT
          ).show()
        } else {
          Toast.makeText(activity as Context, getString(R.string.no_lines), Toast.LENGTH_SHORT)
            .show()
        }
      } else {
        // Results that arrive while the fragment is detached are dropped, and linesList keeps its
        // previous value.
        if (activity != null) {
          linesList = it.first
          linesList?.let { lines ->
            val selectedPhone = it.second?.number
            val actionType = it.third
            if (actionType == ContactsViewModel.ACTION_SHARE_CONTACT) {
              shareContact()
            } else if (lines.size == 1) {
              viewModel.launchConversation(lines[0].msisdn, selectedPhone, actionType)
            } else {
              val infoMsg =
                when (actionType) {
                  ContactsViewModel.ACTION_MSG -> R.string.line_dialog_msg_info
                  ContactsViewModel.ACTION_SHARE_LOCATION -> R.string.line_dialog_location_info
                  else -> R.string.line_dialog_call_info
                }
              showLinePickingDialog(childFragmentManager, it.first, infoMsg) { line ->
                viewModel.launchConversation(line.msisdn, selectedPhone, actionType)
              }
            }
          }
        }
      }
    }

    /*
       Recent call logs
     */
    viewModel.callLogs.observe(viewLifecycleOwner) {
      // hasRecentCalls follows the list, so an empty list hides the section while the adapter is
      // still cleared.
      binding.hasRecentCalls = it.isNotEmpty()
      adapterRecentCalls.updateAdapter(it)
    }

    /*
       Share location: opens the place picker
     */
    viewModel.conversationIDLocation.observe(viewLifecycleOwner) {
      // The map key from Utils.getMapKey is the launcher's input and is passed to
      // CustomPlacePicker.build; the chosen place arrives in the callback from
      // createActivityResultLauncher.
      locationLauncher?.launch(Utils.getMapKey(activity?.applicationContext))
    }

    /*
          Share contact: shows the share options sheet
       */
    viewModel.conversationIDShareContact.observe(viewLifecycleOwner) {
      showShareContactSheet()
    }

    viewModel.onFavUnFavFailure.observe(viewLifecycleOwner) {
      AppLog.d(TAG, "observe() == onFavUnFavFailure :: onCheckChanged: $it")
      if (it) {
        isRevertingFav = true
        // The star is flipped back with isRevertingFav raised, so the check listener ignores this
        // change.
        binding.layoutHeader.contactFav.isChecked = !binding.layoutHeader.contactFav.isChecked
        isRevertingFav = false
      }
    }

    viewModel.showErrorDialog.observe(viewLifecycleOwner) {
      if (it) {
        // The dialog goes on the activity's fragment manager, and errorDialogShown keeps repeated
        // true values from opening it twice.
        activity?.supportFragmentManager?.let {
          displayInfoDialog(it)
        }
      }
    }

    viewModel.shareVCardFile.observe(viewLifecycleOwner) {
      // Only the file half of the Pair is used, and a null file is ignored.
      it.second?.let { file -> shareVCard(file) }
    }

    viewModel.onImageRemoveClick.observe(viewLifecycleOwner) {
      removeAvatar()
    }

    viewModel.importStatus.observe(viewLifecycleOwner) {
      // Only a true status shows the toast; false is ignored.
      if (it) {
        Toast.makeText(activity as Context, R.string.saved, Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * Nothing happens without connectivity, because checkIfInternetAndShowError shows its own error.
   * If call permissions are denied, the call is only logged as failed.
   */
  private fun initiateCall(it: Triple<String?, String?, Void?>) {
    AppLog.d(TAG, "initiateCall")
    if(!Utils.checkIfInternetAndShowError(connectivityUtils,requireActivity())){
      return
    }

    requestCallPermissions { hasCallPermissions ->
      if (hasCallPermissions) {
        Utils.initiateOutgoingCall(activity, it.second, false, it.first, linesList)
      } else {
        AppLog.e(TAG, "initiateCall() Can't initiate call. Microphone or phone permissions not granted")
      }
    }
  }

  /**
   * Sets default icons, labels and click handlers. This runs before any observer delivers, so the
   * observer's favourite and hide labels replace these defaults. The split action stays hidden.
   */
  private fun initActionLayout() {
    setUpLayout(
      binding.layoutActionImport.actionText,
      R.drawable.ic_cloud,
      R.string.import_to_cloud
    ) {
      onImport()
    }
    setUpLayout(
      binding.layoutActionFav.actionText,
      R.drawable.ic_icon_black_favorite,
      R.string.add_to_fav
    ) {
      onFav()
    }
    setUpLayout(
      binding.layoutActionAddressbook.actionText,
      R.drawable.ic_contact_book,
      R.string.assign_to_address_book
    ) {
      onAddressBook()
    }
    setUpLayout(
      binding.layoutActionShareContact.actionText,
      R.drawable.ic_icon_black_share,
      R.string.share_contact
    ) {
      onShareContact()
    }
    setUpLayout(
      binding.layoutActionShareLocation.actionText,
      R.drawable.ic_share_location_new,
      R.string.share_your_location
    ) {
      onShareLocation()
    }
    setUpLayout(
      binding.layoutActionSplitContact.actionText,
      R.drawable.ic_split_contact,
      R.string.split_merged_contact
    ) {
      onSplitContact()
    }
    binding.layoutActionSplitContact.root.visibility = View.GONE

    setUpLayout(
      binding.layoutActionHideContact.actionText,
      R.drawable.ic_icon_hide,
      R.string.hide_contact
    ) {
      onHideContact()
    }
  }

  private fun setUpLayout(
    textview: TextView,
    icon: Int,
    text: Int,
    mListener: () -> Unit
  ) {
    setIconAndText(textview, icon, text)
    // Each click runs the action lambda that was passed in, so every action row shares this
    // wiring.
    textview.setOnClickListener { mListener() }
  }

  private fun setIconAndText(
    textview: TextView,
    icon: Int,
    text: Int
  ) {
    // Only the start-side drawable is set; 0 leaves the top, end and bottom sides without a
    // drawable.
    textview.setCompoundDrawablesWithIntrinsicBounds(
      icon,
      0, 0, 0
    )
    textview.setText(text)
  }

  fun onSplitContact() {
    // Only shows a toast; the split action is hidden in initActionLayout.
    Toast.makeText(context, R.string.implementation_pending, Toast.LENGTH_SHORT).show()
  }

  fun onHideContact() {
    contact?.let { viewModel.hideUnHideContact(it) }
  }

  fun onShareLocation() {
    // When permission is missing, the request's completion callback onProcessComplete reopens the
    // phone chooser once access is granted.
    if (permissionUtils.isLocationPermissionGranted()) {
      displayPhonesDialog(activity, contact, ContactsViewModel.ACTION_SHARE_LOCATION)
    } else {
      requestPermission()
    }
  }

  private fun onShareContact() {
    // Uses the contact's first phone; a contact with no phones does nothing.
    contact?.let { contact ->
      contact.phones?.let { phones ->
        phones.firstOrNull()?.let {
          viewModel.getLines(it, ContactsViewModel.ACTION_SHARE_CONTACT)
        }
      }
    }
  }

  fun onAddressBook() {
    context?.let {
      contact?.let { contact -> ActivityAddressbook.startInstance(it, contact.contact_id) }
    }
  }

  fun onFav() {
    contact?.let { viewModel.markUnMarkFav(it) }
  }

  fun onImport() {
    contact?.let {
      // Both calls need the current contact, so the action does nothing until one is loaded. The
      // label prefill also needs an attached activity, while the bitmap request runs even without
      // one.
      activity?.let { activity -> viewModel.prefillLabelsForURL(activity, it) }
      viewModel.getBitmapFromImportedContact(it, context)
    }
  }


  /**
   * The contact's phone list is replaced in place by its numbered phones, so later reads of
   * contact.phones see the filtered list. Example: phones with numbers "" and "555" leave one
   * phone, and getLines is called for "555" with no dialog. Any other count opens the chooser.
   */
  private fun displayPhonesDialog(activity: FragmentActivity?, item: DigitsContact?, actionType: Int) {
    if (activity == null || item == null) {
      return
    }

    val list = item.phones
    if (list.isNullOrEmpty()) {
      Toast.makeText(activity, getString(R.string.no_phone_no_error), Toast.LENGTH_SHORT).show()
      return
    }

    // keep only phones that have a number
    val phonesWithNumber = ArrayList<PhoneNo>()
    for (phoneNo in list) {
      if (!phoneNo.number.isNullOrEmpty()) {
        phonesWithNumber.add(phoneNo)
      }
    }

    item.phones = phonesWithNumber
    when {
      phonesWithNumber.size == 1 -> {
        viewModel.getLines(phonesWithNumber[0], actionType)
      }
      else -> {
        displayChooserDialog(activity, item, actionType)
      }
    }
  }

  override fun onItemClick(callItem: CallLog) {
    // Tapping a recent call only logs it.
    AppLog.d("ContactsViewModel", callItem.toString())
  }

  private fun showLinePickingDialog(
    fragmentManager: FragmentManager,
    linesList: List<LinesEntity>?,
    message: Int,
    onLineClicked: (LinesEntity) -> Unit
  ) {

    // Builds a list of lines inside a cancelable dialog; a tapped line runs the callback and then
    // dismisses the dialog.
    val bindingRecycler = LayoutTextRecyclerViewBinding.inflate(layoutInflater, null, false)
    val adapterLines = AdapterLines()
    bindingRecycler.rv.adapter = adapterLines
    linesList?.let {
      adapterLines.updateAdapter(it)
    }

    val lineDialog = DialogFragment.Builder()
        .setTitle(message)
        .setView(bindingRecycler.root)
        .create()
        .apply {
          isCancelable = true
        }
        .also { dialog ->
          adapterLines.listener = AdapterLines.Listener { line ->
            onLineClicked(line)
            dialog.dismiss()
          }
        }

    lineDialog.show(fragmentManager, "DialogFragment")

  }



  private fun createActivityResultLauncher(): ActivityResultLauncher<String> {
    // The custom contract turns the map key into the picker intent and reads a Place from any
    // returned intent. A non-null place is shared inside lifecycleScope, which is cancelled when
    // the fragment is destroyed.
    return registerForActivityResult(object : ActivityResultContract<String, Place?>() {
      override fun createIntent(context: Context, input: String): Intent {
        return CustomPlacePicker.build(requireActivity(), input)
      }

      override fun parseResult(resultCode: Int, intent: Intent?): Place? {
        return intent?.let {
          Autocomplete.getPlaceFromIntent(it)
        }
      }
    }) { result ->
      result?.let {
        lifecycleScope.launch {
          shareSelectedPlace(it)
        }
      }

    }
  }

  private fun requestPermission() {
    mPermRequester?.requestPermissionWithRationale()
  }

  private fun initPermission() {
    // Only the location permission is requested; onProcessComplete is called when the request
    // finishes.
    mPermRequester = createPermissionsRequest(
      arrayListOf(PermissionUtils.REQUEST_LOCATION),
      ::onProcessComplete,
      permissionUtils
    )

  }

  fun onProcessComplete(aRequestType: Int) {
    // 2 is the location permission request
    if (aRequestType == PermissionUtils.REQUEST_LOCATION
      && permissionUtils.isLocationPermissionGranted()
    ) {
      displayPhonesDialog(activity, contact, ContactsViewModel.ACTION_SHARE_LOCATION)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The callback is cleared and the requester dropped with the view, and the next onCreateView
    // builds a new one.
    mPermRequester?.setProcessComplete(null)
    mPermRequester = null
  }

  private fun displayChooserDialog(activity: FragmentActivity, item: DigitsContact, actionType: Int) {
    // Declared lateinit so the phone-selected lambda can cancel the dialog; it is assigned before
    // the dialog is shown, so no click can run first.
    lateinit var dialog: DialogFragment

    val onPhoneSelected = PhoneHolder.OnPhoneSelected { phone ->
      dialog.dialog?.cancel()
      viewModel.getLines(phone, actionType)
    }

    val bindingTmp = ContactDetailBinding.inflate(activity.layoutInflater)
    bindingTmp.onPhoneSelected = (onPhoneSelected)
    bindingTmp.item = (item)
    bindingTmp.viewModel = (viewModel)


    dialog = DialogFragment.Builder()
        .setView(bindingTmp.root)
        .setNegativeButton(android.R.string.cancel)
        .create()
    dialog.show(activity.supportFragmentManager, "DialogFragment")

  }

  private fun onToolbarMenuClicked(id: Int) {
    when (id) {
      R.id.ibEditContact -> {
        val context = activity
        if (context != null) {
          contactId?.let {
            // Opens the editor in edit mode with the current photo uri and modified time; the
            // outcome returns to onActivityResult under EDIT_CONTACT.
            var intent: Intent = ActivityUpsertContact.getIntent(context, it, null, ContactsViewModel.MODE_EDIT_CONTACT, contactPhotoId, contactPhotoModifiedTime)
            startActivityForResult(intent, EDIT_CONTACT)
          }
        }
      }
      android.R.id.home -> {
        activity?.finish()
      }
    }
  }

  private fun shareContact() {
    // The picker gets the contact id and first number. On tablets in MODE_CONTACT_DETAILS it uses
    // request code 826, and onActivityResult then calls shareVCardInternal. Other tablet modes go
    // through contactLauncher, whose OK result is passed up to the host activity. Phones start the
    // picker without waiting for a result.
    lifecycleScope.launch {
      val intent = Intent(context, ContactPickerActivity::class.java)
      contact?.let {contact->
        intent.putExtra("contact_id", contact.contact_id)
        intent.putExtra("recipient_number", contact.phones?.firstOrNull()?.number)
        if (isLargeDevice) {
          AppLog.d(TAG, "Launch mode = " + launchMode.toString())
          when(launchMode){
            ContactsViewModel.MODE_CONTACT_DETAILS->{
              startActivityForResult(intent, 826)
            }
            else->{
              intent.putExtra("bundle", bundleOf("contactUri" to contact.phones?.firstOrNull()?.number))
              contactLauncher?.launch(intent)
            }
          }

        }else{
          startActivity(intent)
        }
      }
    }
  }


  /**
   * Option one resolves lines for sharing, and mLines then routes the share to shareContact.
   * Option two passes the contact to viewModel.shareContact. Either option closes the sheet.
   */
  fun showShareContactSheet() {
    context?.let {
      val dialog = BottomSheetDialog(it)
      val binding = LayoutChooseOptionsBinding.inflate(layoutInflater, null, false)
      binding.optionOne.setText(getString(R.string.share_via_digits))
      binding.optionTwo.setText(getString(R.string.share_via_other))
      binding.optionOne.setOnClickListener {
        viewModel.getLines(null, ContactsViewModel.ACTION_SHARE_CONTACT)
        dialog.cancel()
      }
      binding.optionTwo.setOnClickListener {
        contact?.let { it1 -> viewModel.shareContact(it1) }

        dialog.cancel()
      }
      dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
      dialog.setCancelable(true)
      dialog.setContentView(binding.root)
      dialog.show()
    }
  }

  /**
   * Needs a first phone with a number. The shared model gets the conversation id and the dashboard
   * moves to messages. When the picker returned no contact id, the recipient number is set;
   * otherwise the returned contact id is set.
   */
  private fun shareVCardInternal(conversationId: Int, contactId: String?) {
    contact?.let { contact ->
      contact.phones?.let { phones ->
        phones.firstOrNull()?.let { phone ->
          val number = phone.number
          number?.let {
            sharedModel.setConversationId(conversationId)
            dashboardViewModel.navigateToMessages()
            if (contactId.isNullOrEmpty())
              sharedModel.setRecipientNumber(number)
            else
              sharedModel.setContactId(contactId)
          }
        }
      }
    }
  }

  private fun shareVCard(f: File) {
    // Returns early with a log when the path is not an existing regular file.
    if (!(f.isFile && f.exists())) {
      AppLog.e(TAG, "showvCard()-> File does not exist")
      return
    }
    val intent = Intent(Intent.ACTION_SEND)

    // The FileProvider authority is the package name, so the provider must be declared with that
    // authority. The read grant lets the receiving app open the uri, and any failure is only
    // logged.
    try {
      intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
      val uri = context?.let {
        FileProvider.getUriForFile(
            it,
            it.packageName,
            f
        )
      }
      intent.data = uri
      intent.putExtra(Intent.EXTRA_STREAM, uri)
      intent.type = "text/x-vcard"
      context?.startActivity(intent)
    } catch (e: Exception) {
      AppLog.e("ContactsViewModel", "showVCard()-> error: $e")
    }
  }

  /**
   * The flag is set before the coroutine fetches the customer care number, so a second emission
   * during that fetch is ignored. The dialog cannot be cancelled, so its close button is the only
   * path that clears the flag.
   */
  private fun displayInfoDialog(fragmentManager: FragmentManager) {
    if (errorDialogShown) {
      return
    }

    errorDialogShown = true
    lifecycleScope.launch {
      val customerCare = deviceConfig.getCustomerCareNumber()
      val drawerBottomDialogMessages = DeviceConfigMessagesModel(
          getString(R.string.info_dialog_header),
          getString(R.string.info_dialog_body, customerCare), null,
          getString(R.string.close), 0, false, false
      )
      val dialog = AlertDialogFragment.newInstance(drawerBottomDialogMessages)

      dialog.show(fragmentManager, "dialog")
      dialog.isCancelable = false
      dialog.setDialogClickListener(object : AlertDialogInterface {
        override fun onPositiveButtonClicked() {
          dialog.dismiss()
          errorDialogShown = false
        }

        override fun onNegativeButtonClicked() {}
      })
    }
  }

  private fun removeAvatar() {
    contact?.let {
      // An empty file name clears the avatar, and updateContact saves the change.
      it.contactPicFileName = ""
      viewModel.updateContact(it)
    }
  }

  private fun registerForContactShareResult() {
    // An OK result that carries data is passed on as the host activity's result, and the activity
    // finishes; a cancelled result or one with no data does nothing.
    contactLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result?.resultCode == Activity.RESULT_OK) {
        val data = result.data
        if (data != null) {
          activity?.setResult(Activity.RESULT_OK, data)
          activity?.finish()
        }
      }
    }
  }
}
