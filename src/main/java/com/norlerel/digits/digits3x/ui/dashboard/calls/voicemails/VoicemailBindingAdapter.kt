/*
 * Data binding adapters let voicemail layouts drive accessibility announcements, swipe toggling,
 * phone number formatting, search highlighting, text watchers and chevron icons from XML
 * attributes. The text adapters first pick a display string, then either set it directly or hand
 * it to ColorUtils.highlightText when a non-blank search key is bound.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.telephony.PhoneNumberUtils
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.databinding.BindingAdapter

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel
import com.norlerel.digits.digits3x.util.ColorUtils
import com.norlerel.digits.digits3x.util.ConversationUtils

import java.util.Locale

import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * The view is skipped if it already has accessibility focus. Otherwise the two events are sent and
 * focus is requested, so a screen reader reads the view out.
 */
@BindingAdapter(value = ["announceForAccessibility"])
fun View.announceForAccessibility(announce: Boolean = false) {
    if (announce && !this.isAccessibilityFocused) {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }
}

/**
 * The drawable is converted to a bitmap because addImage takes a bitmap. A resource that resolves
 * to null adds nothing.
 */
private fun MultiImageView.addDrawable(id: Int) {
    val drawable = ResourcesCompat.getDrawable(context.resources, id, context.theme)
    drawable?.let {
        this.addImage(it.toBitmap())
    }
}

@BindingAdapter(value = ["swipeEnabled"])
fun SwipeLayout.swipeEnabled(isSwipeEnabled: Boolean = false) {
    this.setSwipeEnabled(isSwipeEnabled)
}

@BindingAdapter("phoneNumber")
fun TextView.setPhoneNumber(text: String?) {
    // Only the trimmed text is tested as a global number. If the test fails, the original
    // untrimmed text is shown as is, including null.
    val input = text?.trim()
    val output = if (PhoneNumberUtils.isGlobalPhoneNumber(input)) {
        ConversationUtils.formatNumber(input)
    } else {
        text
    }
    this.text = output
}

@BindingAdapter(value = ["vmcustomtext", "vmsearchkey"])
fun TextView.setVmCustomText(
    item: DigitsVoicemail?,
    searchText: String?
) {
    // The display value is chosen in this order: contact name, then cname, then the return number
    // reformatted.
    var numberOrName: String? = item?.voicemail?.returnNumber
    if (!item?.participantEntity?.recipientContactName.isNullOrEmpty()) {
        numberOrName = item?.participantEntity?.recipientContactName
    } else if (!item?.participantEntity?.cname.isNullOrEmpty()) {
        numberOrName = item?.participantEntity?.cname

    } else {
        // Non-digits are stripped and the last ten digits are formatted with US rules, e.g. "+1
        // (555) 010-9999" becomes "15550109999", then "5550109999", then "(555) 010-9999". If
        // formatting yields null or empty, the raw return number is kept.
        val numberWithTenSuffix = numberOrName?.replace("[^\\d]".toRegex(), "")
        if (PhoneNumberUtils.isGlobalPhoneNumber(numberWithTenSuffix)) {
            val formattedNumber = PhoneNumberUtils.formatNumber(
                numberWithTenSuffix?.takeLast(10),
                Locale.US.country
            )
            if (!formattedNumber.isNullOrEmpty()) {
                numberOrName = formattedNumber
            }
        }
    }

    // These two checks together treat a whitespace-only search key like no key, so plain text is
    // set.
    if (!searchText.isNullOrEmpty() && !searchText.trim().isEmpty()) {
        ColorUtils().highlightText(this, numberOrName, searchText, false)
    } else {
        text = numberOrName
    }
}

/**
 * With requireAll false, any attribute may be absent and arrives as null.
 */
@BindingAdapter(value = ["searchkey", "textPrefix", "item"], requireAll = false)
fun TextView.setTextOrHighlight(searchText: String?, prefix: String?, item: Any?) {
    // Header rows and blank search keys are never highlighted. Rebuilding the text through a
    // string template turns any styled CharSequence into a plain String.
    if (searchText.isNullOrBlank() || (item != null && item is HeaderModel)) {
        text = "${text}"
    } else {
        // A prefix is joined with a colon before highlighting, e.g. prefix "Home" and text "555"
        // gives "Home: 555", so matches inside the prefix are highlighted too.
        val search = if(prefix.isNullOrEmpty()) "${text}" else "$prefix: ${text}"
        ColorUtils().highlightText(this, search, searchText, false)
    }
}

@BindingAdapter(value = ["bindTextWatcher"])
fun bindTextWatcher(editText: EditText, textWatcher: TextWatcher?) {
    // A null watcher is ignored, leaving the field's listeners as they are.
    if (textWatcher != null) {
        editText.addTextChangedListener(textWatcher)
    }
}

@BindingAdapter("greetingExpandView")
fun greetingExpandView(view: ImageView, expanded: Boolean = false) {
    // true shows the up chevron; false, which is the default, shows the down chevron.
    view.setImageResource(if(expanded)R.drawable.ic_icon_chevron_up else R.drawable.ic_icon_chevron_down)
}
