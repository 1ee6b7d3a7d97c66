/*
 * Data Binding adapters that push contact, participant, call-log and address values into views and
 * wire edit fields and spinners back into the bound model objects. The read-only adapters derive
 * visibility, text, avatars, icons, hints and input types from the bound item. Wherever a text
 * avatar competes with a photo, the text is hidden once a photo is present. Editable rows keep
 * their watcher under the R.id.textWatcher tag and remove the old one before adding a new one, so
 * recycled rows write only into the current item. Integer field codes choose hints, input types,
 * icons and address setters, so getHint, inputType, bindAddressTextWatcher and loadAddressText
 * must agree on them.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AddressStub
import com.norlerel.digits.digits3x.data.ContactInfo
import com.norlerel.digits.digits3x.databinding.LayoutCustomLableBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.ColorUtils
import com.norlerel.digits.digits3x.util.ConversationUtils
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.Address
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

/**
 * true gives GONE, so the view takes no layout space; false gives VISIBLE, never INVISIBLE.
 */
@BindingAdapter("isViewGone")
fun View.setVisibilityGone(isGone: Boolean = true) {
    visibility = if (isGone) View.GONE else View.VISIBLE
}

/**
 * With requireAll false the adapter runs when any of the four attributes is set, and the
 * attributes left out arrive as null or false.
 */
@BindingAdapter(
    value = ["contact", "isFirstNameBold", "searchQuery", "showBold"],
    requireAll = false
)
fun TextView.setDisplayName(
    contactItem: DigitsContact?,
    boldFirstName: Boolean = false,
    query: String?,
    showBold: Boolean = false
) {
    // A null contact leaves the current text unchanged.
    contactItem?.let {
        val displayText = Utils.getContactDisplayableName(it, boldFirstName)
        // A non-empty query passes the plain string to highlightColorQuery, so any bold spans from
        // getContactDisplayableName are dropped in favour of the highlight.
        if (query.isNullOrEmpty().not()) {
            highlightColorQuery(displayText.toString(), query)
        } else {
            // showBold keeps the returned CharSequence with its spans; otherwise toString() strips
            // them and plain text is shown.
            if (showBold) {
                text = displayText
            } else {
                text = displayText.toString()
            }
        }
    }
}

/**
 * Highlights only when the query has non-blank content. For example, a query of two spaces fails
 * trim().isNotEmpty(), so the text is set unstyled.
 */
private fun TextView.highlightColorQuery(text: String, searchText: String?) {
    if (!searchText.isNullOrEmpty() && searchText.trim().isNotEmpty()) {
        ColorUtils().highlightText(this, text, searchText, false)
    } else {
        this.text = text
    }
}

/**
 * Shows a logo only for the two recognized non-local source names. Null, empty, the local source
 * and any other value all hide the view with GONE.
 */
