/*
 * Groups event payloads under one marker interface, each data class giving value equality and copy
 * for a single notification's fields.
 */
package com.norlerel.digits.coresdk.eventbus.broadcasts

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

import java.util.HashMap

interface CoreUiEvents {
    data class OnLineActivateNotification(val deviceName: String, val lineName: String) : CoreUiEvents
    data class OnMissedCallReceived(val lineId: String, val count: Int) : CoreUiEvents
    data class OnUserLoggedInNotification(val deviceName: String) : CoreUiEvents
    data class OnSignoutPNSReceived(val deviceId: String, val shouldNotify: Boolean) : CoreUiEvents
    /**
     * linesEntity is nullable, so handlers must allow a grant or revoke event without an entity.
     */
    data class OnLineGrantOrRevoked(val linesEntity: LinesEntity?, val isRevoked: Boolean) : CoreUiEvents
    /**
     * The default argument is evaluated per construction, so each event built without a map gets
     * its own empty HashMap.
     */
    data class OnDmsConfigUpdated(val dmsConfigMap: HashMap<String, String> = HashMap()) : CoreUiEvents
    data class OnGetLineDone(val isSuccess: Boolean) : CoreUiEvents
}
