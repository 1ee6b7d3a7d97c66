/*
 * Screen for creating or editing one contact, with the contact data held in the activity-scoped
 * ContactsViewModel. onCreateView reads the launch arguments, sets up the four list adapters and
 * then prefills the form in one of three ways: from a calling number or e-mail, from a parsed
 * vCard, or from a contact fetched by id. bindData pushes a contact into the inputs, adapters and
 * avatar. Dialogs and the bottom sheet only change the form, the avatar and the imageUrl field.
 * Saving goes through the options menu to the view model, and the outcome comes back through
 * LiveData observers that show an info dialog or finish the activity with a result.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AddressStub
import com.norlerel.digits.digits3x.data.ContactInfo
import com.norlerel.digits.digits3x.databinding.FragmentContactUpsertBinding
import com.norlerel.digits.digits3x.databinding.LayoutChooseOptionsBinding
import com.norlerel.digits.digits3x.databinding.LayoutCustomInputBinding
import com.norlerel.digits.digits3x.databinding.LayoutDobYearOptionBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.ext.checkUserPermissions
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.permission.createPermissionsRequest
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Extends the Hilt-generated base so that deviceConfig and permissionUtils are injected during
 * attach, before any view code reads them. The class is its own click listener, so onClick
 * dispatches several rows by view id.
 */
@AndroidEntryPoint(Fragment::class)
class FragmentUpsertContact : Hilt_FragmentUpsertContact(), View.OnClickListener {

    /**
     * Assigned first thing in onCreateView; every other method reads it, so none of them may run
     * before the view is created.
     */
    private lateinit var binding: FragmentContactUpsertBinding

    /**
     * Scoped to the host activity, so fields such as callingNumber, contactId and isPicRemoved
     * belong to the activity and are shared with its other fragments.
     */
    private val viewModel by activityViewModels<ContactsViewModel>()

    /**
     * Path of the avatar file handed to validateAndPrepareContact on save. It is set by the crop
     * result, the compression result or the vCard photo extraction, and set to "" when the user
     * deletes the picture.
     */
    private var imageUrl: String? = null
    /**
     * Output file for the cropper. startCrop sets it before launching, and the cropImage callback
     * reads its path once cropping succeeds.
     */
    private var imageUri: Uri? = null

    /**
     * All four adapters are created in initRecyclerViews; touching them before that call throws
     * because they are lateinit.
     */
    private lateinit var adapterAddNumber: AdapterContactInfo
    private lateinit var adapterEmail: AdapterContactInfo
    private lateinit var adapterAddress: AdapterAddAddress
    private lateinit var adapterSocialURL: AdapterContactInfo

    /**
     * Filled from the "launch_mode_key" argument. It picks the prefill branch in onCreateView,
     * decides whether populatePhoneNumbers and populateEmail append the calling value, and selects
     * the menu that onCreateOptionsMenu inflates.
     */
    private var launchMode: Int? = -1

    /**
     * Shared cap for phone, e-mail and social URL rows. Once an adapter reports 10 items, its add
     * row is hidden.
     */
    private val MAX_PHONE_COUNT = 10

    /**
     * Set as soon as displayInfoDialog starts, so that bursts of error events show a single
     * dialog. Only that dialog's buttons clear it again.
     */
    var errorDialogShown = false

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    @Inject
    lateinit var permissionUtils: PermissionUtils

    /**
     * Chosen by pickImage or takeImage just before startCrop runs; startCrop turns it into the
     * gallery or camera source flag for the cropper.
     */
    private var avatarCaptureMode = ContactsViewModel.IMAGE_CAPTURE_MODE_NONE

    private var isLargeDevice = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Opts in to options-menu callbacks; without it onCreateOptionsMenu and
        // onOptionsItemSelected are never called, and there would be no way to save.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters here: inflate the binding, read the arguments, create the adapters, prefill by
     * launch mode, then register the observers that react to save, delete and error events.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContactUpsertBinding.inflate(inflater, container, false)
        val contactId = arguments?.getString("contact_id")
        // A Uri that the caller passes as a parcelable. It is used to show the avatar immediately,
        // before the contact fetch completes.
        val contactPhotoId = arguments?.getParcelable("contact_photo_uri") as Uri?
        val contactPhotoModifiedTime =
            arguments?.getString("contact_photo_modified_time")
        AppLog.d(
            TAG,
            "onCreateView() contactId=" + contactId + ", contactPhotoId=" +
                    (contactPhotoId?.toString()) + ", contactPhotoModifiedTime=" + contactPhotoModifiedTime
        )

