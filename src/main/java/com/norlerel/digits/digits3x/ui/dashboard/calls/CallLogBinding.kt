/*
 * Binds call log rows to their views through data binding adapters: the avatar, the call type
 * label and icon, the name and number, the duration, the date headers, search matches and group
 * counts. Several adapters look up a sibling TextView by id in the same parent, so the layout must
 * put these views side by side under a ViewGroup. The avatar adapter records what it shows in the
 * ImageView tag: either a drawable id or the photo URL. Call types are compared as
 * CallLog.CallType ordinals, and every value that is not incoming or outgoing is treated as
 * missed.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.ColorUtils
import com.norlerel.digits.digits3x.util.DateUtils
import com.norlerel.digits.digits3x.util.Utils

/**
 * With requireAll = true, data binding uses this adapter only when all six attributes are bound,
 * so the default values never apply. Selection comes first, then the photo URL, then the text
 * avatar, then the default image.
 */
@BindingAdapter(
    "photoUrl",
    "userName",
    "isSelected",
    "tvAvatarId",
    "photoModifiedTime",
    "textAvatar",
    requireAll = true
)
fun ImageView.setAvatar(
    photoUrl: String? = "",
    userName: String? = "",
    isSelected: Boolean = false,
    tvAvatarId: Int,
    photoModifiedTime: String? = "",
    textAvatar: String? = ""
) {
    // The parent must be a ViewGroup, and tvAvatarId must name a TextView inside it; if the lookup
    // finds nothing, the visibility calls below throw.
    val tvAvatar = (this.parent as ViewGroup).findViewById<TextView>(tvAvatarId)
    if (isSelected) {
        this.setImageResource(R.drawable.list_item_selected)
        this.tag = R.drawable.list_item_selected
        tvAvatar.visibility = View.GONE
    } else {
        if (photoUrl.isNullOrEmpty().not()) {
            // Placeholder, error and fallback all use the plain bordered avatar, so a failed or
            // missing load looks the same as the default branch.
            Utils.getGlideInstance(this.context, photoUrl, photoModifiedTime)
                .placeholder(R.drawable.avatar_round_border_white)
                .error(R.drawable.avatar_round_border_white)
                .fallback(R.drawable.avatar_round_border_white)
                .circleCrop()
                .into(this)
            this.tag = photoUrl
            tvAvatar.visibility = View.GONE
        } else if (textAvatar.isNullOrEmpty().not()) {
            createContactImageText(textAvatar, this, tvAvatar)
        } else {
            setDefaultAvatar(this, tvAvatar)
        }
    }
}


/**
 * Shows the text over the oval_2 background; an empty or null text falls back to the default
 * avatar.
 */
private fun createContactImageText(textAvatar: String?, ivAvatar: ImageView?, tvAvatar: TextView?) {
    val charCount = textAvatar?.length ?: 0
    if (charCount > 0) {
        tvAvatar?.text = textAvatar
        tvAvatar?.visibility = View.VISIBLE

        // The !! throws if no ImageView is passed in.
        Glide.with(ivAvatar!!.context)
            .load(R.drawable.oval_2)
            .circleCrop()
            .into(ivAvatar)
        ivAvatar.tag = R.drawable.oval_2
    } else setDefaultAvatar(ivAvatar, tvAvatar)
}

private fun setDefaultAvatar(ivAvatar: ImageView?, tvAvatar: TextView?) {
    Glide.with(ivAvatar!!.context)
        .load(R.drawable.avatar_round_border_white)
        .circleCrop()
        .into(ivAvatar)
    ivAvatar.tag = R.drawable.avatar_round_border_white
    tvAvatar?.visibility = View.GONE
}

/**
 * An explicit text replaces the type label, but the content description always comes from the
 * type. A null type leaves the view unchanged.
 */
@BindingAdapter("callLogType", "callLogText")
fun TextView.setCallLogIcon(type: Int?, text: String?) {
    if (type == null) return
    if (text != null) {
        setText(text)
    } else {
        setText(
            when (type) {
                CallLog.CallType.INCOMING.ordinal -> R.string.call_log_incoming_call
                CallLog.CallType.OUTGOING.ordinal -> R.string.call_log_outgoing_call
                else -> R.string.call_log_missed_call
            }
        )
    }

    val iconResId = when (type) {
        CallLog.CallType.INCOMING.ordinal -> R.drawable.ic_special_16_incoming_call_small
        CallLog.CallType.OUTGOING.ordinal -> R.drawable.ic_special_16_outgoing_call_small
        else -> R.drawable.ic_special_16_missed_call_small
    }

    contentDescription = context.getString(
        when (type) {
            CallLog.CallType.INCOMING.ordinal -> R.string.call_log_incoming_call
            CallLog.CallType.OUTGOING.ordinal -> R.string.call_log_outgoing_call
            else -> R.string.call_log_missed_call
        }
    )

    setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0)
    // The tint must come after setting the drawable, because setTextViewDrawableColor only tints
    // the compound drawables already in place.
    setTextViewDrawableColor(this, ContextCompat.getColor(context, R.color.black))
}