@BindingAdapter("accountSource")
fun ImageView.loadAccountLogo(source: String?) {
    if (!source.isNullOrEmpty()) {
        // The local source has no logo, so the view is hidden before any lookup.
        if (source == "Local") {
            this.visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        // -1 marks an unknown source; it is checked just below and never reaches Glide.
        val imageRes = when (source) {
            "Google" -> {
                R.drawable.ic_google_logo
            }
            "Microsoft" -> {
                R.drawable.ic_microsoft_logo
            }
            else -> {
                -1
            }
        }

        if (imageRes == -1) {
            this.visibility = View.GONE
            return
        }
        // Glide loads the drawable resource into this view, replacing any earlier request on the
        // same target.
        Glide.with(this.context).load(imageRes).into(this)
    } else {
        visibility = View.GONE
    }
}

/**
 * Uri avatar with three outcomes. viewGone takes priority and hides the view with GONE. A non-null
 * url loads a circle-cropped image. A null url shows the bordered default only when loadDefault is
 * set; otherwise the view becomes INVISIBLE, so the slot keeps its size.
 */
@BindingAdapter(
    value = ["url", "view_gone", "load_default", "modifiedTimeStamp"],
    requireAll = false
)
fun ImageView.setContactAvatar(
    url: Uri?,
    viewGone: Boolean = false,
    loadDefault: Boolean = false,
    modifiedTimeStamp: String? = ""
) {
    AppLog.d(
        "ContactsBinding",
        "ImageView.setContactAvatar(): " + url?.toString() + " modifiedTimeStamp:" + modifiedTimeStamp
    )
    if (viewGone) {
        visibility = View.GONE
    } else {
        if (url != null) {
            visibility = View.VISIBLE
            // modifiedTimeStamp goes to Utils.getGlideInstance along with the url. The same
            // bordered drawable serves as placeholder, error and fallback image.
            Utils.getGlideInstance(context, url, modifiedTimeStamp)
                .circleCrop()
                .placeholder(R.drawable.avatar_round_border_white)
                .error(R.drawable.avatar_round_border_white)
                .fallback(R.drawable.avatar_round_border_white).into(this)

        } else {
            if (loadDefault) {
                // Loads the same drawable used as placeholder above, without circle cropping.
                Glide.with(context).load(R.drawable.avatar_round_border_white).into(this)
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
    }
}

/**
 * String overload for the same attributes. Null or empty text becomes a null Uri and so follows
 * the loadDefault path of the Uri version; any other text goes through Uri.parse unchecked.
 */
@BindingAdapter(
    value = ["url", "view_gone", "load_default", "modifiedTimeStamp"],
    requireAll = false
)
fun ImageView.setContactAvatar(
    url: String?,
    viewGone: Boolean = false,
    loadDefault: Boolean = false,
    modifiedTimeStamp: String? = ""
) {
    val uri = if (url.isNullOrEmpty()) null else Uri.parse(url)
    setContactAvatar(uri, viewGone, loadDefault, modifiedTimeStamp)
}

/**
 * Needs both the contact and the view model; if either is missing, the view is left as it was.
 */
@BindingAdapter("contactItem", "contactsViewModel")
fun TextView.setTextAvatar(contact: DigitsContact?, viewModel: ContactsViewModel?) {
    if (contact == null || viewModel == null) return

    // The text avatar is hidden when the contact has a photo.
    if (contact.photoUri != null || contact.contactPicFileName.isNotEmpty()) {
        visibility = View.INVISIBLE
        return
    }

    // An empty result from the view model hides the view.
    val textAvatar = viewModel.getTextAvatar(contact)
    if (textAvatar.isNotEmpty()) {
        text = textAvatar
        // The inner check repeats the outer one after assignment. When it passes, the circle
        // background is set as a side effect before VISIBLE is returned.
        visibility =
            if (text.isNotEmpty()) {
                background = context.getDrawable(R.drawable.circle_drawable)
                View.VISIBLE
            } else View.INVISIBLE
    } else {
        visibility = View.INVISIBLE
    }
}

/**
 * Takes the stored avatar text from the entity without a view model. A present photo string, or
 * stored text that is null or empty, makes the view INVISIBLE.
 */
@BindingAdapter("textAvatar")
fun TextView.setTextAvatar(participantEntity: ParticipantsEntity?) {
    if (participantEntity == null) return

    // The text avatar is hidden when the participant has a photo.
    val recipientContactPhoto = participantEntity.recipientContactPhoto
    if (recipientContactPhoto.isNullOrEmpty().not()) {
        visibility = View.INVISIBLE
        return
    }

    val textAvatar = participantEntity.textAvatar ?: ""
    if (textAvatar.isNotEmpty()) {
        visibility = View.VISIBLE
        text = textAvatar
    } else {
        visibility = View.INVISIBLE
    }
}

/**
 * Runs with any subset of its attributes, but it needs the view model and at least one of
 * participant or contact.
 */
@BindingAdapter(
    value = ["participantEntity", "digitsContact", "contactsViewModel", "view_gone"],
    requireAll = false
)
fun TextView.setTextAvatar(
    participantEntity: ParticipantsEntity?,
    contact: DigitsContact?,
    viewModel: ContactsViewModel?,
    viewGone: Boolean = false
) {
    AppLog.d(
        "ContactsViewModel",
        "setTextAvatar() contactInfo: fName:" + contact?.firstName + " " +
            "lName:" + contact?.lastName + " participantsInfo: ta:" + participantEntity?.textAvatar
    )

    if (participantEntity == null && contact == null) return
    if (viewModel == null) return

    // The text avatar is hidden when the participant has a photo.
    val recipientContactPhoto = participantEntity?.recipientContactPhoto
    if (recipientContactPhoto.isNullOrEmpty().not()) {
        visibility = View.INVISIBLE
        return
    }

    var textAvatar = ""
    // viewGone leaves textAvatar empty, so the final check sets INVISIBLE rather than GONE.
    if (viewGone) {
        visibility = View.INVISIBLE
    } else if (contact != null && participantEntity != null) {
        textAvatar = viewModel.getTextAvatar(contact, participantEntity)
    } else if (contact != null) {
        textAvatar = viewModel.getTextAvatar(contact)
    } else if (participantEntity != null) {
        textAvatar = participantEntity.textAvatar ?: ""
    }

    if (textAvatar.isNotEmpty()) {
        visibility = View.VISIBLE
        text = textAvatar
        AppLog.d("setTextAvatar() ", textAvatar)
    } else {
        visibility = View.INVISIBLE
    }
}

/**
 * The watcher is added on each binding and never removed here, unlike the tagged watchers in
 * textChangeListener and bindAddressTextWatcher.
 */
@BindingAdapter("textWatcher")
fun EditText.bindTextWatcher(textWatcher: TextWatcher?) {
    addTextChangedListener(textWatcher)
}

/**
 * Shows the first phone's number. A null contact, a null phone list or an empty list hides the
 * view with GONE.
 */
@BindingAdapter("mobileNo")
fun TextView.setPhoneNo(contact: DigitsContact?) {
    if (contact == null) {
        visibility = View.GONE
        return
    }
    // The run block returns from setPhoneNo itself when phones is null, so the check below only
    // has to handle the empty list.
    contact.phones ?: run {
        visibility = View.GONE
        return
    }
    val phones = contact.phones
    if (phones != null && phones.isNotEmpty()) {
        visibility = View.VISIBLE
        text = phones[0].number
    } else {
        visibility = View.GONE
    }
}

/**
 * A null string, or one that valid() rejects, clears the text instead of keeping the old value.
 */
@BindingAdapter("stringText")
fun TextView.loadText(string: String?) {
    if (string != null && valid(string)) {
        text = string
    } else {
        text = ""
    }
}

@BindingAdapter("displayText")
fun TextView.displayText(text: String?) {
    this.text = text
    // Null text clears both the text and the contentDescription; otherwise
    // Utils.getNumberDescription supplies what accessibility services read.
    contentDescription = if (text != null) Utils.getNumberDescription(text) else null
}

@BindingAdapter("isFav")
fun CheckBox.setContactFav(isFav: Boolean = false) {
    // If the state changes, any checked-change listener on the box fires for this programmatic
    // change as well.
    this.isChecked = isFav
}

/**
 * INCOMING gets the incoming icon in green and OUTGOING the outgoing icon in black. Every other
 * value, including unknown ordinals, gets the missed-call icon in the accent colour.
 */
@BindingAdapter("callType")
fun ImageView.setCallType(callType: Int?) {
    if (callType == null) return

    val (drawableId, colorId) = when (callType) {
        // Compares against enum ordinals, so callType must hold a CallLog.CallType ordinal, and
        // reordering that enum changes the mapping.
        CallLog.CallType.INCOMING.ordinal ->
            Pair(R.drawable.ic_special_16_incoming_call_small, R.color.green)
        CallLog.CallType.OUTGOING.ordinal ->
            Pair(R.drawable.ic_special_16_outgoing_call_small, R.color.black)
        else -> Pair(R.drawable.ic_special_16_missed_call_small, R.color.colorAccent)
    }

    setImageResource(drawableId)

    // With a null theme, ResourcesCompat.getColor resolves the plain colour resource, which is
    // applied as a tint over the drawable.
    setColorFilter(
        ResourcesCompat.getColor(
            context.resources,
            colorId,
            null
        )
    )
}

/**
 * Splits minutes into hours and zero-padded minutes. For example, 125 gives hours 2 and min "05",
 * and 45 gives 0 and "45". Negative input yields a negative remainder, such as "-5" for -5.
 */
@BindingAdapter("duration")
fun TextView.formatHoursAndMinutes(totalMinutes: Int?) {
    if (totalMinutes == null) return

    var min = (totalMinutes % 60).toString()
    if (min.length == 1) min = "0$min"

    val hours = totalMinutes / 60
    // call_duration receives hours as an Int and minutes as a String, so its format arguments must
    // accept those types.
    text = context.getString(R.string.call_duration, hours, min)
}

/**
 * Second stringText adapter; binding picks it over the String? version when the bound expression
 * is an Int. A zero or unknown id makes getString throw Resources.NotFoundException.
 */
@BindingAdapter("stringText")
fun TextView.loadText(strRes: Int) {
    text = context.getString(strRes)
}

/**
 * Combines a header in the MM/dd/yyyy pattern and a time from DateUtils through the day_time
 * string. A null date leaves the text unchanged.
 */
@BindingAdapter("date")
fun TextView.formatDate(date: Long?) {
    if (date == null) return

    val dateHeader =
        DateUtils.getCallLogDetailHeaderFormat(date, "MM/dd/yyyy")
    val time = DateUtils.getCallLogDetailFormat(date)
    text = context.getString(R.string.day_time, dateHeader, time)
}

@BindingAdapter("addressInfo_1")
fun TextView.setAddressInfo1(address: Address?) {
    if (address == null) return

    val data = ArrayList<String>()
    val zip = address.zipCode
    Utils.validateAndAppend(address.address1, data)
    Utils.validateAndAppend(address.address2, data)
    Utils.validateAndAppend(address.address3, data)
    Utils.validateAndAppend(address.city, data)
    Utils.validateAndAppend(address.state, data)
    // A null zip is turned into an empty string before validation.
    Utils.validateAndAppend(zip ?: "", data)
    Utils.validateAndAppend(address.country, data)

    // When nothing was added, the view is GONE rather than showing an empty row.
    if (data.isNotEmpty()) {
        val formattedString = TextUtils.join(", ", data)
        visibility = View.VISIBLE
        text = formattedString
    } else {
        visibility = View.GONE
    }
}

/**
 * Writes only when update is true and str is non-null; otherwise the field keeps what the user
 * typed. setText also runs any attached TextWatchers.
 */
@BindingAdapter("stringTextInput", "update")
fun EditText.loadTextToEditText(str: String?, update: Boolean) {
    if (update && str != null) {
        setText(str)
    }
}

@BindingAdapter("textChanged")
fun EditText.textChangeListener(info: ContactInfo?) {
    // A reused row drops the watcher of the item it showed before, so typed text reaches only the
    // item bound now.
    (getTag(R.id.textWatcher) as? TextWatcher)?.let { removeTextChangedListener(it) }
    // With a null info, the old watcher is still removed and no new one is added.
    info?.let { contactInfo ->
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No code changes needed in beforeTextChanged
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // No code changes needed in onTextChanged
            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit stores the whole current text in ContactInfo.data; a null Editable
                // becomes the string "null" through toString().
                contactInfo.data = s.toString()
            }
        }.also { setTag(R.id.textWatcher, it) })
    }
}

