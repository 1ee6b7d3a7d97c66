/*
 * Holds one row's optional drawable icon resource and optional text.
 */
package com.norlerel.digits.digits3x.ui.calling.adaptor

import androidx.annotation.DrawableRes

data class MulticalDlg(@DrawableRes var mIcons: Int?, var mTexts: String?)
