/*
 * Deletes locally stored call logs after a remote bulk delete. The ids come from the per-item
 * results in the response. If the response has no result list and the code is 204, they come from
 * the request's "objectIds" array instead.
 */
package com.norlerel.digits.syncsdk.manager

import com.google.gson.JsonParser
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog

internal suspend fun handleDeleteCallLogsResult(root: DaasSyncBody.DeleteResponseRoot?, responseCode: Int, originalRequestBody: String?) {
    val responseList = root?.bulkResponseList?.response
    if (responseList != null) {
        val idsToDelete = arrayListOf<String>()
        responseList.forEach {
            // Ids are collected only for items whose code is one of these six strings. Items with
            // any other code, or none, keep their call log.
            when (it.code) {
                "200", "204", "404", "410", "403", "504" -> {
                    it.success?.resourceURL?.let { resourceURL ->
                        idsToDelete += resourceURL
                    }
                    // For failed items, the id is the first exception variable. An empty list adds
                    // nothing.
                    it.failure?.serviceException?.variables?.firstOrNull()?.let { id ->
                        idsToDelete.add(id)
                    }
                }
            }
        }
        SyncHelper.deleteCallLogs(idsToDelete)
    } else if (responseCode == 204 && originalRequestBody != null) {
        // The delete response may be empty with code 204; take the ids from the request body instead.
        try {
            // A missing "objectIds" key or a non-array value throws here and is only logged, so
            // nothing is deleted.
            val deletedIds = JsonParser.parseString(originalRequestBody)
                .asJsonObject.get("objectIds").asJsonArray.map { it.asString }.toMutableList()

            val deleted: Int = SyncHelper.deleteCallLogs(deletedIds)
            SyncSdkLog.d(
                SyncManager.TAG,
                "onDeleteCallLogsResult() deleted $deleted call logs"
            )
        } catch (e: Exception) {
            SyncSdkLog.e(
                SyncManager.TAG,
                "onDeleteCallLogsResult() error parsing request body json string: '$originalRequestBody'",
                e
            )
        }
    }
}
