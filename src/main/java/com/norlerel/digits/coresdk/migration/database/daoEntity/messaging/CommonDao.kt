/*
 * Data-access contract for one thread's messages: read them, mark them as copied, and check
 * whether the table is empty.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging

interface CommonDao {
    suspend fun getAllMessages(threadId: Int): List<CommonEntity>?

    fun markAllOldMessagesAsCopied(messageTime: Int?, threadId: Int?)

    fun markMsgAsCopied(id: Int?)

    suspend fun isTableEmpty(): Boolean
}