        // Bundle.getInt returns 0 for a missing key when arguments exist, so participantId is null
        // only when there are no arguments at all.
        val participantId = arguments?.getInt("participant_id")
        launchMode = arguments?.getInt("launch_mode_key")
        // Calling toString on a null string gives the text "null", so a missing argument stores
        // "null" rather than null.
        viewModel.callingNumber = arguments?.getString("calling_number").toString()
        // Must come before the when block, because every branch below adds items to the adapters.
        initRecyclerViews()
        setActionLabels()
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        // Exposes the view model to the binding expressions of the add-info layout.
        binding.layoutAddInfo.viewModel = viewModel
        when (launchMode) {
            // new contact prefilled with the calling number or e-mail address
            ContactsViewModel.MODE_CREATE_WITH_DEFAULT -> {
                val callingNumber = viewModel.callingNumber
                if (viewModel.isEmailValid(callingNumber)) {
                    val c = ContactInfo(2546).apply {
                        data = callingNumber
                    }
                    adapterEmail.addItem(c)
                } else {
                    val c = ContactInfo(2545).apply {
                        data = callingNumber
                        typeText = getString(R.string.mobile)
                    }
                    adapterAddNumber.addItem(c)
                }
            }
            // new contact from a vCard
            ContactsViewModel.MODE_EDIT_CONTACT_FOR_VCARD -> {
                // In this mode callingNumber holds the vCard URI, and the parse runs in
                // lifecycleScope. The contact is bound once with text only. If a photo is
                // extracted, its file: URI is stored in contactPicFileName and the contact is
                // bound again, so that bindData's fallback branch shows the avatar.
                lifecycleScope.launch {
                    val callingNumber = viewModel.callingNumber
                    val digitsContact =
                        FileUtils.extractVcardDetailsFromUri(callingNumber, false).first
                    bindData(digitsContact)
                    val path = FileUtils.extractVcardPhotoFromUri(viewModel.callingNumber)
                    imageUrl = path
                    path?.let {
                        // File.toURI yields a "file:" URI string, which bindData turns back into a
                        // Uri with Uri.parse.
                        val uri = File(path).toURI()
                        digitsContact.contactPicFileName = uri.toString()
                        bindData(digitsContact)
                    }
                }
            }
            else -> {
                // Editing by contact id: the delete button is shown, the argument photo is drawn
                // at once, and the fetched contact is bound each time mutableContactForDetails
                // emits.
                if (contactId != null) {
                    binding.layoutAddInfo.delete.visibility = View.VISIBLE
                    if (contactPhotoId != null) {
                        setContactAvatar(
                            contactPhotoId,
                            contactPhotoModifiedTime,
                            binding.layoutProfilePic.ivAvatar
                        )
                    }
                    viewModel.contactId = contactId
                    viewModel.fetchContactOnce(contactId)
                    viewModel.mutableContactForDetails.observe(viewLifecycleOwner) {
                        bindData(it)
                    }
                } else if (participantId != null && participantId != -1) {
                    binding.layoutAddInfo.delete.visibility = View.VISIBLE
                    viewModel.fetchContact(participantId)
                    viewModel.mutableContactForDetails.observe(viewLifecycleOwner) {
                        bindData(it)
                    }
                }
            }
        }

        viewModel.finishActivity.observe(viewLifecycleOwner) {
            finishActivity(it)
        }

