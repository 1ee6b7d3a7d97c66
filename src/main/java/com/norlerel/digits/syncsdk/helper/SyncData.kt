package com.norlerel.digits.syncsdk.helper

/**
 * Data class to encapsulate lineId, cursor, folderName and time details
 */
data class SyncData(
    val cursor: String,
    val folderName: String,
    val lineId: String,
    val fromTime: String,
    val toTime: String
)
