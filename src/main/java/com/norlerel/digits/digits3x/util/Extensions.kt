/*
 * Extension helpers for ID string parsing, bitmap cropping, Glide listeners, context unwrapping,
 * contact search and list scrolling. Each function stands alone and shares no state. Contact
 * filtering goes through matches, which tries name fields first and then normalized phone numbers.
 */
package com.norlerel.digits.digits3x.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.telephony.PhoneNumberUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import kotlin.math.max
import kotlin.math.min

/**
 * If any piece fails to parse, the whole result is an empty list, never a partial one. For
 * example, "1,2,x" gives [].
 */
fun String.splitIds(): List<Int> {
    return try {
        split(",").map { it.toInt() }
    } catch (e: Exception) {
        emptyList()
    }
}
/**
 * For example, "12345".last(3) gives startIndex 2 and returns "345". "ab".last(3) clamps
 * startIndex -1 to 0 and returns "ab". A null receiver stays null.
 */
fun String?.last(count: Int): String? {
    return this?.let {
        val startIndex = it.length - count
        it.substring(if (startIndex < 0) 0 else startIndex)
    }
}
fun  String.splitStringIds() : List<String> {
    return this.split(",")
}

/**
 * The parameters come in height-then-width order, but they are passed to extractThumbnail as width
 * then height.
 */
fun Bitmap.scaleCenterCrop(newHeight: Int, newWidth: Int): Bitmap {
    return ThumbnailUtils.extractThumbnail(this,newWidth,newHeight)
}

/**
 * Adapts two lambdas to Glide's RequestListener. When no failure lambda is given, onLoadFailed
 * returns false, so Glide goes on with its normal failure handling.
 */
fun <T> createRequestListener(
    onResourceReadyReceiver: (T, Any?, Target<T>, DataSource, Boolean)-> Boolean,
    onLoadFailedReceiver: ((GlideException?, Any?, Target<T>, Boolean) -> Boolean)? = null
): RequestListener<T> {
    return object : RequestListener<T> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<T>,
            isFirstResource: Boolean
        ): Boolean {
            return onLoadFailedReceiver?.invoke(e,model,target,isFirstResource) ?: false
        }

        override fun onResourceReady(
            resource: T,
            model: Any?,
            target: Target<T>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return onResourceReadyReceiver(resource,model,target,dataSource,isFirstResource)
        }
    }
}

// Message status codes of messages that are still being sent
val MessagesEntity.Contract.MESSAGE_STATUSES_SENDING: Array<Int>
    get() = arrayOf(1, 34)

// Message status codes of messages whose sending failed
val MessagesEntity.Contract.SENDING_ERROR_STATUS: Array<Int>
    get() = arrayOf(8, 9, 13)

fun View.unWrapActivity(): AppCompatActivity? {
    var context = this.context
    // Walks down the baseContext chain until it reaches an Activity or a context that is not a
    // wrapper. Only an AppCompatActivity is returned, so a plain Activity gives null.
    while (context !is Activity && context is ContextWrapper) {
        context = context.baseContext
    }
    return context as? AppCompatActivity
}

fun View.unWrapFragment(): FragmentActivity? {
    var context = this.context
    // Leaves the loop only by returning: the first FragmentActivity found, or null once the chain
    // ends in a non-wrapper.
    while (true) {
        if (context is FragmentActivity) return context
        if (context !is ContextWrapper) return null
        context = context.baseContext
    }
}

fun DigitsContact.matches(constraint: String?): Boolean {
    // A null or empty constraint matches every contact, so an empty filter keeps the whole list.
    if (constraint.isNullOrEmpty()) return true
    return matchesName(constraint) || matchesPhone(constraint)
}

private fun DigitsContact.matchesName(constraint: String): Boolean {
    // The joined "first last" check catches queries that span both names, such as "ann lee", which
    // neither field holds alone.
    return displayName.contains(constraint, ignoreCase = true) ||
            firstName.contains(constraint, ignoreCase = true) ||
            lastName.contains(constraint, ignoreCase = true) ||
            "$firstName $lastName".contains(constraint, ignoreCase = true)
}

fun DigitsContact.matchesPhone(constraint: String): Boolean {
    // Each number is normalized before a case-sensitive contains check. A null phones list returns
    // false through the elvis.
    return phones?.any { PhoneNumberUtils.normalizeNumber(it.number).containsNotNull(constraint) }
        ?: return false
}

/**
 * A null receiver counts as no match.
 */
fun String?.containsNotNull(constraint: String) = this?.contains(constraint) ?: false

fun <T> Context.isServiceRunning(service: Class<T>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningServices: List<ActivityManager.RunningServiceInfo> =
        manager.getRunningServices(Integer.MAX_VALUE)
    return runningServices.any { it.service.className == service.name }
}

fun <T : IFlexible<*>> FlexibleAdapter<T>.safeSmoothScrollToPosition(position: Int) {
    AppLog.d("Extensions", "FlexibleAdapter.safeSmoothScrollToPosition() position=$position")
    // Runs 150 ms later on the RecyclerView's handler. recyclerView is read again inside because
    // the view may be detached by then.
    recyclerView?.postDelayed({
        recyclerView?.let {
            if (itemCount > 0) {
                try {
                    // Clamps the position into range. For example, position 10 with itemCount 4
                    // scrolls to 3, and -2 scrolls to 0.
                    it.smoothScrollToPosition(min(max(0, position), max(0, itemCount - 1)))
                } catch (e: Exception) {
                    AppLog.e(
                        "Extensions",
                        "FlexibleAdapter.safeSmoothScrollToPosition() position=$position, itemCount=${itemCount}, e.message=${e.message}"
                    )
                }
            }
        }
    }, 150L)
}
