/*
 * Handles the reply to a bulk message delete. Each accepted entry supplies one object ID, taken
 * from its success URL or else from its first failure variable, and the resulting list is deleted
 * locally through SyncHelper. Unlike the conversation handler, it does not delete conversations
 * afterwards.
 */
package com.norlerel.digits.syncsdk.manager

import com.google.gson.JsonParser
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteMessagesResult(responseBody: DaasSyncBody.DeleteResponseRoot?, responseCode: Int, requestBody: String?) {
    // Despite the name, this list holds object IDs: results of getObjectId, or raw IDs taken from
    // the request body.
    val resourceURLList = mutableListOf<String>()

    val response = responseBody?.bulkResponseList?.response
    if (response != null) {
        response.filter {
            it.code == "200" || it.code == "204" || it.code == "404" || it.code == "410" || it.code == "403" || it.code == "504"
        }.forEach { item ->
            if (item.success != null) {
                item.success?.resourceURL?.let {
                    resourceURLList.add(PnsParseUtils.getObjectId(it))
                }
            } else if (item.failure != null) {
                val variables = item.failure?.serviceException?.variables
                // A failure with null or empty variables adds nothing for that entry.
                if (variables != null && variables.isNotEmpty()) {
                    resourceURLList.add(PnsParseUtils.getObjectId(variables[0]))
                }
            }
        }

        SyncHelper.deleteMessages(resourceURLList)
    } else if (responseCode == 204 && requestBody != null) {
        try {
            // This is the 204 fallback. The IDs in the request's objectIds array are deleted as
            // they are, and parsing errors are logged without deleting anything.
            val jsonObject = JsonParser.parseString(requestBody).asJsonObject
            val jsonElementList = jsonObject.get("objectIds").asJsonArray

            resourceURLList.addAll(jsonElementList.map {
                it.asString
            })

            val deletedObject = SyncHelper.deleteMessages(resourceURLList)
            SyncSdkLog.d(SyncManager.TAG, "onDeleteMessagesResult() deleted $deletedObject messages")
        } catch (e: Exception) {
            SyncSdkLog.e(SyncManager.TAG, "onDeleteMessagesResult() error parsing request body json string: '$requestBody'", e)
        }
    }
}
