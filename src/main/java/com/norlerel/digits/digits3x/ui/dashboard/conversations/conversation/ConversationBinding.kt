/*
 * Data-binding adapter that lets layouts set any subset of a TextView's four margins. Each null
 * argument keeps the margin that is already set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter

@Suppress("SameParameterValue")
@BindingAdapter("marginStart", "marginTop", "marginEnd", "marginBottom", requireAll = false)
fun TextView.setMargin(marginStart:Float?,marginTop:Float?, marginEnd:Float?,marginBottom:Float?){
    // This cast throws unless the parent gives the view MarginLayoutParams.
    val args = this.layoutParams as ViewGroup.MarginLayoutParams
    // Floats are truncated, so 8.7 becomes 8 pixels. Start writes leftMargin and end writes
    // rightMargin.
    args.setMargins((marginStart?.toInt() ?: args.leftMargin),
        (marginTop?.toInt() ?: args.topMargin),
        (marginEnd?.toInt() ?: args.rightMargin),
        (marginBottom?.toInt() ?: args.bottomMargin))
    this.layoutParams = args
}
