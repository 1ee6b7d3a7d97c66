/*
 * Handles the response to a message-object lookup keyed by IMDN ID. The body is parsed with Gson
 * into FilePayloadObject. A non-empty resourceURL is stored on the local message identified by
 * matchingRequestId. That message is then read again, and if it has a non-empty objectId and a
 * lineId, both go to SyncApiRepo.deleteMessages.
 */
package com.norlerel.digits.syncsdk.manager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.norlerel.digits.messagingsdk.conversation.parser.model.FilePayloadObject
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import org.json.JSONException

internal suspend fun CoroutineScope.getMessageObjectByIMDNIDResult(responseBody: ResponseBody?, matchingRequestId: Int) {

    // A null body does nothing.
    responseBody?.let {
        try {
            val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
            // string() reads the whole body, so it can only be consumed once.
            val payloadObject = gson.fromJson(responseBody.string(), FilePayloadObject::class.java)

            // parse content => resourceURL
            val payload = payloadObject.payloadObject

            SyncSdkLog.d(SyncManager.TAG, "onGetMessageObjectByIMDNIDResult => messageId:$matchingRequestId, resourceURL:${payload.resourceURL}")

            // An empty resourceURL skips both the local update and the delete request.
            if (payload.resourceURL.isNotEmpty()) {
                val messagesRepositoryInstance = MessageManager.getMessagesRepositoryInstance()
                val updateResult = messagesRepositoryInstance.updateResourceUrl(matchingRequestId, payload.resourceURL)
                SyncSdkLog.d(SyncManager.TAG, "onGetMessageObjectByIMDNIDResult => messageId:$matchingRequestId, resourceURL:${payload.resourceURL}, updatedStatus:$updateResult")

                // The message is read after the update, so its entity reflects the stored
                // resourceURL.
                val message = MessageManager.getMessagesRepositoryInstance().getMessage(matchingRequestId)
                val objectId = message.messagesEntity.objectId

                if (objectId != null) {
                    val lineId = message.messagesEntity.lineId
                    if (lineId != null && objectId.isNotEmpty()) {
                        SyncApiRepo.deleteMessages(mutableListOf(objectId), lineId)
                    }
                }
            }

        } catch (ex: JSONException) {
            SyncSdkLog.e(SyncManager.TAG, "onGetMessageObjectByIMDNIDResult => ex:${ex.message}")
        } catch (ex: JsonParseException) {
            SyncSdkLog.e(SyncManager.TAG, "onGetMessageObjectByIMDNIDResult => ex:${ex.message}")
        }
    }
}
