/*
 * Provides data-binding adapters for a conversation screen. They feed message lists into
 * FlexibleAdapter-backed RecyclerViews with auto-scroll and top pagination, show a message's send
 * status as a drawable and label, load attachment, map and document thumbnails through Glide, and
 * wire editor, toolbar and typing listeners. setMessagesData and onLoadMore share the adapter's
 * endless-scroll state: the first turns top endless loading on once a full page arrives, and the
 * second finishes each page load. msgStatusDrawable sends each status through private helpers that
 * set visibility, clickability and background via setCommonStatus and return a drawable/text
 * resource pair. setAttachmentUrl keeps the last attachment in the view tag to skip reloads, then
 * picks a URI (thumbnail, file or map) and hands it to loadImage.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.util.Linkify
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.util.LinkifyCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.AppChooserAdapter
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.ChooserModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.ProgressItem
import com.norlerel.digits.digits3x.util.ConversationUtils
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.SENDING_ERROR_STATUS
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.splitStringIds
import com.norlerel.digits.messagingsdk.util.ContentType
import com.valsaro.uccapp.placepickerlibrary.PlacePickerUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Collections
import java.util.regex.Pattern

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Log tag used by setAttachmentUrl and by the layout manager built in setMultiPartData.
 */
const val TAG = "ConversationBindings"

/**
 * Null when the RecyclerView has no adapter or its adapter is not a FlexibleAdapter; every caller
 * here returns early or does nothing in that case.
 */
val RecyclerView.flexibleAdapter
    get() = (this.adapter as? FlexibleAdapter<IFlexible<*>>)

/**
 * Updates the data list for FlexibleAdapter and refreshes all data
 *
 * @param items the new items to be displayed and handled
 */
@BindingAdapter("messagesData", "filteredItems", "endlessScrollListener", "onScroll")
fun RecyclerView.setMessagesData(
    items: List<IFlexible<*>>?,
    filteredItems: List<IFlexible<*>>?,
    listener: FlexibleAdapter.EndlessScrollListener,
    onScroll: (Boolean) -> Unit
) {
    // A non-null filtered list is used even when it is empty, so an empty filter result shows no
    // rows instead of falling back to items.
    val newItems = if (filteredItems != null) filteredItems else items
    val destinationSize = newItems?.size ?: 0
    // Only a non-empty filter counts as filtered, so an empty filter list is treated as unfiltered
    // by the load-more and pagination checks below.
    val isFiltered = filteredItems?.isNotEmpty() == true

    // Without a FlexibleAdapter nothing is updated and onScroll is never invoked.
    val flexibleAdapter = this.flexibleAdapter ?: return
    if (isFiltered || flexibleAdapter.isEndlessScrollEnabled) {
        /*
          Complete the Load more  as we have received the new list of items and the current load is successfully complete.
        */
        flexibleAdapter.onLoadMoreComplete(null)
    }

    // Get the current position before updating list
    val currentPos = flexibleAdapter.mainItemCount
    // True when the new list has fewer items than the adapter currently shows
    val isNewListSmaller = currentPos > destinationSize
    // If the adapter is empty, add the new items to their sections in reverse order,
    // otherwise update the existing data set
    if (flexibleAdapter.mainItemCount == 0 && newItems != null) {
        // The items are inserted in reverse at index 0 of each item's header section, so the final
        // order matches newItems: for a, b, c the inserts are c, then b before it, then a before
        // both. Every item must be a MessageItem, or the cast throws.
        flexibleAdapter.clear()
        newItems.reversed().forEach { it ->
            val item = it as MessageItem<*, *>
            flexibleAdapter.addItemToSection(it, item.header, 0)
        }
    } else
        flexibleAdapter.updateDataSet(newItems, currentPos != 0)

    // Means that user hasn't reached the bottom or was not scrolling down upon receiving new data
    if (currentPos != 0 &&
        (!isNewListSmaller && (flexibleAdapter.flexibleLayoutManager.findLastVisibleItemPosition() < currentPos - 1))
    )
        // Keeps the reader's position when they are looking at older messages. Example: 30 rows
        // shown, 31 arrive, last visible row 20 is less than 29, so the method stops here. With
        // row 29 visible, it goes on to scroll. A shrinking list always goes on.
        return

    // On the first load, jump straight to the last item
    if (currentPos == 0 && destinationSize > 0) {
        // itemCount includes headers and other non-main rows, so this targets the true last row.
        flexibleAdapter.itemCount.takeIf { it > 0 }?.let {
            this.scrollToPosition(it - 1)
        }
    }

    /*
    Scroll to bottom after 200ms.
    If the list was smaller, jump instead of scrolling smoothly
    * */
    if (destinationSize > 0) {
        // The delayed scroll is tied to the view's lifecycle owner; if the view has none, no
        // delayed scroll or onScroll call happens.
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200L)
            // onScroll(true) is reported before the scroll starts, 200 ms after binding.
            onScroll.invoke(true)
            flexibleAdapter.itemCount.takeIf { it > 0 }?.let {
                // itemCount is read when the coroutine runs, so rows added during the delay are
                // included.
                if (isNewListSmaller) this@setMessagesData.scrollToPosition(it - 1)
                else this@setMessagesData.smoothScrollToPosition(it - 1)
            }
        }
    }

    // Only pull on 20 items at a time
    if (!isFiltered && destinationSize >= 20 && !flexibleAdapter.isEndlessScrollEnabled) {
        // Runs only while endless scrolling is still off, so it is set up once. Example: 25
        // unfiltered items turn it on; 19 items, or any non-empty filter, do not.
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200L)
            // Enable endless scrolling from the top for further pagination
            flexibleAdapter.setEndlessScrollListener(listener, ProgressItem())
                .setEndlessPageSize(20)
                .setEndlessScrollThreshold(5)
                .setTopEndless(true)
        }
    }
}


