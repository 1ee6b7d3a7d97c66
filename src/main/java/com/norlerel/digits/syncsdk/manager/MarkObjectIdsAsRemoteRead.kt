package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.syncsdk.helper.SyncHelper

// the object ids are joined with "$$"
internal suspend fun markObjectIdsAsRemoteRead(objectIds: String) {
    SyncHelper.callLogRepository.markCallLogAsRemoteRead(objectIds.split("\$\$"))
}
