package com.valsaro.dsdk.ui.callback

/**
 * The buttons of a DMS dialog.
 */
interface DialogListener {
    fun OnPositiveClick()
    fun OnNegativeClick()
}