/** Sets linkification on a message item to show links for email addresses,
 * web URLs and tel: links for phone numbers*/
fun TextView.linkifyPhoneAndEmail() {
    // This pattern matches phone-like sequences of at least six characters that end with a digit.
    val pattern =
        Pattern.compile(
            "([\\d|\\(][\\h|\\(\\d{3}\\)|\\.|\\-|\\d]{4,}\\d)",
            Pattern.CASE_INSENSITIVE
        )
    // Email links are added first, then web URLs, then the custom phone pattern.
    LinkifyCompat.addLinks(this, Linkify.EMAIL_ADDRESSES)
    LinkifyCompat.addLinks(this, Linkify.WEB_URLS)
    LinkifyCompat.addLinks(this, pattern, "tel://", null, null, null)

    // The link color comes from a color resource, so it follows the app's resources, not the text
    // color.
    this.setLinkTextColor(ContextCompat.getColor(context, R.color.primaryColor))
}

@BindingAdapter("onLoadMore", "onLoadFinished")
fun RecyclerView.onLoadMore(data: List<IFlexible<*>>?, onLoadFinished: (Boolean) -> Unit) {
    // With no FlexibleAdapter the method returns before onLoadFinished, so the caller gets no
    // completion.
    val flexibleAdapter = this.flexibleAdapter ?: return
    if (flexibleAdapter.isEndlessScrollEnabled)
        // With endless scrolling on, the page is handed to onLoadMoreComplete, which also ends the
        // pending load; data may be null.
        flexibleAdapter.onLoadMoreComplete(data)
    else
        data?.let {
            // Without endless scrolling the page is prepended at position 0, above the rows
            // already shown; null data adds nothing.
            flexibleAdapter.addItems(0, it)
        }
    // Completion is reported as true whichever path ran.
    onLoadFinished.invoke(true)
}

@BindingAdapter("scrollDown")
fun RecyclerView.scrollDown(isScroll: Boolean = false) {
    if (isScroll)
        // Needs at least one row at bind time and a lifecycle owner; otherwise nothing is
        // scheduled.
        this.adapter?.takeIf { it.itemCount > 0 }?.let { adapter ->
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.let {
                Utils.runAfterDelay(it, 400L) {
                    // The last index is computed when the 400 ms delay ends, so rows added in the
                    // meantime are included.
                    scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
}

/*
* Listens for the enter key and the go/send/done editor actions on editText views
* */
@BindingAdapter("onEditorEnterAction")
fun EditText.onEditorEnterAction(onSendText: (() -> Unit)?) {
    if (onSendText == null)
        // Passing null removes any editor listener set by an earlier binding.
        setOnEditorActionListener(null)
    else
        setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                // Returning true consumes the action. The Enter key counts only on ACTION_DOWN, so
                // one press sends once, and its ACTION_UP is not consumed.
                onSendText.invoke()
                true
            } else
                false
        }
}

/*
* Reports typing events on an editText
* */
@BindingAdapter("isTyping")
fun EditText.isTyping(isTyping: (Boolean) -> Unit) {
    // Every edit reports true from onTextChanged and then false from afterTextChanged, in that
    // order, within the same change.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            isTyping(false)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // This method is called to notify you that, within s,
        // the count characters beginning at start have just replaced old text that had length before.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
           isTyping(true)
        }
    })
}