/**
 * Replaces the spinner's listener on each binding. Spinner also reports its initial selection, so
 * typeText gets the shown label without user action.
 */
@BindingAdapter("onItemSelected")
fun Spinner.onItemSelected(info: ContactInfo?) {
    if (info == null) return

    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // parent and its adapter must be a non-null ArrayAdapter, or the cast throws.
            val adapter = parent?.adapter as ArrayAdapter<String>
            // The custom entry is matched by its shown text, not its position. typeText is set to
            // the custom label before the dialog opens, so it holds a value even if the dialog is
            // dismissed.
            if ((view as TextView).text == context.getString(R.string.custom)) {
                info.typeText = context.getString(R.string.custom)
                // Passing the adapter and this spinner lets a submitted label be appended and
                // selected, which fires onItemSelected again with the new label.
                showCustomInputDialog(view, info, context, adapter, this@onItemSelected)
            } else {
                info.typeText = view.text.toString()
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

@BindingAdapter("setSourceIcon")
fun ImageView.setSourceIcon(contact: DigitsContact?) {
    if (contact == null) return
    // A result of -1 means there is no icon, and the view is then GONE.
    val resId  = getResIdByCallType(contact)
    if (resId == -1) {
        visibility = View.GONE
        return
    }

    visibility = View.VISIBLE
    setImageResource(resId)
}

/**
 * Hidden contacts get the hide icon; for every source value, including the two named ones, the
 * result is -1.
 */
private fun getResIdByCallType(contact: DigitsContact): Int {
    if (contact.isHidden) {
        return R.drawable.ic_icon_hide
    }

    return when (contact.source) {
        "Google" -> -1
        "Microsoft" -> -1
        else -> -1
    }
}

@BindingAdapter("addressTextWatcher", "type")
fun EditText.bindAddressTextWatcher(address: AddressStub?, type: Int?) {
    // As in textChangeListener: a reused row writes only into the address bound now.
    (getTag(R.id.textWatcher) as? TextWatcher)?.let { removeTextChangedListener(it) }
    // The previous watcher is removed before these checks, so a missing address or type leaves the
    // field with no address watcher.
    if (address == null) return
    if (type == null) return

    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No Changes needed in beforeTextChanged
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // No Changes needed in onTextChanged
        }

        override fun afterTextChanged(s: Editable?) {
            // type selects which AddressStub setter receives the text; any other type value makes
            // the watcher ignore edits. Only the zip setter receives a nullable string.
            when (type) {
                222 -> address.setAddressLine_1(s.toString())
                223 -> address.setAddressLine2(s.toString())
                224 -> address.setCity(s.toString())
                225 -> address.setState(s.toString())
                226 -> address.setZipCode(s?.toString())
                227 -> address.setAddressLine3(s.toString())
            }
        }
    }.also { setTag(R.id.textWatcher, it) })
}

