package com.norlerel.digits.syncsdk.manager

/**
 * Deletes Voice Mail data
 * */
internal suspend fun deleteVoiceMailData() {
    // Removes every stored record in the "voiceMail" folder, for all lines.
    SyncManager.mStoreDataRepository.deleteMstoreDataByFolderName("voiceMail")
}
