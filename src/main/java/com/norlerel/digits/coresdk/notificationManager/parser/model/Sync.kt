/*
 * Groups folder names and sync path strings as compile-time constants, read as Sync.NAME; the
 * class holds no state.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

class Sync {
    companion object {
        const val FULL_SYNC = "FullSync"
        const val CALL_HISTORY = "CallHistory"
        const val VOICEMAIL = "VV-Mail/Inbox"
        const val GREETINGS = "VV-Mail/Greetings"
        const val MSTORE = "RCSMessageStore"
        /**
         * CHAT and FT spell out MSTORE's value plus a suffix instead of referencing it, so
         * changing MSTORE leaves them unchanged.
         */
        const val CHAT = "RCSMessageStore/Chat"
        const val FT = "RCSMessageStore/FT"
        const val NOTIFY_OBJECT_MESSAGE = "message"
        const val FOLDER_SYNC_PATH = "folderSyncPath"
        const val FOLDER_NAME_CALL_LOG = "callLog"
        const val FOLDER_NAME_VOICEMAIL = "voiceMail"
        const val FOLDER_NAME_GREETINGS = "greetings"
        const val FOLDER_NAME_THREADS = "Threads"
    }
}