@BindingAdapter("onMenuClick")
fun Toolbar.onMenuClick(onMenuClick: (MenuItem) -> Boolean) {
    // The callback's Boolean is returned to the toolbar as whether the click was handled.
    this.setOnMenuItemClickListener { onMenuClick(it) }
}

@BindingAdapter("isConversationError")
fun TextView.isConversationError(isError: Boolean = false) {
    // Error conversations use red text; all others use black.
    setTextColor(context.getColor(if (isError) R.color.red_600 else R.color.black))
}

@BindingAdapter("conversationIcon")
fun TextView.setConversationItemType(type: Int) {
    // The numeric type picks the start drawable; any value without a case maps to 0, which removes
    // the start drawable.
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        when(type) {
            2 -> R.drawable.ic_black_microphone
            3 -> R.drawable.ic_black_16_image_small
            4 -> R.drawable.ic_black_16_contact_small
            1 -> R.drawable.ic_black_16_doc_small
            5 -> R.drawable.ic_black_16_video_small
            6 -> R.drawable.ic_special_16_incoming_call_small
            7 -> R.drawable.ic_special_16_outgoing_call_small
            8 -> R.drawable.ic_special_16_missed_call_small
            9 -> R.drawable.ic_magenta_16_voicemail
            else -> 0
        }, 0, 0, 0
    )
}

@BindingAdapter("msgStatusDrawable", "isLastItem")
fun TextView.msgStatusDrawable(status: Int?, isLastItem: Boolean) {
    // The default pair 0 to 0 means no end drawable and cleared text unless a case replaces it.
    var showTextResID = 0 to 0
    // Resets visibility, clickability, background and text color before the case helpers apply
    // their own.
    setCommonStatus(View.INVISIBLE)
    when (status) {
        MessagesEntity.MESSAGE_STATUS_SENDING_CONFIRMED -> {
            // Not the last item: setSent hides the view (GONE) and returns 0 to 0. Last item: the
            // view is visible with the sent label.
            showTextResID = setSent(isLastItem)
        }

        MessagesEntity.MESSAGE_STATUS_CONFIRMED_RECEPTION, MessagesEntity.MESSAGE_STATUS_CONFIRMED_READ -> {
            // The status is passed so setSent can choose the delivered or read label.
            showTextResID = setSent(isLastItem, status)
        }

        MessagesEntity.MESSAGE_STATUS_SENDING_INITIATED -> {
            showTextResID = setSending()
        }
        MessagesEntity.MESSAGE_STATUS_UPLOADING -> {
            showTextResID = setUploading()
        }

        MessagesEntity.MESSAGE_STATUS_PENDING -> {
            showTextResID = setPending()
        }

        MessagesEntity.MESSAGE_STATUS_UNKNOWN -> {
            // The empty status is only shown on the last item
            if (isLastItem) {
                // For the unknown status on a non-last item the view becomes GONE and the text is
                // cleared.
                showTextResID = setEmptyStatus()
            } else setCommonStatus()
        }

        in MessagesEntity.Contract.SENDING_ERROR_STATUS -> showTextResID = setError()
        else -> setCommonStatus()
    }

    // The status drawable goes in the end position; start, top and bottom are cleared.
    this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, showTextResID.first, 0)

    if (showTextResID.second != 0)
        // A non-zero string resource sets the label; otherwise the text is set to null.
        setText(showTextResID.second)
    else text = null

}

@BindingAdapter("isConversationErrorVisible")
fun View.isConversationErrorVisible(item: ConversationEntity?) {
    // Only an errorMsgSeen of exactly 0 hides the view (GONE). A null item or any other value
    // leaves it VISIBLE.
    val isUnseenError = item?.errorMsgSeen == 0
    visibility = if (isUnseenError) View.GONE else View.VISIBLE
}

