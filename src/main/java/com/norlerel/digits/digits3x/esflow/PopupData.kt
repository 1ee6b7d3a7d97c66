/*
 * Describes a popup by request type, with its texts, icon, button labels and visibility defaults.
 */
package com.norlerel.digits.digits3x.esflow

import android.graphics.drawable.Drawable
import android.view.View
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R

data class PopupData(var requestType: Int) {

    var isFullScreen: Boolean = false
    var titleId = ""
    var msgId = ""
    var buttonId = ""
    /**
     * The icon and the not-now label are loaded from App.applicationContext as each instance is
     * built, so that context must already be set up.
     */
    var iconId: Drawable? = App.applicationContext.getDrawable(R.drawable.ic_icon_gray_microphone)
    var negativeButtonId = App.applicationContext.getString(R.string.button_notnow)
    var buttonVisibility = View.GONE
    var closeId = ""
}
