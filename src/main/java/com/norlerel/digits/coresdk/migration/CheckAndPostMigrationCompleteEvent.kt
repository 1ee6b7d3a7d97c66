/*
 * Posts OnDBMigrationComplete(true) to the UI event bus only when the messaging, call and
 * voicemail migrations all report done, logging the device id first.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager

internal class CheckAndPostMigrationCompleteEvent {
    suspend operator fun invoke() {
        // Any pending type returns early with no event, so only calls made after all three types
        // are done post it.
        if (!MigrationManager.isDataMigrationDone(MigrationManager.DataMigrationType.MESSAGING)) {
            return
        }

        if (!MigrationManager.isDataMigrationDone(MigrationManager.DataMigrationType.CALL)) {
            return
        }

        if (!MigrationManager.isDataMigrationDone(MigrationManager.DataMigrationType.VOICEMAIL)) {
            return
        }
        SdkLog.i(MigrationManager.TAG, "Migration DB complete: <${MigrationManager.coreSdkInstance.getDeviceId()}>")
        UiEventManager.postEvent(MigrationUiEvents.OnDBMigrationComplete(true))
    }
}