@BindingAdapter("callLog")
fun TextView.setCallLogIconAndContactType(log: GroupedCallLog?) {
    if (log == null) return

    val iconResId = when (log.type) {
        CallLog.CallType.INCOMING.ordinal -> R.drawable.ic_special_16_incoming_call_small
        CallLog.CallType.OUTGOING.ordinal -> R.drawable.ic_special_16_outgoing_call_small
        else -> R.drawable.ic_special_16_missed_call_small
    }

    // For example, "mobile" becomes "Mobile"; a null contact type gives empty text.
    val contactType = log.contactType?.replaceFirstChar { it.titlecase() } ?: ""
    text = contactType

    setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0)
    setTextViewDrawableColor(this, ContextCompat.getColor(context, R.color.black))
}

private fun setTextViewDrawableColor(textView: TextView, color: Int) {
    for (drawable in textView.compoundDrawablesRelative) {
        // mutate() gives this view its own drawable state, so the color filter does not spread to
        // other users of the same resource.
        drawable?.mutate()
        drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

/**
 * With no name, the number goes in this view and the number view is cleared; otherwise the name
 * goes here and the number beside it.
 */
@BindingAdapter("userName", "userNumber", "tvNumberId", requireAll = true)
fun TextView.setNameAndNumber(userName: String?, userNumber: String, tvNumberId: Int) {
    val tvNumber = (this.parent as ViewGroup).findViewById<TextView>(tvNumberId)
    // If formatting returns null, the raw number is shown as is.
    val number = Utils.getFormattedUSNumber(userNumber) ?: userNumber
    if (userName.isNullOrEmpty()) {
        this.text = number
        tvNumber.text = ""
    } else {
        this.text = userName
        tvNumber.text = number
    }
    this.contentDescription = Utils.getNumberDescription(this.text.toString())
}

@BindingAdapter("callDuration")
fun TextView.setDuration(duration: Int?) {
    // INVISIBLE keeps the view's space in the layout, so the row does not shift.
    if (duration == null || duration == 0) {
        // Hide the TextView if the duration is null or 0
        this.visibility = View.INVISIBLE
        return
    }

    this.visibility = View.VISIBLE
    // For example, 3725 seconds gives 1 h, 2 min and 5 s, shown as "01:02:05"; 125 seconds gives
    // "02:05".
    val hours = duration / 3600
    val minutes = (duration % 3600) / 60
    val seconds = duration % 60 // Calculate remaining seconds

    if (duration >= 3600) {
        this.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    } else {
        this.text = String.format("%02d:%02d", minutes, seconds)
    }

    this.contentDescription = when {
        duration >= 3600 -> this.context.getString(
            R.string.call_time_hours,
            "$hours ",
            "$minutes ",
            "$seconds "
        )

        // Under an hour with zero minutes, such as 45 seconds, only the seconds form is spoken.
        minutes != 0 -> this.context.getString(
            R.string.call_time_minutes,
            "$minutes ",
            "$seconds "
        )

        else -> this.context.getString(R.string.call_time_seconds, "$seconds ")
    }
}

/**
 * The "previousTime" attribute feeds previousDate. The header shows only when the formatted date
 * differs from the previous item's, so calls on the same day share one header; the first item,
 * with a null previous time, always shows it.
 */
@BindingAdapter("time", "previousTime", requireAll = true)
fun TextView.setHeaderDate(time: Long?, previousDate: Long?) {
    if (time == null) return

    val date = DateUtils.getCallLogDetailHeaderFormat(time)
    if (previousDate != null) {
        if (date != DateUtils.getCallLogDetailHeaderFormat(previousDate)) {
            this.visibility = View.VISIBLE
            this.text = date
        } else {
            this.visibility = View.GONE
            this.text = ""
        }
    } else {
        this.text = date
        this.visibility = View.VISIBLE
    }
}

@BindingAdapter("callLog", "searchKey", requireAll = true)
fun TextView.setNameOrNumberWithSearch(log: CallLog?, searchText: String?) {
    if (log == null) return
    // The name comes from name, then cname, then the formatted number, then the raw number.
    var name:String? = if (log.name.isNullOrEmpty()) {
        log.cname
    } else {
        log.name
    }
    if (name.isNullOrEmpty()) name = Utils.getFormattedUSNumber(log.number) ?: log.number
    // A search text made only of whitespace counts as no search.
    if (!searchText.isNullOrEmpty() && searchText.trim().isNotEmpty()) {
        val colorUtils = ColorUtils()
        colorUtils.highlightText(this, name, searchText, false)
    } else {
        if (log.type != CallLog.CallType.MISSED.ordinal) {
            this.text = name
        } else {
            val colorUtils = ColorUtils()
            // For missed calls, the whole name is passed as both the text and the key to
            // highlightText.
            colorUtils.highlightText(this, name, name, false)
        }
    }
    this.contentDescription = name?.let { Utils.getNumberDescription(it) }
}

/**
 * Works the same way as setNameOrNumberWithSearch, but for a GroupedCallLog, and logs the input
 * first.
 */
@BindingAdapter("groupedCallLog", "searchedKey", requireAll = true)
fun TextView.setGroupedCallLogNameOrNumberWithSearch(log: GroupedCallLog?, searchText: String?) {
    AppLog.d("CallLOgBinding", "log - $log")
    if (log == null) return
    var name:String? = if (log.name.isNullOrEmpty()) {
        log.cname
    } else {
        log.name
    }
    if (name.isNullOrEmpty()) name = Utils.getFormattedUSNumber(log.number) ?: log.number
    if (!searchText.isNullOrEmpty() && searchText.trim().isNotEmpty()) {
        val colorUtils = ColorUtils()
        colorUtils.highlightText(this, name, searchText, false)
    } else {
        if (log.type != CallLog.CallType.MISSED.ordinal) {
            this.text = name
        } else {
            val colorUtils = ColorUtils()
            colorUtils.highlightText(this, name, name, false)
        }
    }
    this.contentDescription = name?.let { Utils.getNumberDescription(it) }
}

private fun getContactTypeLabel(log: CallLog, context: Context): String {
    val number = log.number ?: ""
    val cname = log.name
    return if (!cname.isNullOrEmpty()) {
        val type = log.type ?: 0
        if (type == 0) {
            ""
        } else {
            ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources, type, "")
                .toString()
        }

    } else if (number.isNotEmpty()) {
        if (number.contains("anonymous") || number.contains("Private"))
            context.getString(R.string.unknown)
        else
            ""
    } else {
        ""
    }
}

/**
 * Returns a string resource id; null and any unknown ordinal map to the missed call label.
 */
fun getCallTypeText(callType:Int?):Int{
    return when(callType){
        CallLog.CallType.INCOMING.ordinal -> R.string.call_log_incoming_call
        CallLog.CallType.OUTGOING.ordinal -> R.string.call_log_outgoing_call
        else -> R.string.call_log_missed_call
    }
}

@BindingAdapter("callGroupCount")
fun TextView.setGroupCount(log: GroupedCallLog?) {
    if (log == null) return

    val count = log.groupCount
    // Counts of 0 and 1 hide the view; a count such as 3 is shown through the count_format string,
    // and marked with highlightText when the call was missed.
    if (count != 0 && count != 1) {
        this.visibility = View.VISIBLE
        val text = context.getString(R.string.count_format, count)
        this.text = text
        if (text.isNotEmpty()) {
            if (log.type == CallLog.CallType.MISSED.ordinal) {
                val colorUtils = ColorUtils()
                colorUtils.highlightText(this, text, text, false)
            }
        }
    } else
        this.visibility = View.GONE
}

/**
 * Builds the spoken row text in this order: name, group count (only above 1), call type label,
 * contact label, then time. Empty name or label parts are skipped.
 */
fun getCallLogContentDescription(
    resources: Resources,
    name: String?,
    contactLabel: String?,
    time: String,
    log: GroupedCallLog
): String {
    return StringBuilder().apply {
        if (name.isNullOrEmpty().not()) append(name).append(" ")
        if (log.groupCount > 1) {
            append(log.groupCount.toString())
        }
        append(resources.getString(getCallTypeText(log.type))).append(" ")
        if (contactLabel.isNullOrEmpty().not()) append(contactLabel).append(" ")
        append(time)
    }.toString()
}

const val TAG = "CallLogBinding"