        // Result codes from the view model: 3 and 4 show the info dialog, 1 clears the avatar
        // cache and then finishes with the code, 2 finishes without clearing, and any other value
        // only hides the progress bar.
        viewModel.finishActivityWithResult.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            if (it == 3
                || it == 4
            ) {
                activity?.supportFragmentManager?.let { supportFragmentManager ->
                    displayInfoDialog(
                        supportFragmentManager
                    )
                }
            } else if (it == 1) {
                activity?.let { activity -> viewModel.clearAvatarCache(activity) }
                finishActivityWithResult(it)
            } else if (it == 2) {
                finishActivityWithResult(it)
            }
        }

        binding.layoutProfilePic.ivAvatar.setOnClickListener(this)
        // Reports the avatar ImageView as a Button to accessibility services, so that it is
        // announced as something that can be pressed.
        ViewCompat.setAccessibilityDelegate(
            binding.layoutProfilePic.ivAvatar,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.className = Button::class.java.name
                }
            }
        )

        // On every emission the progress bar is hidden and the avatar cache is cleared; the info
        // dialog appears only when the value is true.
        viewModel.createContactError.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            activity?.let { activity -> viewModel.clearAvatarCache(activity) }
            if (it) {
                activity?.supportFragmentManager?.let { supportFragmentManager ->
                    displayInfoDialog(
                        supportFragmentManager
                    )
                }
            }
        }
        // A non-null contact returns its contact_id under "created_contact_id" with RESULT_OK and
        // finishes the activity. A null value falls through to the info dialog.
        viewModel.createdContact.observe(viewLifecycleOwner) {
            binding.progressBar.visibility = View.GONE
            activity?.let { activity -> viewModel.clearAvatarCache(activity) }
            if (it != null) {
                val intent = Intent()
                intent.putExtra("created_contact_id", it.contact_id)
                activity?.setResult(Activity.RESULT_OK, intent)
                if (activity != null) {
                    activity?.finish()
                    return@observe
                }
            }
            activity?.supportFragmentManager?.let { supportFragmentManager ->
                displayInfoDialog(
                    supportFragmentManager
                )
            }
        }

        // Pair of (image tag, field type). Field images carry the tag "add" or "remove". A tag
        // other than "add" means the field is set, so the label, icon and tag are reset to the
        // empty "add" state. An "add" tag opens the matching editor through onAddClicked.
        viewModel.onActionImageClick.observe(viewLifecycleOwner) {
            val view = it.first
            val type = it.second

            if (view != "add") {
                when (type) {
                    ContactsViewModel.TYPE_DOB -> {
                        binding.layoutAddInfo.layoutAddBirthday.label.contentDescription =
                            getString(R.string.add_birthday)
                        binding.layoutAddInfo.layoutAddBirthday.label.setText(R.string.add_birthday)
                        binding.layoutAddInfo.layoutAddBirthday.image.setImageResource(R.drawable.ic_icon_black_add_circle)
                        binding.layoutAddInfo.layoutAddBirthday.image.contentDescription =
                            getString(R.string.add_field)
                        binding.layoutAddInfo.layoutAddBirthday.image.tag = "add"
                    }
                    ContactsViewModel.TYPE_RELATIONSHIP -> {
                        binding.layoutAddInfo.layoutAddRelationship.image.contentDescription =
                            getString(R.string.add_field)
                        binding.layoutAddInfo.layoutAddRelationship.label.contentDescription =
                            getString(R.string.add_relationship)
                        binding.layoutAddInfo.layoutAddRelationship.label.setText(R.string.add_relationship)
                        binding.layoutAddInfo.layoutAddRelationship.image.setImageResource(R.drawable.ic_icon_black_add_circle)
                        binding.layoutAddInfo.layoutAddRelationship.image.tag =
                            "add"
                    }
                    ContactsViewModel.TYPE_NOTES -> {
                        binding.layoutAddInfo.layoutNotes.label.contentDescription =
                            getString(R.string.notes)
                        binding.layoutAddInfo.layoutNotes.label.setText(R.string.notes)
                        binding.layoutAddInfo.layoutNotes.image.setImageResource(R.drawable.ic_icon_black_cover_letter)
                        binding.layoutAddInfo.layoutNotes.image.tag = "add"
                    }
                }
            } else {
                onAddClicked(type)
            }
        }

        // Emits the path of the compressed image that cropImage asked for. Storing it in imageUrl
        // and clearing isPicRemoved makes the save include the new picture.
        viewModel.onCompressImage.observe(viewLifecycleOwner) {
            imageUrl = it
            viewModel.isPicRemoved = false
            imageUrl?.let {
                val uri = Uri.fromFile(File(it))
                setContactAvatar(uri, null, binding.layoutProfilePic.ivAvatar)
            }
        }

        viewModel.showErrorDialog.observe(viewLifecycleOwner) {
            if (it) {
                activity?.supportFragmentManager?.let { supportFragmentManager ->
                    AppLog.d("ContactsViewModel", "displaying api error dialog")
                    displayInfoDialog(
                        supportFragmentManager
                    )
                }
            }
        }

        return binding.root
    }

    /**
     * Maps a field type to its editor; a type other than relationship, notes or DOB does nothing.
     */
    private fun onAddClicked(type: Int) {
        when (type) {
            ContactsViewModel.TYPE_RELATIONSHIP -> {
                initRelationShip()
            }

            ContactsViewModel.TYPE_NOTES -> {
                activity?.let { showNotesDialog(it) }
            }

            ContactsViewModel.TYPE_DOB -> {
                initDOB()
            }
        }
    }

    /**
     * The flag is set synchronously before the coroutine starts, so a second call made while
     * getCustomerCareNumber is suspended returns early. The body string has the customer care
     * number formatted into it. The dialog cannot be cancelled, so only its buttons clear the
     * flag.
     */
    private fun displayInfoDialog(supportFragmentManager: FragmentManager) {
        if (errorDialogShown) return
        errorDialogShown = true
        lifecycleScope.launch {
            val customerCarePhoneNumber = deviceConfig.getCustomerCareNumber()
            val cright: String = getString(R.string.info_dialog_header)
            val cleft: String = getString(R.string.close)
            val message: String = getString(
                R.string.info_dialog_body,
                customerCarePhoneNumber
            )
            val settings =
                DeviceConfigMessagesModel(
                    cright,
                    message,
                    left = cleft
                )
            val contactDeleteDialog = AlertDialogFragment.newInstance(settings)
            // Shown on the activity's fragment manager, which the caller passes in, rather than on
            // childFragmentManager.
            contactDeleteDialog.show(supportFragmentManager, "dialog")
            contactDeleteDialog.isCancelable = false
            contactDeleteDialog.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    contactDeleteDialog.dismiss()
                    errorDialogShown = false
                }

                override fun onNegativeButtonClicked() {
                    contactDeleteDialog.dismiss()
                    errorDialogShown = false
                }
            })
        }
    }

    /**
     * A null contact is ignored. The first name falls back to displayName: firstName "" with
     * displayName "Ann Lee" puts "Ann Lee" in the first-name field. All four lists are refilled
     * before the avatar is handled.
     */
    private fun bindData(contact: DigitsContact?) {
        if (contact == null) return
        AppLog.d(
            TAG,
            "contact " + contact.toMaskedString(Logger.isDebugBuild())
        )
        val firstName =
            if (contact.firstName.isEmpty()) contact.displayName else contact.firstName
        val lastName =
            contact.lastName
        val nickName =
            contact.nickName
        val surffix = contact.suffix
        val jobTitle = contact.jobTitle
        val organization =
            contact.organization
        val prefix = contact.prefix

        // This bound object is the one that showNotesDialog reads notes from and writes notes to,
        // so the latest bound contact holds the notes.
        binding.layoutAddInfo.contact = contact
        binding.inputLayoutContainer.layoutFirstName.input.setText(firstName)
        binding.inputLayoutContainer.layoutLastName.input.setText(lastName)
        binding.inputLayoutContainer.layoutNickName.input.setText(nickName)
        binding.inputLayoutContainer.layoutSuffix.input.setText(surffix)
        binding.inputLayoutContainer.layoutJobTitle.input.setText(jobTitle)
        binding.inputLayoutContainer.layoutOrganization.input.setText(organization)
        binding.inputLayoutContainer.layoutPrefix.input.setText(prefix)
        populatePhoneNumbers(contact)
        populateEmail(contact)
        populateAddress(contact)
        populateSocialUrls(contact)

        // Once the user has deleted the picture, later emissions of the same contact must not
        // bring the old avatar back, so avatar handling stops here.
        if (viewModel.isPicRemoved) {
            return
        }

        // A stored photoUri takes priority; clearing contactPicFileName stops the vCard check
        // below from loading the same image a second time.
        if (contact.photoUri != null) {
            contact.photoUri?.let { photoUri ->
                val lastModifiedDate = contact.photoLastModifiedDate.toString()
                setContactAvatar(
                    photoUri,
                    lastModifiedDate,
                    binding.layoutProfilePic.ivAvatar
                )
            }
            // reset contactPicFileName so the check below doesn't set the same image again
            contact.contactPicFileName = ""
        } else {
            // With no stored photo, the edit badge is hidden; a vCard picture in
            // contactPicFileName can still show the avatar below.
            binding.layoutProfilePic.editContactTakeImage.visibility = View.GONE
        }
        if (contact.contactPicFileName.isNotEmpty()) {
            val uri = Uri.parse(contact.contactPicFileName)
            setContactAvatar(uri, null, binding.layoutProfilePic.ivAvatar)
        }
    }

    /**
     * Each list adapter gets a code that matches the ContactInfo items created for it elsewhere in
     * this class. The add rows start visible, and the itemCount observers hide them at the cap: 9
     * phones keep "add number" visible, 10 hide it. No such observer is registered for the address
     * adapter.
     */
    private fun initRecyclerViews() {
        adapterAddNumber = AdapterContactInfo(2545)
        adapterEmail = AdapterContactInfo(2546)
        adapterAddress = AdapterAddAddress()
        adapterSocialURL = AdapterContactInfo(2547)
        binding.layoutAddInfo.layoutAddNumber.rvAddNumber.adapter = adapterAddNumber
        binding.layoutAddInfo.layoutAddEmail.rvAddNumber.adapter = adapterEmail
        binding.layoutAddInfo.layoutAddAddress.rvAddNumber.adapter = adapterAddress
        binding.layoutAddInfo.layoutAddSocialUrl.rvAddNumber.adapter = adapterSocialURL
        binding.layoutAddInfo.showAddNumber = true
        binding.layoutAddInfo.showAddEmail = true
        binding.layoutAddInfo.showAddUrl = true
        binding.layoutAddInfo.showAddress = true
        adapterAddNumber.itemCountLiveData.observe(viewLifecycleOwner) { itemCount ->
            binding.layoutAddInfo.showAddNumber = itemCount < MAX_PHONE_COUNT
        }

        adapterEmail.itemCountLiveData.observe(viewLifecycleOwner) { itemCount ->
            binding.layoutAddInfo.showAddEmail = itemCount < MAX_PHONE_COUNT
        }

        adapterSocialURL.itemCountLiveData.observe(viewLifecycleOwner) { itemCount ->
            binding.layoutAddInfo.showAddUrl = itemCount < MAX_PHONE_COUNT
        }
    }

    /**
     * Phones are first reduced with Utils.getUniquePhoneNumbers, and each entry keeps its label as
     * typeText. A null phones list leaves the adapter unchanged.
     */
    private fun populatePhoneNumbers(contact: DigitsContact?) {
        contact?.phones?.let { phones ->
            val phoneDetails = Utils.getUniquePhoneNumbers(phones)
            val contactInfoList = ArrayList<ContactInfo>()
            phoneDetails.forEach {
                val c = ContactInfo(2545)
                c.typeText = it.label
                c.data = it.number
                contactInfoList.add(c)
            }
            // In MODE_EXISTING_CONTACT, a calling value that is not an e-mail is added as an extra
            // mobile row. It is passed to addItem and is also part of the list given to
            // updateAdapter.
            if (launchMode == ContactsViewModel.MODE_EXISTING_CONTACT && !viewModel
                    .isEmailValid(viewModel.callingNumber)
            ) {
                val mobo = ContactInfo(2545)
                mobo.data = viewModel.callingNumber
                mobo.typeText = getString(R.string.mobile)
                adapterAddNumber.addItem(mobo)
                contactInfoList.add(mobo)
            }
            adapterAddNumber.updateAdapter(contactInfoList)
        }
    }

    /**
     * Builds one row per social link from its label and url; a null list leaves the adapter
     * untouched.
     */
    private fun populateSocialUrls(contact: DigitsContact?) {
        contact?.let {
            val socialMediaList = contact.socialMediaLink
            socialMediaList?.let {
                val contactInfoList = ArrayList<ContactInfo>()
                socialMediaList.forEach {
                    val info = ContactInfo(2547)
                    info.typeText = it.label
                    info.data = it.url
                    contactInfoList.add(info)
                }
                adapterSocialURL.updateAdapter(contactInfoList)
            }
        }
    }

    /**
     * Same pattern as phones, but without deduplication. In MODE_EXISTING_CONTACT, a calling value
     * that passes the e-mail check is appended with no label.
     */
    private fun populateEmail(contact: DigitsContact?) {
        contact?.let {
            val emails = contact.emails
            emails?.let {
                val contactInfoList = ArrayList<ContactInfo>()
                emails.forEach {
                    val c = ContactInfo(2546)
                    c.typeText = it.label
                    c.data = it.email
                    contactInfoList.add(c)
                }
                if (launchMode == ContactsViewModel.MODE_EXISTING_CONTACT && viewModel.isEmailValid(
                        viewModel.callingNumber
                    )
                ) {
                    val c = ContactInfo(2546)
                    c.data = viewModel.callingNumber
                    adapterEmail.addItem(c)
                    contactInfoList.add(c)
                }
                adapterEmail.updateAdapter(contactInfoList)
            }
        }
    }

    /**
     * The view model converts the contact's addresses into AddressStub rows, which replace the
     * address adapter's contents.
     */
    private fun populateAddress(contact: DigitsContact) {
        val addresses = contact.personAddress
        val addressStubs = viewModel.convertAddressIntoAddressStub(addresses)
        adapterAddress.updateAdapter(addressStubs)
    }

    /**
     * Sets the add-row texts and the delete icon, then wires the clicks. The relationship and
     * birthday labels get their own lambdas, while the other rows and the delete button go through
     * onClick, matched by id.
     */
    private fun setActionLabels() {
        binding.layoutAddInfo.layoutAddNumber.addItem.lable.text = getString(R.string.add_number)
        binding.layoutAddInfo.layoutAddEmail.addItem.lable.text = getString(R.string.add_email)
        binding.layoutAddInfo.layoutAddSocialUrl.addItem.lable.text =
            getString(R.string.add_social_url)
        binding.layoutAddInfo.layoutAddAddress.addItem.lable.text = getString(R.string.add_address)
        binding.layoutAddInfo.layoutNotes.label.text = getString(R.string.notes)
        binding.layoutAddInfo.delete.text = getString(R.string.delete_contact)
        binding.layoutAddInfo.delete.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_icon_black_trash_can, 0, 0, 0
        )
        binding.layoutAddInfo.layoutNotes.root.setOnClickListener(this)
        binding.layoutAddInfo.layoutAddAddress.root.setOnClickListener(this)
        binding.layoutAddInfo.layoutAddRelationship.label.setOnClickListener {
            initRelationShip()
        }
        binding.layoutAddInfo.layoutAddBirthday.label.setOnClickListener {
            initDOB()
        }
        binding.layoutAddInfo.layoutAddEmail.root.setOnClickListener(this)
        binding.layoutAddInfo.layoutAddNumber.root.setOnClickListener(this)
        binding.layoutAddInfo.delete.setOnClickListener(this)
        binding.layoutAddInfo.layoutAddSocialUrl.root.setOnClickListener(this)
    }

    private fun initDOB() {
        // Needs an attached activity to host the date picker; when detached, nothing happens.
        activity?.let { it ->
            getDOBobject(it).show()
        }
    }

    private fun initRelationShip() {
        val tv = binding.layoutAddInfo.layoutAddRelationship.label
        val image = binding.layoutAddInfo.layoutAddRelationship.image
        showRelationInputDialog(tv, image)
    }

    /**
     * Each add row appends one blank entry. Phones start labelled mobile, e-mails start
     * unlabelled, addresses take the first address_array entry as their type, and social URLs take
     * the first url_array entry.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_add_number -> {
                val mobo = ContactInfo(2545).apply {
                    typeText = getString(R.string.mobile)
                }
                // Set on the adapter before the new row is added; the social URL branch below does
                // not set it.
                adapterAddNumber.requestFocusEnabled = true
                adapterAddNumber.addItem(mobo)
            }
            R.id.layout_add_email -> {
                val c = ContactInfo(2546)
                adapterEmail.requestFocusEnabled = true
                adapterEmail.addItem(c)
            }
            R.id.layout_add_address -> {
                val stub = AddressStub("").apply {
                    val types = view.context.resources.getStringArray(R.array.address_array)
                    setType(types[0])
                }
                adapterAddress.requestFocusEnabled = true
                adapterAddress.updateAdapter(stub)
            }
            R.id.layout_notes -> {
                activity?.let { showNotesDialog(it) }
            }
            R.id.delete -> {
                // Deletion always goes through a confirmation dialog; nothing is removed by this
                // click alone.
                showDeleteContactDialog()
            }
            R.id.ivAvatar -> {
                context?.let { showTakePicSheet(it) }
            }
            R.id.layout_add_social_url -> {
                val sml = ContactInfo(2547)
                val t = view.context.resources.getStringArray(R.array.url_array)
                sml.typeText = t[0]
                adapterSocialURL.addItem(sml)
            }
        }
    }

    /**
     * The picker opens on today's date. The callback reuses the same Calendar, so the picked day
     * keeps the current time of day, and its epoch milliseconds go on to the year-option dialog.
     * Month values are zero-based in both DatePickerDialog and Calendar, so they are passed
     * through unchanged.
     */
    private fun getDOBobject(activity: Activity): DatePickerDialog {
        val cal = Calendar.getInstance()
        val _year = cal.get(Calendar.YEAR)
        val _month = cal.get(Calendar.MONTH)
        val _day = cal.get(Calendar.DATE)

        val datePickerDialog = DatePickerDialog(
            activity,
            { view, year, month, dayOfMonth ->
                cal.set(year, month, dayOfMonth)
                showDOBYearOptionDialog(cal.time.time, activity)
            },
            _year,
            _month,
            _day
        )
        return datePickerDialog
    }

    /**
     * Switches a field's icon to the "remove" state. The tag written here is the value that the
     * onActionImageClick observer compares against "add".
     */
    private fun setImageValues(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_dismiss_vm_pin)
        imageView.contentDescription =
            imageView.context.getString(R.string.remove_field)
        imageView.tag = "remove"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Existing and edit modes get the edit menu, whose item leads to updateContact; every
        // other mode gets the create menu, whose item leads to saveContact.
        if (launchMode == ContactsViewModel.MODE_EXISTING_CONTACT ||
            launchMode == ContactsViewModel.MODE_EDIT_CONTACT
        ) {
            inflater.inflate(R.menu.edit_contact, menu)
        } else {
            inflater.inflate(R.menu.create_contact, menu)
        }
    }

    /**
     * A failed validation shows its error as a toast and returns true. Otherwise the masked
     * contact is logged, the save is handed to the view model and the progress bar is shown. The
     * outcome arrives later through createdContact or createContactError.
     */
    private fun saveContact(): Boolean {
        val (valid, contact) = viewModel.validateAndPrepareContact(binding, imageUrl)

        if (!valid.isValid()) {
            Toast.makeText(activity, valid.getErrorText(), Toast.LENGTH_SHORT).show()
            return true
        }

        contact?.let { digitsContact ->
            AppLog.d(
                "OkHttp ContactsViewModel save_contact",
                digitsContact.toMaskedString(Logger.isDebugBuild())
            )
            viewModel.saveContact(digitsContact)
        }
        binding.progressBar.visibility = View.VISIBLE
        return false
    }

    /**
     * Same validation as saveContact, but the progress bar is shown only when a contact was
     * prepared. The view model reports the outcome through the LiveData observed in onCreateView.
     */
    private fun updateContact(): Boolean {
        val (valid, contact) = viewModel.validateAndPrepareContact(binding, imageUrl)

        if (!valid.isValid()) {
            Toast.makeText(activity, valid.getErrorText(), Toast.LENGTH_SHORT).show()
            return true
        }

        contact?.let { digitsContact ->
            AppLog.d(
                "OkHttp ContactsViewModel",
                "update contact " + digitsContact.toMaskedString(Logger.isDebugBuild())
            )
            binding.progressBar.visibility = View.VISIBLE
            viewModel.updateContact(digitsContact)
        }

        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_contact) {
            saveContact()
        } else if (item.itemId == R.id.edit_contact) {
            updateContact()
        }
        // The value returned is always the superclass result, whichever item was handled.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dialog is prefilled when the bound contact already has notes that pass valid().
     * Submitting empty text flags the field and keeps the dialog open. Any other text updates the
     * label, stores the note on the bound contact and marks the icon for removal. When no contact
     * is bound, the ?. call skips storing and only the label changes.
     */
    private fun showNotesDialog(activity: Activity) {
        val dialog = Dialog(activity, R.style.Theme_Dialog_Notes)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        val dialogBinding = LayoutCustomInputBinding.inflate(LayoutInflater.from(activity))
        dialog.setContentView(dialogBinding.root)
        val notes = binding.layoutAddInfo.contact?.notes
        if (notes.valid()) {
            dialogBinding.etInput.setText(notes)
        }
        dialogBinding.buttonSubmitInput.setOnClickListener {
            val note = dialogBinding.etInput.text.toString()
            if (note.isEmpty()) {
                dialogBinding.etInput.requestFocus()
                dialogBinding.etInput.error = getString(R.string.enter_notes)
            } else {
                binding.layoutAddInfo.layoutNotes.label.text =
                    activity.getString(R.string.note_info, note)
                binding.layoutAddInfo.layoutNotes.label.contentDescription =
                    activity.getString(R.string.note_info, note)
                val image = binding.layoutAddInfo.layoutNotes.image
                binding.layoutAddInfo.contact?.notes = note
                setImageValues(image)
                dialog.cancel()
            }
        }
        dialog.show()
    }

    /**
     * Gallery path; it shares startCrop with takeImage and differs only in the mode it sets first.
     */
    fun pickImage() {
        avatarCaptureMode = ContactsViewModel.IMAGE_CAPTURE_MODE_CHOOSE_IMAGE
        startCrop()
    }

    /**
     * Option two asks for media read permission and then opens the gallery crop. Option one opens
     * the camera crop directly, or starts a permission request whose result continues in
     * onProcessComplete. The sheet is dismissed at once in both cases, without waiting for the
     * permission answer.
     */
    private fun showTakePicSheet(context: Context) {
        val bottomSheetDialog = BottomSheetDialog(context)
        val bottomSheetDialogBinding =
            LayoutChooseOptionsBinding.inflate(layoutInflater, null, false)
        bottomSheetDialogBinding.optionTwo.setOnClickListener {
            checkUserPermissions(
                PermissionUtil.readMediaImagesAndVideoPermissions
            ) { imagesPermissionsGranted ->
                if (imagesPermissionsGranted) {
                    pickImage()
                }
            }
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialogBinding.optionOne.setOnClickListener {
            if (permissionUtils.isCameraPermissionGranted()) {
                takeImage()
            } else {
                initPermission(PermissionUtils.REQUEST_CAMERA)
                requestPermission()
            }
            bottomSheetDialog.dismiss()
        }

        val mSdkDigitsContact = viewModel.mSdkDigitsContact
        // The delete option is offered only when the view model's contact has a stored photoUri.
        if (mSdkDigitsContact?.photoUri != null) {
            bottomSheetDialogBinding.optionDelete.visibility = View.VISIBLE
            bottomSheetDialogBinding.viewDelete.visibility = View.VISIBLE
        }

        // Deleting resets the avatar to the empty circle and sets imageUrl to "". Setting
        // isPicRemoved makes bindData leave the avatar alone on later emissions.
        bottomSheetDialogBinding.optionDelete.setOnClickListener {
            binding.layoutProfilePic.ivAvatar.setImageResource(R.drawable.circle_empty)
            binding.layoutProfilePic.ivTakeImage.visibility = View.VISIBLE
            binding.layoutProfilePic.editContactTakeImage.visibility = View.GONE
            imageUrl = ""
            viewModel.isPicRemoved = true
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.apply {
            setCancelable(true)
            setContentView(bottomSheetDialogBinding.root)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            show()
        }
    }

    /**
     * Hides the take-image hint, shows the edit badge, and loads the image through Glide with a
     * circle crop. The same bordered drawable serves as placeholder, error and fallback image, so
     * a failed or null load still shows a round avatar.
     */
    private fun setContactAvatar(url: Uri, modifiedTimeStamp: String?, imageView: ImageView) {
        binding.layoutProfilePic.ivTakeImage.visibility = View.GONE
        binding.layoutProfilePic.editContactTakeImage.visibility = View.VISIBLE
        Utils.getGlideInstance(imageView.context, url, modifiedTimeStamp)
            .circleCrop()
            .placeholder(R.drawable.avatar_round_border_white)
            .error(R.drawable.avatar_round_border_white)
            .fallback(R.drawable.avatar_round_border_white)
            .into(imageView)
    }

    /**
     * Kept so that onDestroy can detach the completion callback.
     */
    private var mPermRequester: PermissionsRequester? = null
    /**
     * Builds a requester for a single request type; once the request finishes, it calls
     * onProcessComplete with that type.
     */
    private fun initPermission(requestType: Int) {
        mPermRequester =
            createPermissionsRequest(
                arrayListOf(requestType),
                ::onProcessComplete,
                permissionUtils
            )
    }

    private fun requestPermission() {
        mPermRequester?.requestPermissionWithRationale()
    }

    /**
     * Camera permission is checked again before capturing, because the process can finish without
     * a grant. A read-storage result goes through checkUserPermissions, and a denial is only
     * logged.
     */
    fun onProcessComplete(aRequestType: Int) {
        when (aRequestType) {
            PermissionUtils.REQUEST_CAMERA -> {
                if (permissionUtils.isCameraPermissionGranted()) {
                    takeImage()
                }
            }

            PermissionUtils.REQUEST_READ_STORAGE -> {
                checkUserPermissions(PermissionUtil.readMediaImagesAndVideoPermissions) { imagesPermissionsGranted ->
                    if (imagesPermissionsGranted) {
                        pickImage()
                    } else {
                        AppLog.d(
                            TAG,
                            "showTakePicSheet() Images Gallery: Read image and video storage permission denied"
                        )
                    }
                }
            }
        }
    }

    /**
     * Registered while the fragment is constructed, as registerForActivityResult requires. On
     * success the cropped file is the customOutputUri, so imageUrl is taken from imageUri. A file
     * that fails fileSizeValid is compressed, and the result comes back through onCompressImage. A
     * null imageUrl makes imageValid null, and the let below then skips it.
     */
    private val cropImage =
        registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                imageUrl = imageUri?.path
                val imageValid = imageUrl?.let { FileUtils.fileSizeValid(it) }
                FileUtils.logFile("image after crop", imageUrl)
                // Only an explicit false triggers compression; true or null takes the direct
                // display branch.
                if (imageValid == false) {
                    AppLog.d("ContactsViewModel", "compressing image")
                    activity?.let {
                        viewModel.getCompressedImage(
                            imageUrl, FileUtils.getImagePath(it), it
                        )
                    }
                } else {
                    imageUrl?.let {
                        val uri = Uri.fromFile(File(it))
                        setContactAvatar(uri, null, binding.layoutProfilePic.ivAvatar)
                        viewModel.isPicRemoved = false
                    }
                }
            } else {
                val exception = result.error
                AppLog.e("ContactsViewModel", "exception while cropping image: $exception")
            }
        }

    private fun takeImage() {
        avatarCaptureMode = ContactsViewModel.IMAGE_CAPTURE_MODE_TAKE_IMAGE
        startCrop()
    }

    /**
     * Shown on childFragmentManager and cannot be cancelled. The positive button hands the
     * deletion to the view model; the negative button only dismisses the dialog.
     */
    private fun showDeleteContactDialog() {
        val layout =
            layoutInflater.inflate(R.layout.layout_delete_contact_dialog, null)
        val settings = DeviceConfigMessagesModel()
        settings.cright = resources.getString(R.string.delete)
        settings.cleft = resources.getString(R.string.cancel)
        val contactDeleteDialog = AlertDialogFragment.newInstance(settings)
        contactDeleteDialog.show(childFragmentManager, "dialog")
        contactDeleteDialog.isCancelable = false
        contactDeleteDialog.setview(layout)
        contactDeleteDialog.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                viewModel.deleteContact()
            }

            override fun onNegativeButtonClicked() {
                contactDeleteDialog.dismiss()
            }
        })
    }

    /**
     * The caller reads the code from the "edit_contact_action" extra of a RESULT_OK intent.
     */
    private fun finishActivityWithResult(action: Int) {
        val intent = Intent()
        intent.putExtra("edit_contact_action", action)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * finishes the current activity
     * @param finish whether the activity should be finished
     */
    private fun finishActivity(finish: Boolean) {
        if (finish) activity?.finish()
    }

    /**
     * The chosen date is kept only as label text. When the radio button with id no is checked, the
     * format is "dd MMM" and the year is left out; any other choice uses "MMM dd, yyyy". The icon
     * then switches to the "remove" state.
     */
    private fun showDOBYearOptionDialog(dob: Long, activity: Activity) {
        val dialog = Dialog(activity, R.style.Theme_Dialog_Notes)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        val dialogBinding =
            LayoutDobYearOptionBinding.inflate(LayoutInflater.from(activity))
        dialog.setContentView(dialogBinding.root)
        dialogBinding.buttonSubmit.setOnClickListener {
            val checkedId = dialogBinding.radioGroup.checkedRadioButtonId
            val format =
                if (checkedId == R.id.no) "dd MMM"
                else "MMM dd, yyyy"
            val formattedDob = DateUtils.formatTime(format, dob)
            binding.layoutAddInfo.layoutAddBirthday.label.text =
                activity.getString(R.string.birthday_info, formattedDob)
            binding.layoutAddInfo
                .layoutAddBirthday.label.contentDescription =
                activity.getString(R.string.birthday_info, formattedDob)
            binding.layoutAddInfo.layoutAddBirthday.image.setImageResource(R.drawable.ic_dismiss_vm_pin)
            binding.layoutAddInfo
                .layoutAddBirthday.image.tag = "remove"
            binding.layoutAddInfo.layoutAddBirthday.image.contentDescription =
                activity.getString(R.string.remove_field)
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Makes sure the avatar cache exists and points imageUri at a file there. If getImagePath
     * returns null, imageUri keeps its previous value. The image URI passed to the cropper is
     * null, so the cropper picks the source itself: gallery for pickImage, camera for takeImage.
     * The crop is an oval with a fixed 1:1 ratio, a crop window of at least 350 by 350, and no
     * rotation or flipping.
     */
    private fun startCrop() {
        activity?.let { activity ->
            FileUtils.createContactAvatarCache(activity)
            val outputPath = FileUtils.getImagePath(activity)
            outputPath?.let {
                imageUri = Uri.fromFile(File(it))
            }
            val cropImageContractOptions = CropImageContractOptions(null, CropImageOptions(
                guidelines = CropImageView.Guidelines.OFF,
                cropShape = CropImageView.CropShape.OVAL,
                imageSourceIncludeGallery = avatarCaptureMode == ContactsViewModel.IMAGE_CAPTURE_MODE_CHOOSE_IMAGE,
                imageSourceIncludeCamera = avatarCaptureMode == ContactsViewModel.IMAGE_CAPTURE_MODE_TAKE_IMAGE,
                customOutputUri = imageUri,
                cornerShape = CropImageView.CropCornerShape.OVAL,
                fixAspectRatio = true, aspectRatioX = 1, aspectRatioY = 1,
                autoZoomEnabled = false,
                minCropWindowWidth = 350, minCropWindowHeight = 350,
                activityTitle = getString(R.string.crop_image),
                allowRotation = false,
                allowFlipping = false
            ))
            cropImage.launch(cropImageContractOptions)
        }
    }

    /**
     * Reuses the notes input layout, limited to one line, with the relationship hint. Empty input
     * is flagged and the dialog stays open. Otherwise the formatted text goes to the label and its
     * content description, and the icon is marked for removal.
     */
    private fun showRelationInputDialog(tv: TextView, image: ImageView) {
        val dialog = Dialog(tv.context, R.style.Theme_Dialog_Notes)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        val dialogBinding =
            LayoutCustomInputBinding.inflate(LayoutInflater.from(activity))
        dialog.setContentView(dialogBinding.root)
        dialogBinding.etInput.setLines(1)
        dialogBinding.etInput.setHint(R.string.enter_relationship)
        dialogBinding.buttonSubmitInput.setOnClickListener {
            val relation = dialogBinding.etInput.text.toString()
            if (relation.isEmpty()) {
                dialogBinding.etInput.requestFocus()
                dialogBinding.etInput.error = getString(R.string.enter_relationship)
            } else {
                val info = tv.context.getString(R.string.relationship_info, relation)
                tv.text = info
                tv.contentDescription = info
                setImageValues(image)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the completion callback, a reference to this fragment's onProcessComplete, so
        // that a late permission result cannot reach the destroyed fragment.
        mPermRequester?.setProcessComplete(null)
        mPermRequester = null
    }

    companion object {
        /**
         * Log tag for this class, taken from its simple class name.
         */
        val TAG: String = FragmentUpsertContact::class.java.simpleName
    }
}
