/*
 * Data binding adapters for the call screen: "status" sets a view's activated state, and
 * "callStatusText" turns a call status into a label.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.databinding.BindingAdapter
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallStatus

@BindingAdapter("status")
fun onChangedStatus(view: View?, status: Boolean = false) {
    view?.let { it.isActivated = status }
}

@BindingAdapter("callStatusText")
fun setCallStatusText(view: TextView, callStatus: CallStatus?) {
    // Connecting is the fallback, so a null status, or any status other than RINGING or CONNECTED,
    // shows the connecting text.
    @StringRes var stringRes: Int = R.string.call_connecting
    callStatus?.let {
        when (it) {
            CallStatus.RINGING -> {
                stringRes = R.string.call_ringing
            }
            CallStatus.CONNECTED -> {
                stringRes = R.string.call_connected
            }
            else -> {}
        }
    }
    view.setText(stringRes)
}
