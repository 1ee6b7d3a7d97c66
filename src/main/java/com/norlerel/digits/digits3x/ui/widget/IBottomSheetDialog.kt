/*
 * Callbacks the call option sheet invokes, one per option, after dismissing itself.
 */
package com.norlerel.digits.digits3x.ui.widget

interface IBottomSheetDialog {
    fun sendMessage()
    fun addPeople()
    fun mergeCall()
    fun switchDevice()
}
