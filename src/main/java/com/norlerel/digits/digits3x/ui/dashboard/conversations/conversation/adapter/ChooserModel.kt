/*
 * Holds the label and icon shown for one app row in the chooser list.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable

@SuppressLint("UseCompatLoadingForDrawables")
data class ChooserModel(
    val loadLabel: CharSequence?,
    val loadIcon: Drawable?
)
