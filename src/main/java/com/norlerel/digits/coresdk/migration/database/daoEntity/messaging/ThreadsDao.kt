/*
 * Thread lookup contract where every query is scoped by lineId: list all threads, or find one by
 * recipients or by conversation id.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging

interface ThreadsDao {
    suspend fun getAllThreads(lineId: String): List<ThreadsEntity>?

    suspend fun getThreadFromRecipients(recipients: String, lineId: String): ThreadsEntity?

    suspend fun getThread(conversationId: String, lineId: String): ThreadsEntity?
}
