/*
 * Holds a header title and optional time; equality compares both.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header

data class HeaderModel(
    var title: String,
    val messageTime: Long? = null
)
