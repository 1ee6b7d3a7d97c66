/*
 * Lookup contract for recipients: list them all, fetch one by id, or turn a number into its
 * integer id.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging

interface RecipientsDao {
    fun getAllRecipients(): List<RecipientsEntity>

    fun getRecipientData(recipientId: String): RecipientsEntity?

    fun getRecipientId(recipientNumber: String): Int

    fun getRecipient(recipientId: String): String?
}
