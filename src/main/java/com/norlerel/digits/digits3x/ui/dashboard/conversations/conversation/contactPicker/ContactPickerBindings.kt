/*
 * Data-binding adapters for a contact picker screen. They turn typed search text into an "add
 * number" prompt, pass an IME submit to a callback, open the keyboard, build removable recipient
 * chips in a ChipGroup, and fill or filter RecyclerViews that use a FlexibleAdapter. Several
 * adapters launch follow-up work on the view's lifecycle scope after short delays, such as
 * refocusing, scrolling or swapping data; if no lifecycle owner is found, that work is skipped.
 * The chip adapters assume the ChipGroup's last child is the search field, so chips are inserted
 * before it and removal leaves it in place.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import android.app.Activity
import android.telephony.PhoneNumberUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ItemContactSearchChipBinding
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.valid
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.getFlexibleAdapter
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@BindingAdapter(value = ["formatNumber", "textViewId"], requireAll = true)
fun TextView.formatNumber(number: String?, textViewId: Int) {
    // The click listener is set only once, and later rebinds keep it. A click sends IME_ACTION_GO
    // to the EditText found by textViewId, which reaches the listener set in onSearchEnterAction.
    // The context must be an Activity, or the cast throws.
    if (!hasOnClickListeners()) {
        this.setOnClickListener {
            (this.context as Activity).findViewById<EditText>(textViewId).onEditorAction(EditorInfo.IME_ACTION_GO)
        }
    }

    if (number == null) {
        this.visibility = View.GONE
        this.text = null
        return
    }

    // Text shorter than three characters gets no prompt. A global phone number is formatted by US
    // country rules, an email is shown unchanged, and anything else hides the view.
    val formatted = if (number.isNullOrEmpty() || number.length < 3)
        null
    else if (PhoneNumberUtils.isGlobalPhoneNumber(number))
        PhoneNumberUtils.formatNumber(number, Locale.US.country)
    else if (Utils.isEmailValid(number))
        number
    else
        null

    if (!formatted.isNullOrEmpty()) {
        this.text = this.context.getString(R.string.add_phone_number, formatted)
        this.visibility = View.VISIBLE
    } else {
        this.visibility = View.GONE
        this.text = null
    }
}

@BindingAdapter(value = ["onSearchEnterAction", "clearOnEnter"], requireAll = false)
fun EditText.onSearchEnterAction(onSearchSubmit: ((String) -> Unit)?, clearOnEnter: Boolean = true) {
    if (onSearchSubmit == null)
        this.setOnEditorActionListener(null)
    else {
        // Empty text returns false, so the action is not consumed and nothing is submitted.
        setOnEditorActionListener { _, actionId, event ->
            if (text.isNullOrEmpty())
                return@setOnEditorActionListener false

            // GO, SEND and DONE action ids are accepted, as is a hardware Enter key-down. An Enter
            // key-up returns false.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.action == KeyEvent.ACTION_DOWN)
            ) {
                // The text is copied before any clearing, so the callback gets what was typed.
                val textSubmitted = text.toString()
                if (clearOnEnter)
                    setText(null)
                onSearchSubmit(textSubmitted)
                // Focus is requested again after 200 ms so the field is ready for the next entry.
                this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(200)
                    requestFocus()
                }
                true
            } else
                false
        }
    }
}

@BindingAdapter("showKeyboard")
fun TextView.showKeyboard(show: Boolean = false) {
    // A false value does nothing; this adapter never hides the keyboard.
    if (show) {
        requestFocus()
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            context.getSystemService(InputMethodManager::class.java)
                .showSoftInput(this@showKeyboard, 0)
        }
    }
}

@BindingAdapter("addChip", "onChipRemoved", "contactsViewModel")
fun ChipGroup.addChip(newChip: DigitsContact?, onChipRemoved: ((DigitsContact) -> Unit)?,
                      contactsViewModel: ContactsViewModel?) {
    // Both the contact and the removal callback are required; if either is null, no chip is added.
    if (newChip == null)
        return

    if (onChipRemoved == null)
        return

    // An emergency contact clears every existing chip, so it becomes the only recipient.
    if (newChip.isEmergencyContact)
        removeChips() // Remove if existing chip is there

    val photoUri = newChip.photoUri?.toString() ?: ""
    // A valid photo URI wins. The stored file name is kept only when the URI is not valid and the
    // file name is. The passed-in contact is changed in place.
    newChip.contactPicFileName = if (photoUri.valid() || newChip.contactPicFileName.valid().not())
        photoUri
    else
        newChip.contactPicFileName

    val binding = ItemContactSearchChipBinding.inflate(LayoutInflater.from(context))
    binding.apply {
        this.item = newChip
        this.viewModel = contactsViewModel
        // The parts are joined with no separators. childCount still counts the search field here,
        // so the first chip gets the number 1.
        this.relativeLayout.contentDescription = this@addChip.context.getString(R.string.contact_recipient) +
                this@addChip.childCount + newChip.displayName +
                Utils.getNumberDescription(newChip.contact_id)

        text.text = Utils.getContactDisplayableName(newChip, false)
        // The remove button detaches this chip's view, then passes the same contact to the
        // callback.
        ibRemove.setOnClickListener {
            this@addChip.removeView(binding.root)
            onChipRemoved(newChip)
        }
    }

    // With two chips plus the field (childCount 3), the new chip goes to index 2, so the field
    // stays last.
    addView(binding.root, this.childCount - 1)
    this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        delay(50)
        // Scroll to the bottom so that the search text view is visible
        (this@addChip.parent as? ScrollView)?.smoothScrollTo(0, this@addChip.height)
    }
}

fun ChipGroup.removeChips() {
    val viewsToRemove = mutableListOf<View>()
    // With childCount 4, indices 0 to 2 are collected. With only the field, the range 0..-1 is
    // empty. Views are gathered first, because removing while indexing would shift the positions.
    for (i in 0..this.childCount - 2) { // Keep the search text view, which is always the last child
        val view = getChildAt(i)
        viewsToRemove.add(view)
    }
    viewsToRemove.forEach {
        this.removeView(it)
    }
}

@BindingAdapter("contacts")
fun RecyclerView.setContacts(data: List<ContactHolder>?) {
    // The first binding creates the adapter and decoration with the data directly. Later bindings
    // swap in the data after 200 ms, and null data leaves the list unchanged.
    val adapter = getFlexibleAdapter()
    if (adapter == null) {
        val newAdapter = FlexibleAdapter(data, null, true)
        this.adapter = newAdapter
        this.addItemDecoration(
            FlexibleItemDecoration(context)
                .withDrawDividerOnLastItem(false)
                .withSectionGapOnLastItem(false)
                .withDrawOver(true)
        )
        // After any full-change notice on a non-empty list, the list scrolls back to the top 100
        // ms later.
        newAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (newAdapter.itemCount > 0) {
                    this@setContacts.findViewTreeLifecycleOwner()?.lifecycleScope?.also {
                        Utils.runAfterDelay(it, 100) {
                            smoothScrollToPosition(0)
                        }
                    }
                }
            }
        })
    } else {
        data?.also {
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(200) // Update the existing adapter after a short delay
                adapter.updateDataSet(it)
            }
        }
    }
}

@BindingAdapter(value = ["phones", "onPhoneSelected"], requireAll = false)
fun RecyclerView.setPhones(phones: List<PhoneNo>?, listener: PhoneHolder.OnPhoneSelected?) {
    // Nothing happens unless both the phones and the listener are present. Every row shares the
    // same listener.
    if (phones != null && listener != null) {
        val data = phones.map {
            PhoneHolder(it, listener)
        }
        if (adapter == null) {
            val newAdapter = FlexibleAdapter(data, null, true)
            this.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            this.adapter = newAdapter
        } else {
            getFlexibleAdapter()?.updateDataSet(data)
        }
    }
}

@BindingAdapter("filterContacts")
fun RecyclerView.filterContacts(filter: String?) {
    val adapter = getFlexibleAdapter()
    adapter?.apply {
        // The filter is applied with a 200 ms delay argument.
        this.setFilter(filter)
        this.filterItems(200)

        // Only a cleared filter (the empty string, not null) scrolls back to the top. The 300 ms
        // wait places the scroll after the 200 ms filter delay.
        if (filter != null && filter.isEmpty() && this.itemCount > 0) {
            this@filterContacts.findViewTreeLifecycleOwner()?.lifecycleScope?.also {
                Utils.runAfterDelay(it, 300) {
                    this@filterContacts.scrollToPosition(0)
                }
            }
        }
    }
}