private fun TextView.setEmptyStatus(): Pair<Int, Int> {
    setCommonStatus(View.VISIBLE)
    return R.drawable.icon_pending to R.string.message_empty_status
}

private fun TextView.setError(): Pair<Int, Int> {
    // Error is the only state that makes the view clickable and focusable with a touch-feedback
    // background.
    setCommonStatus(View.VISIBLE, isError = true)
    // The red color must come after setCommonStatus, which always resets the text color to
    // textColorPrimary.
    setTextColor(resources.getColor(R.color.red_error, context.theme))
    return R.drawable.error_retry to R.string.error_message_not_sent
}

private fun TextView.setSending(): Pair<Int, Int> {
    setCommonStatus(View.VISIBLE)
    return R.drawable.icon_pending to R.string.me_message_status_sending
}

private fun TextView.setUploading(): Pair<Int, Int> {
    setCommonStatus(View.VISIBLE)
    return R.drawable.icon_pending to R.string.me_message_status_uploading
}

private fun TextView.setPending(): Pair<Int, Int> {
    setCommonStatus(View.VISIBLE)
    return R.drawable.icon_pending to R.string.me_message_status_pending
}

private fun TextView.setSent(
    isLastItem: Boolean,
    status: Int = MessagesEntity.MESSAGE_STATUS_SENDING_CONFIRMED
): Pair<Int, Int> {
    // The last item is forced VISIBLE; any other item falls back to the default GONE.
    setCommonStatus(alwaysVisible = isLastItem)
    // The label exists only for the last item: reception gives delivered, read gives read, and
    // anything else gives sent.
    return if (isLastItem) when (status) {
        MessagesEntity.MESSAGE_STATUS_CONFIRMED_RECEPTION -> R.drawable.icon_pending to R.string.me_message_status_delivered
        MessagesEntity.MESSAGE_STATUS_CONFIRMED_READ -> R.drawable.icon_pending to R.string.me_message_status_read
        else -> R.drawable.icon_pending to R.string.me_message_status_sent
    } else 0 to 0
}

private fun TextView.setCommonStatus(
    visibility: Int = View.GONE,
    alwaysVisible: Boolean = false,
    isError: Boolean = false
) {
    // alwaysVisible overrides the visibility argument.
    if (alwaysVisible) this.visibility = View.VISIBLE
    else this.visibility = visibility

    // Non-error states turn click and focus off, so a view reused after an error stops being
    // tappable.
    this.isClickable = isError
    this.isFocusable = isError

    if (isError) {
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id for
        // touch feedback.
        val attrValue = TypedValue().apply {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
        }
        // Error views get the themed feedback background; all others get a flat backgroundColor.
        this.setBackgroundResource(attrValue.resourceId)
    } else
        this.setBackgroundColor(context.getColor(R.color.backgroundColor))

    // Runs last in the helper, so any caller that wants another text color must set it after this
    // call.
    setTextColor(resources.getColor(R.color.textColorPrimary, context.theme))
}

@BindingAdapter("attachments")
fun RecyclerView.setAttachments(attachments: List<AttachmentEntity>?) {
    attachments?.let {
        // A null list leaves the adapter as it is.
        AppLog.d("ConversationBindings", "setAttachments() -> attachments.size:${it.size}")
        (this.adapter as? AttachmentAdapter)?.let {adapter ->
            if (adapter.itemCount - attachments.size == 1) {
                // Announces a removal when the list is exactly one shorter than before. Example: 3
                // rows shown and 2 received triggers it; 3 to 1 does not.
                announceForAccessibility(context.getString(R.string.file_removed_preview))
            }
            // A copy of the list is given to the adapter; an adapter that is not an
            // AttachmentAdapter is left alone.
            adapter.attachments = attachments.toList()
        } ?: return
    }
}

@BindingAdapter(value = ["imageUrl", "size", "fileName", "fitCenter"], requireAll = false)
fun ImageView.imageUrl(url: String?, size: Float? = null, fileName: String? = null, fitCenter: Boolean = false) {
    fileName?.let { this.loadImage(url, size, fitCenter) } ?: this.loadImage(url, size, fitCenter)
}