@BindingAdapter("hintText")
fun EditText.setHintText(type: Int?) {
    if (type == null) return

    // getHint returns null for unknown codes, which clears any existing hint.
    hint = getHint(context, type)
}

// Field type codes: 111-117 name fields, 222-227 address fields, 2545-2547 number, email and URL.
private fun getHint(context: Context, type: Int) = when (type) {
    111 -> context.getString(R.string.first_name_hint)
    112 -> context.getString(R.string.last_name_hint)
    113 -> context.getString(R.string.nick_name_hint)
    114 -> context.getString(R.string.prefix_name_hint)
    115 -> context.getString(R.string.suffix_hint)
    116 -> context.getString(R.string.job_title_hint)
    117 -> context.getString(R.string.organization_hint)
    222 -> context.getString(R.string.address_line_1)
    223 -> context.getString(R.string.address_line_2)
    224 -> context.getString(R.string.city)
    225 -> context.getString(R.string.state)
    226 -> context.getString(R.string.postal_code)
    227 -> context.getString(R.string.address_line_3)
    2545 -> context.getString(R.string.number)
    2546 -> context.getString(R.string.email)
    2547 -> context.getString(R.string.url)
    else -> null
}

/**
 * Name fields get person-name text, address lines postal-address text, and the postal code the
 * number class. Then come phone, email and plain text. Unknown codes keep the current input type.
 */
