/*
 * Kinds of conversation thread, from one-to-one to group and emergency threads.
 */
package com.norlerel.digits.messagingsdk.util

enum class ConversationThreadType {
    THREAD_TYPE_ONE_TO_ONE,
    THREAD_TYPE_CLOSED_GC,
    THREAD_TYPE_OPEN_GC,
    THREAD_TYPE_EMERGENCY,
    THREAD_TYPE_CLOSED_GC_WITH_EMAIL
}