private fun ImageView.loadImage(
    url: String?,
    size: Float?,
    fitCenter: Boolean = false
) {
    val requestOption =
        RequestOptions()
            .let {
                // The corner radius comes from attach_corner_radius in pixels and is always
                // applied.
                val corners = RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.attach_corner_radius))
                // With fitCenter the image is scaled first and rounded second, so the corners are
                // cut on the scaled bitmap.
                if (fitCenter) it.transform(FitCenter(), corners) else it.transform(corners)
            }
    // override sets width and height to one pixel value on requestOption itself; the Float is
    // truncated, so 120.7 becomes 120.
    size?.let { requestOption.override(it.toInt()) }
    // Glide shows the placeholder color while loading and the photo icon on failure; a null url
    // also ends on the error drawable because no fallback is set.
    Glide.with(this)
        .load(url)
        .apply(requestOption)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .placeholder(R.drawable.glide_placeholder_color)
        .error(R.drawable.ic_baseline_photo)
        .into(this)
}

@BindingAdapter(value = ["attachmentUrl", "size", "fitCenter"], requireAll = false)
fun ImageView.setAttachmentUrl(attachment: AttachmentEntity?, size: Float? = null, fitCenter: Boolean = false) {
    (this.tag as? AttachmentEntity)?.let { previousAttachment ->
        if (attachment?.messageId == previousAttachment.messageId) {
            if (attachment?.fileThumbUri.isNullOrBlank().not()) {
                if (attachment?.fileThumbUri == previousAttachment.fileThumbUri) {
                    AppLog.d(TAG, "setAttachmentUrl skipping attachment thumbUri prev: ${previousAttachment.fileThumbUri}, new: ${attachment?.fileThumbUri}")
                    // Skips the reload when the same message's non-blank thumbnail URI is
                    // unchanged.
                    return
                }
            } else if (attachment?.fileUri.isNullOrBlank().not()) {
                if (attachment?.fileUri == previousAttachment.fileUri) {
                    AppLog.d(TAG, "setAttachmentUrl skipping attachment uri prev: ${previousAttachment.fileUri}, new: ${attachment?.fileUri}")
                    // With a blank thumbnail, skips when the file URI is non-blank and unchanged.
                    // When both are blank, the image is always reloaded.
                    return
                }
            }
        }
    }
    // The tag is stored before loading, so the next binding compares against this attachment.
    tag = attachment
    // When no thumbnail or file URI is usable, a map image URL is built from the attachment's
    // location.
    val uri = getUri(attachment) ?: getPlaceUri(context, attachment)
    imageUrl(uri, size, attachment?.fileName, fitCenter)
}

private fun getUri(attachment: AttachmentEntity?): String? {
    // GIF and sticker attachments ignore the thumbnail and use the file URI, so their full file is
    // loaded.
    return if (attachment?.fileThumbUri.isNullOrBlank().not() && attachment?.contentType != ContentType.IMAGE_GIF && attachment?.contentType != ContentType.IMAGE_STICKER) {
        attachment?.fileThumbUri
    } else if (attachment?.fileUri.isNullOrBlank().not()) {
        attachment?.fileUri
    } else {
        // Returns null when both URIs are blank, which sends the caller to getPlaceUri.
        null
    }
}

private fun getPlaceUri(context: Context, attachment: AttachmentEntity?): String? {
    // Both latitude and longitude must be non-empty to build a coordinate map URL; otherwise the
    // label-based URL is used, even if the label is null.
    return if (attachment?.latitude.isNullOrEmpty().not() && attachment?.longitude.isNullOrEmpty().not()) {
        PlacePickerUtils.getFinalMapUrl(
            attachment?.latitude,
            attachment?.longitude,
            Utils.getMapKey(context.applicationContext),
        )
    } else {
        PlacePickerUtils.getFinalMapUrlUsingLabel(
            attachment?.label,
            Utils.getMapKey(context.applicationContext),
        )
    }
}

@BindingAdapter("conversationTitle", "conversationParticipants", requireAll = false)
fun TextView.setConversationTitle(title: String?, participants: List<ParticipantsEntity>?) {
    // A null or empty title falls back to participant names built from the participants list.
    text = if (title.isNullOrEmpty()) {
        ConversationUtils.getParticipantNames(participants)
    } else {
        title
    }
}