@BindingAdapter("userInputType")
fun EditText.inputType(type: Int?) {
    if (type == null) return

    when (type) {
        111,
        112,
        113,
        114,
        115,
        116,
        117 -> setInputType(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        )

        222,
        223,
        224,
        225,
        227 -> setInputType(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        )

        // TYPE_CLASS_NUMBER limits the postal code keyboard to digits.
        226 -> setInputType(InputType.TYPE_CLASS_NUMBER)
        2545 -> setInputType(InputType.TYPE_CLASS_PHONE)
        2546 -> setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        2547 -> setInputType(InputType.TYPE_CLASS_TEXT)
        else -> {}
    }
}

/**
 * An empty label keeps the dialog open and shows an error on the field. A non-empty label goes to
 * info.typeText, is added and selected when both adapter and spinner are given, is written into
 * the clicked view, and the dialog is then cancelled.
 */
private fun showCustomInputDialog(
    view: TextView,
    info: ContactInfo?,
    context: Context,
    adapter: ArrayAdapter<String>? = null,
    spinner: Spinner? = null
) {
    val dialog = Dialog(context, R.style.Theme_Dialog_Notes)
    // requestWindowFeature must run before setContentView, which would otherwise make it throw.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    val layoutInflater = LayoutInflater.from(context)
    val binding = LayoutCustomLableBinding.inflate(layoutInflater)
    dialog.setContentView(binding.root)
    binding.run {
        buttonSubmit.setOnClickListener {
            val label = binding.etLabel.text.toString()
            if (label.isEmpty()) {
                binding.etLabel.requestFocus()
                binding.etLabel.error = context.getString(R.string.enter_label)
                return@setOnClickListener
            }

            info?.typeText = label
            if (adapter != null && spinner != null) {
                // add appends the label even when it is already present, and getPosition returns
                // the first matching index.
                adapter.add(label)
                spinner.setSelection(adapter.getPosition(label))
            }
            // The clicked view's text is set directly, which also covers callers that pass no
            // adapter or spinner.
            view.text = label
            dialog.cancel()
        }
        // show() runs once when the dialog is built; the click listener above only runs later.
        dialog.show()
    }
}

