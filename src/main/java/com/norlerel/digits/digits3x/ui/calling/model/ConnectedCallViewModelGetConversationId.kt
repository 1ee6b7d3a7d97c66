/*
 * Gets or creates the conversation for the line and recipient list, and stores its id in the
 * caller's reference.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import kotlin.jvm.internal.Ref

suspend fun ConnectedCallViewModel.resolveConversationId(
    threadId: Ref.ObjectRef<Int>,
    lineId: String,
    list: List<String>
) {
    threadId.element = messageAgent.getOrCreateConversation(
        lineId, list as ArrayList<String>
    )
}