@BindingAdapter("loadLaunchables", "onApplicationClick")
fun RecyclerView.onApplicationClick(
    loadLaunchables: Boolean = false,
    onApplicationClick: (ResolveInfo?) -> Unit
) {
    // The list is built once: nothing happens unless requested or when an AppChooserAdapter is
    // already attached.
    if (!loadLaunchables) return
    if (this.adapter is AppChooserAdapter) return

    val packageManager = context?.packageManager ?: return
    // Queries for activities that can return openable content of any MIME type.
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "*/*"
        addCategory(Intent.CATEGORY_OPENABLE)
    }

    // List of application that can open the ACTION_GET_CONTENT for the specified type
    val resInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
    val appChooserList = mutableListOf<Pair<ResolveInfo, ChooserModel>>()
    var isGalleryAdded = false
    // Sorting by display name sets the order of the chooser rows.
    Collections.sort(resInfoList, ResolveInfo.DisplayNameComparator(packageManager))
    for (resolveInfo in resInfoList) {

        val appName = resolveInfo.loadLabel(packageManager)
        // Only the first entry labelled exactly "Gallery" is kept; every other label is added once
        // for each ResolveInfo.
        if (appName == "Gallery") {
            if (!isGalleryAdded) {
                val chooserModel =
                    ChooserModel(appName, resolveInfo.loadIcon(packageManager))
                val pair = Pair(resolveInfo, chooserModel)
                appChooserList.add(pair)
                isGalleryAdded = true
            }
        } else {
            val chooserModel =
                ChooserModel(appName, resolveInfo.loadIcon(packageManager))
            val pair = Pair(resolveInfo, chooserModel)
            appChooserList.add(pair)
        }
    }

    // Each row pairs the ResolveInfo with its label and icon, and the click callback receives the
    // ResolveInfo.
    val adapter = AppChooserAdapter(appChooserList, onApplicationClick)
    this.adapter = adapter
}

@BindingAdapter("resetPosition")
fun HorizontalScrollView.resetPosition(reset: Boolean = false) {
    // Scrolls back to the left edge only when reset is true; false leaves the position unchanged.
    if (reset) scrollTo(0, 0)
}


