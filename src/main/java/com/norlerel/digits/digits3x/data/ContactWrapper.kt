/*
 * Wraps one contact list row; header is lateinit, so reading it before it is assigned throws.
 */
package com.norlerel.digits.digits3x.data

import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

data class ContactWrapper(val rowType: Int) {
    var contact: DigitsContact? = null
    lateinit var header: HeaderModel
    var isSelected: Boolean = false
}