/**
 * Both attributes are required because requireAll defaults to true. The checked state is applied
 * whatever the enabled value.
 */
@BindingAdapter("checkBoxEnabled", "checkBoxChecked")
fun CheckBox.checkBoxState(enabled: Boolean = false, checked: Boolean = false) {
    this.isChecked = checked
    this.isEnabled = enabled
}

@BindingAdapter("onCountrySelected")
fun Spinner.onCountrySelected(address: AddressStub?) {
    if (address == null) return

    val context = context
    // The adapter must be set and non-empty before this binding runs, and its first item must be a
    // String, or the cast below throws.
    val default = adapter.getItem(0)

    if (address.country.isNullOrEmpty()) {
        address.setCountry(default as String)
    }

    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            if ((view as TextView).text == context.getString(R.string.custom)) {
                showCustomInputDialog(view, null, context)
            } else {
                // Any entry other than custom is written to the address as its country, using the
                // shown text.
                address.setCountry(view.text.toString())
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

/**
 * Type 2547 gets the link icon; every other type value gets the email icon. A null info changes
 * nothing.
 */
@BindingAdapter("linkImage")
fun ImageView.loadLinkImages(contactInfo: ContactInfo?) {
    contactInfo?.run {
        if (contactInfo.type == 2547) {
            setImageResource(R.drawable.ic_icon_link)
        } else {
            setImageResource(R.drawable.ic_icon_email)
        }
    }
}

@BindingAdapter("contactCount")
fun TextView.displayCount(address: AddressBook?) {
    // A null address book leaves the text unchanged.
    address?.run { text = context.getString(R.string.address_book_count, count) }
}

@BindingAdapter("callLogName")
fun TextView.setCallLogName(log: CallLog?) {
    log?.run {
        // Capitalizes the first character with titlecase(), so "ab" becomes "Ab". A null or empty
        // name falls back to the custom phone label.
        var cname = log.cname ?: ""
        if (cname.isNotEmpty()) {
            cname = cname[0].titlecase() + cname.substring(1)
        }
        if (cname.isEmpty()) {
            cname = context.getString(R.string.phone_label_custom)
        }

        text = cname
        // contentDescription repeats the text, so screen readers announce the name or the
        // fallback.
        contentDescription = cname
    }
}

@BindingAdapter("phone", "query")
fun TextView.setPhoneNumber(contact: DigitsContact?, query: String?) {
    contact?.run {
        // number(query) supplies the string. isGlobalPhoneNumber is false for null or empty input,
        // so only a non-empty number is reformatted by ConversationUtils.
        var phoneNo: String? = number(query)
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNo)) {
            phoneNo = ConversationUtils.formatNumber(phoneNo)
        }
        // A null or empty result is set as is; the highlight applies only when a query exists.
        if (phoneNo.isNullOrEmpty()) {
            text = phoneNo
        } else if (query.isNullOrEmpty().not()) {
            highlightColorQuery(phoneNo.toString(), query)
        } else {
            text = phoneNo
        }
    }
}

@BindingAdapter("addressType", "address")
fun EditText.loadAddressText(type: Int?, address: AddressStub?) {
    if (type == null) return
    if (address == null) return

    // Reads the same codes that bindAddressTextWatcher writes to. The zip is set only when
    // non-null, so a null zip keeps the field's earlier text.
    when (type) {
        222 ->
            setText(address.addressLine_1)
        223 ->
            setText(address.addressLine2)
        224 ->
            setText(address.city)
        225 ->
            setText(address.state)
        226 -> {
            address.zipCode?.run { setText(this) }
        }
        227 ->
            setText(address.addressLine3)
    }
}

/**
 * A notes field without a valid value shows the notes icon; any valid value shows the remove icon;
 * anything else shows the add icon.
 */
@BindingAdapter(value = ["srcByValue", "type"], requireAll = false)
fun ImageView.loadSrc(value: String?, type: Int?) {
    if (type == null) return

    if (type == ContactsViewModel.TYPE_NOTES && valid(value).not()) {
        setImageResource(R.drawable.ic_icon_black_cover_letter)
    } else if (valid(value)) {
        contentDescription =
            context.getString(R.string.remove_field)
        setImageResource(R.drawable.ic_dismiss_vm_pin)
    } else {
        contentDescription =
            context.getString(R.string.add_field)
        setImageResource(R.drawable.ic_icon_black_add_circle)
    }

    // The tag depends only on valid(value), so a notes field without a value is tagged "add" while
    // showing the notes icon.
    tag = if (valid(value)) "remove" else "add"
}

