/*
 * Events a sync flow reports to the UI, each carrying only whether the named sync step succeeded.
 */
package com.norlerel.digits.syncsdk.manager

sealed interface SyncUiEvents {
    data class FullSyncCompleteWithErrorConfirmation(val success: Boolean) : SyncUiEvents
    /**
     * Delta sync has an overall event plus one per data kind.
     */
    data class DeltaSyncCompleteConfirmation(val success: Boolean) : SyncUiEvents
    data class DeltaSyncMessagessConfirmation(val success: Boolean) : SyncUiEvents
    data class DeltaSyncThreadsConfirmation(val success: Boolean) : SyncUiEvents
    data class DeltaSyncCallLogsConfirmation(val success: Boolean) : SyncUiEvents
    data class DeltaSyncVoiceMailConfirmation(val success: Boolean) : SyncUiEvents
}