@BindingAdapter("isBold")
fun TextView.isBold(isBold: Boolean = false) {
    // Bold keeps the current typeface family; non-bold passes null, which selects the default
    // typeface in normal style.
    this.setTypeface(if (isBold) this.typeface else null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
}

@BindingAdapter("customWith")
fun View.customWith(@DimenRes dimenRes: Int) {
    // Converts the dimension resource to pixels; the view must already have layout params, or this
    // throws.
    this.layoutParams.width = context.resources.getDimensionPixelSize(dimenRes)
}

@BindingAdapter("isTyping")
fun TextView.isTyping(participants: String?) {
    // A null participants string leaves the text as it is.
    participants ?: return
    // One id or none after splitStringIds picks the singular string; two or more pick the plural
    // string.
    text = if (participants.splitStringIds().size <= 1) {
        context.getString(R.string.is_typing, participants)
    } else {
        context.getString(R.string.are_typing, participants)
    }
}


@BindingAdapter("loadImageDrawable")
fun loadImageDrawable(view: ImageView?, drawable: Drawable?) {
    if (view != null) {
        // A null drawable leaves the current image in place.
        if (drawable != null) {
            view.setImageDrawable(drawable)
        }
    }
}

@BindingAdapter("loadImageResource")
fun loadImageResource(view: ImageView?, isVideo: Boolean = false) {
    if (view != null) {
        // isVideo picks the outlined play arrow; otherwise the play-circle icon is used.
        view.setImageResource(
            if (isVideo) R.drawable.ic_outline_play_arrow else R.drawable.ic_black_play_circle)
    }
}

@BindingAdapter(value = ["bindDocumentView", "isDocPreview"], requireAll = false)
fun ImageView.bindDocumentView(fileUrl: String?, isPreview: Boolean = false) {
    // The preview uses its own width and height dimensions; otherwise the image is a
    // doc_attach_size square.
    val height = if (isPreview) context.resources.getDimensionPixelSize(R.dimen.attachment_preview_height)
                 else context.resources.getDimensionPixelSize(R.dimen.doc_attach_size)
    val width = if (isPreview) context.resources.getDimensionPixelSize(R.dimen.attachment_preview_width)
                else context.resources.getDimensionPixelSize(R.dimen.doc_attach_size)
    val requestOption =
        RequestOptions().transform(RoundedCorners(40)).override(width, height)
    val fileExtension = FileUtils.getExtensionFromFileUrl(fileUrl)
    // The type is derived only from the URL's extension; the file content is never inspected.
    val fileType = FileUtils.getContentTypeFromExtension(fileExtension)
    // Matching codes set both a thumbnail and a content description; any other code gets the
    // generic document icon and keeps the earlier content description.
    val imageResId: Int = when (fileType) {
        80, 81 -> {
            contentDescription = context.getString(R.string.ppt_sent_desc)
            R.drawable.power_point_thumbnail_preview
        }
        82, 83, 84 -> {
            contentDescription = context.getString(R.string.xls_sent_desc)
            R.drawable.excel_thumbnail_preview
        }
        87 -> {
            contentDescription = context.getString(R.string.pdf_sent_desc)
            R.drawable.pdf_file
        }
        85, 86 -> {
            contentDescription = context.getString(R.string.doc_sent_desc)
            R.drawable.word_thumbnail_preview
        }
        801 -> {
            contentDescription = context.getString(R.string.txt_sent_desc)
            R.drawable.txt_file
        }
        88, 89 -> {
            contentDescription = context.getString(R.string.zip_sent_desc)
            R.drawable.fzip
        }
        else -> R.drawable.ic_document

    }
    // The drawable resource is also the error and fallback image, so the icon appears even if
    // loading fails; gray shows while loading.
    Glide.with(context)
        .load(imageResId)
        .apply(requestOption)
        .placeholder(ColorDrawable(Color.GRAY))
        .error(imageResId)
        .fallback(imageResId)
        .into(this)
}

@BindingAdapter("custom_height")
fun View.setLayoutHeight(height: Float) {
    val layoutParams: ViewGroup.LayoutParams = getLayoutParams()
    // The Float is truncated to whole pixels, and setLayoutParams asks for a new layout.
    layoutParams.height = height.toInt()
    setLayoutParams(layoutParams)
}

@BindingAdapter("custom_width")
fun View.setLayoutWidth(width: Float) {
    val layoutParams: ViewGroup.LayoutParams = getLayoutParams()
    // Same as setLayoutHeight, applied to the width.
    layoutParams.width = width.toInt()
    setLayoutParams(layoutParams)
}

@BindingAdapter("multipartData", "onMessageClick", "onMessageLongClick", "parentPos")
fun RecyclerView.setMultiPartData(
    items: List<IFlexible<*>>?,
    onMessageClick: (Messages, Int, Boolean) -> Unit,
    onMessageLongClick: (Int) -> Unit,
    parentPos: Int,
) {

    // The clicked item is looked up in the adapter at click time; the last argument is true while
    // the adapter is in MULTI selection mode.
    val onItemClickListener = FlexibleAdapter.OnItemClickListener { _, position ->
        val item = this.flexibleAdapter?.getItem(position) as? MessageItem<*, *>
        item?.item?.let {
            val status = this.flexibleAdapter?.mode == SelectableAdapter.Mode.MULTI
            onMessageClick(it, parentPos, status)
        }
        // The click always reports itself as handled, even when the row is not a MessageItem.
        true
    }
    // Long clicks report only the parent position, not the clicked row.
    val onItemLongClickListener = FlexibleAdapter.OnItemLongClickListener { _ ->
        onMessageLongClick(parentPos)
    }

    // A new adapter is created on every binding; the list is passed directly, and the animation
    // delay is set to zero.
    val flexibleAdapter =
        FlexibleAdapter<IFlexible<*>>(items, onItemClickListener, false).addListener(
            onItemLongClickListener
        )
            .setAnimationDelay(0)
    this.adapter = flexibleAdapter
    // The vertical layout manager is replaced on each binding as well.
    layoutManager = object :
        LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false) {
        override fun onLayoutChildren(
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
        ) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                // An IndexOutOfBoundsException during layout is logged and swallowed, so that
                // layout pass may leave rows out instead of crashing.
                AppLog.e(TAG, "MessageLayoutManager:IOOBE ${e.message}")
            }
        }
    }
}
