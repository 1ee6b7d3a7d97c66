/*
 * Formats a message body and timestamp for display and publishes them as LiveData, with a back-tap
 * signal alongside. Each setter transforms its input before posting, so observers receive
 * display-ready text rather than raw data.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.util.Linkify
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.digits3x.util.DateUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ViewMoreEventViewModel @Inject constructor() :
    ViewModel() {

    private val _backClick = MutableLiveData<Int>()
    val backClick: LiveData<Int> = _backClick

    private val _msgBody = MutableLiveData<String>()
    val msgBody: LiveData<String> = _msgBody

    private val _msgTime = MutableLiveData<String>()
    val msgTime: LiveData<String> = _msgTime

    fun onBackClick() {
        _backClick.postValue(1)
    }

    fun setMsgBody(msgBody: String) {
        _msgBody.postValue(processMessageData(msgBody))
    }

    fun setMessageTime(msgTime: Long) {
        _msgTime.postValue(convertTimeFormat(msgTime))
    }

    fun convertTimeFormat(msgTime: Long): String {
        // Places the day-qualified date and the time on separate lines, joined by a single
        // newline.
        return DateUtils.getFormattedDateWithDay(msgTime) +
                "\n" + DateUtils.getFormattedTime(msgTime)
    }

    fun processMessageData(msgBody: String): String {
        // Create a SpannableString with the message body
        val spannable: Spannable = SpannableString(msgBody)
        // Apply auto-linking using Linkify to the SpannableString
        Linkify.addLinks(spannable, Linkify.ALL)
        // Convert the SpannableString to an HTML string
        return Html.toHtml(spannable)
    }
}
