/*
 * Handles the server's reply to a bulk conversation delete. It collects the object IDs of messages
 * the server reports as gone or unrecoverable, deletes them locally through
 * SyncHelper.deleteMessages, and then calls SyncHelper.deleteConversations. When there is no
 * per-entry response list but the status is 204, it reads the IDs back from the JSON request body
 * instead.
 */
package com.norlerel.digits.syncsdk.manager

import com.google.gson.JsonParser
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteConversationsResult(responseBody: DaasSyncBody.DeleteResponseRoot?, responseCode: Int, requestBody: String?) {
    val messagesToDelete = mutableListOf<String>()
    val response = responseBody?.bulkResponseList?.response
    if (response != null) {
        // Only entries whose status string is in this set count as deleted. For example, with
        // entries coded "200" and "500", only the "200" entry contributes, and the other message
        // stays stored locally.
        response.filter {
            it.code == "200" || it.code == "204" || it.code == "404" || it.code == "410" || it.code == "403" || it.code == "504"
        }.forEach { dataObjectResponse ->
            dataObjectResponse.success?.resourceURL?.let {
                messagesToDelete.add(it)
            }
            // A failed entry carries the resource URL as its first exception variable
            dataObjectResponse.failure?.serviceException?.variables?.firstOrNull()?.let {
                messagesToDelete.add(it)
            }
        }
        // Success URLs and failure variables both go through getObjectId. An entry carrying both
        // adds two items.
        val objectIds = messagesToDelete.map { resourceURL ->
            PnsParseUtils.getObjectId(resourceURL)
        }

        SyncSdkLog.d(SyncManager.TAG, "onDeleteMessagesResult() deleting ${objectIds.size} messages")
        val count = SyncHelper.deleteMessages(objectIds.toMutableList())
        SyncSdkLog.d(SyncManager.TAG, "onDeleteMessagesResult() deleted $count messages")

        // This runs only after the message deletion. If the response list is null and the code is
        // not 204, nothing at all is deleted.
        SyncHelper.deleteConversations()
    } else if (responseCode == 204 && requestBody != null) {
        try {
            // The body is expected to look like {"objectIds":[...]}, and those IDs are used as
            // they are, without getObjectId. A missing key or a non-object body throws, and the
            // error is logged below.
            val jsonObject = JsonParser.parseString(requestBody).asJsonObject
            val objectIds = jsonObject.get("objectIds").asJsonArray.map {
                it.asString
            }
            val count = SyncHelper.deleteMessages(objectIds.toMutableList())
            SyncSdkLog.d(SyncManager.TAG, "onDeleteMessagesResult() deleted $count messages")

            SyncHelper.deleteConversations()
        } catch (e: Exception) {
            SyncSdkLog.e(SyncManager.TAG, "onDeleteMessagesResult() error parsing request body json string: '$requestBody'", e)
        }
    }
}
