package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.SyncSdk

object SyncHelper {
    private val TAG: String = "SyncHelper"
    var messageManager: MessageManager = MessageManager
    /**
     * Built on first access to SyncHelper, so SyncSdk.context must already be set by then.
     */
    var callLogRepository = CallLogRepository(DataBaseProvider.getInstance(SyncSdk.context))

    /**
     * Method to be called from test cases
     */
    fun setUnitTestingInstances(messageManagerMock: MessageManager) {
        // Replaces the shared instance for all later callers.
        messageManager = messageManagerMock
    }


}