@BindingAdapter("fullName")
fun TextView.setContactFullName(contact: DigitsContact?) {
    if (contact == null) return
    // The text changes only when Utils.getContactFullName returns non-null.
    Utils.getContactFullName(contact, context)?.run { text = this }
}

/**
 * All four attributes are required. The photo check runs first, then a conference call or a
 * visible dial pad hides the text avatar with INVISIBLE.
 */
@BindingAdapter("contactItem", "isconfcall", "isDialPadVisible", "contactsViewModel")
fun TextView.setTextAvatar(
    contact: DigitsContact?,
    isConfCall: Boolean = false,
    isDialerVisible: Boolean = false,
    viewModel: ContactsViewModel?
) {
    if (contact == null) return
    if (viewModel == null) return

    // The text avatar is hidden when the contact has a photo.
    if (contact.photoUri != null || contact.contactPicFileName.isNotEmpty()) {
        visibility = View.INVISIBLE
        return
    }

    if (isConfCall || isDialerVisible) {
        visibility = View.INVISIBLE
        return
    }

    val textAvatar = viewModel.getTextAvatar(contact)
    if (textAvatar.isNotEmpty()) {
        visibility = View.VISIBLE
        text = textAvatar
    } else {
        visibility = View.INVISIBLE
    }
}

/**
 * A null view model leaves visibility unchanged. The icon shows only for a contact that has a
 * photoUri and that isItDigitsContact accepts; every other case, including a null contact, is
 * GONE.
 */
@BindingAdapter("removeIconVisibility", "viewModel")
fun ImageView.removeIconVisibility(contact: DigitsContact?, viewModel: ContactsViewModel?) {
    if (viewModel == null) return

    visibility = if (contact != null) {
        if (contact.photoUri == null) View.GONE
        else if (!viewModel.isItDigitsContact(contact)) {
            View.GONE
        } else { View.VISIBLE }
    } else { View.GONE }
}

/**
 * Participant version of the call-screen adapter; its text comes from getTextAvatar with a null
 * contact.
 */
@BindingAdapter("participantItem", "isconfcall", "isDialPadVisible", "contactsViewModel")
fun TextView.setTextAvatar(
    participantEntity: ParticipantsEntity?,
    isConfCall: Boolean = false,
    isDialerVisible: Boolean = false,
    viewModel: ContactsViewModel?
) {
    if (participantEntity == null) return
    if (viewModel == null) return

    // The text avatar is hidden when the participant has a photo.
    val recipientContactPhoto = participantEntity.recipientContactPhoto
    if (recipientContactPhoto.isNullOrEmpty().not()) {
        visibility = View.INVISIBLE
        return
    }

    if (isConfCall || isDialerVisible) {
        visibility = View.INVISIBLE
        return
    }

    val textAvatar = viewModel.getTextAvatar(null, participantEntity)
    if (textAvatar.isNotEmpty()) {
        visibility = View.VISIBLE
        text = textAvatar
    } else {
        visibility = View.INVISIBLE
    }
}

/**
 * Writes the shown text as the address type on every selection, including the initial one the
 * spinner reports, with no custom-label dialog.
 */
@BindingAdapter("onAddressItemSelected")
fun Spinner.onAddressItemSelected(info: AddressStub?) {
    if (info == null) return

    this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            (view as TextView).text.toString().run {
                info.setType(this)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

@BindingAdapter("label")
fun TextView.setLabel(label: String?) {
    val defaultLabel = context.getString(R.string.phone_label_custom)
    // Utils.formatLabel builds the shown text from the raw label, with the custom phone label
    // passed as the default.
    val formattedLabel = Utils.formatLabel(label, defaultLabel)
    AppLog.d("ContactsViewModel", "setLabel(): labelInput:" + label + " " +
        "defaultLabel:" + defaultLabel + " formattedLabel:" + formattedLabel)
    text = formattedLabel
}

@BindingAdapter("showVisibility")
fun View.showVisibility(inputType: Int?) {
    // Code 2546 hides this view; any other code, or none, shows it.
    visibility = if (inputType != null && inputType == 2546) View.GONE else View.VISIBLE
}
