/*
 * Reads the registered lines from the older line preferences and marks the matching rows in the
 * lines repository as registered, copying over their permission, DND and service-instance
 * settings. It then posts the updated rows to the UI as OnGetLine. Preference keys are indexed per
 * line as p<i>.<field>. When the stored count is zero, it sends the registration status and posts
 * OnRegister(false, false) instead.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager

internal class GetLinesConfirmation {
    suspend operator fun invoke() {
        // A null preference store counts as zero lines and takes the no-line path below.
        val count: Int = MigrationManager.linePreferences?.getCount() ?: 0
        if (count == 0) {
            SdkLog.i(MigrationManager.TAG, "no registered line found in 2.x")
            MigrationManager.sendRegStatusDuringMigration()
            UiEventManager.postEvent(MigrationUiEvents.OnRegister(false, false))
            return
        }
        val lineData = mutableListOf<MigrationManager.LineData>()
        val lineArrayList = mutableListOf<LinesEntity>()
        // An index is collected only when its registered flag is true and it has a lineId. Other
        // indexes are skipped without error.
        for (i in 0..count) {
            val registrationStatus: Boolean? =
                MigrationManager.linePreferences?.getLineDataBoolean("p$i.registered")
            if (registrationStatus != null && registrationStatus) {
                val lineId: String? =
                    MigrationManager.linePreferences?.getLineDataString("p$i.lineId")
                // The permission trigger becomes 1 only when it is stored as true. A missing or
                // false value gives 0.
                lineId?.let { line ->
                    val triggerPermission: Int =
                        if (MigrationManager.linePreferences?.getLineDataBoolean("p$i.permissionChangeTrigger") == true) 1 else 0
                    val isDndEnabled: Int? =
                        MigrationManager.linePreferences?.getLineDataDndState("p$i.dndState")
                    val serviceInstance: String? =
                        MigrationManager.linePreferences?.getLineDataString("p$i.serviceInstanceId")
                    lineData.add(
                        MigrationManager.LineData(
                            line,
                            triggerPermission,
                            isDndEnabled,
                            serviceInstance
                        )
                    )
                }
            }
        }
        lineData.forEach { li ->
            li.lineId?.let {
                // A line with no row in the repository is dropped, so the posted list can be
                // shorter than lineData.
                MigrationManager.linesRepository?.getLineById(it)?.let { lineEntity ->
                    lineEntity.isLineRegistered = 1
                    lineEntity.permissionChangeTrigger = li.permissionChangeTrigger ?: 0
                    // A stored dndState of 0 is written as isDNDEnabled 1. Any other value,
                    // including null, gives 0.
                    lineEntity.isDNDEnabled = if (li.dndState == 0) 1 else 0
                    lineEntity.serviceInstanceId =
                        if (li.serviceInstanceId.isNullOrEmpty()) null else li.serviceInstanceId
                    MigrationManager.linesRepository?.updateData(lineEntity)
                    lineArrayList.add(lineEntity)
                }
            }
        }
        UiEventManager.postEvent(MigrationUiEvents.OnGetLine(true, lineArrayList))
    }
}
