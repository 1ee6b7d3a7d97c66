package com.norlerel.digits.coresdk.database.daoEntity

/**
 * Names LinesDao's queries use for the lines table, joined to the columns of
 * [LinesEntity.Contract]. A line's id is its msisdn.
 */
object LinesTableModel {
    const val TABLE_NAME = LinesEntity.TABLE_NAME
    const val MSISDN = LinesEntity.MSISDN
    const val LINE_ID = LinesEntity.MSISDN
    const val REGISTRATION_STATUS = LinesEntity.IS_LINE_REGISTERED
    const val DND_ENABLE_DISABLE_IN_PROGRESS = LinesEntity.IS_DND_PROGRESS
    const val LOCATION_SHARING_STATUS = LinesEntity.LOCATION_STATUS
    const val SELF_CARD = LinesEntity.LINE_STATUS
    const val SERVER_URL = LinesEntity.SERVER_URL
    const val SERVER_DATA = LinesEntity.SERVER_DATA
    const val SOFT_DEVICE = LinesEntity.IS_DEVICE_LINE
    const val RING_TONE_NAME = LinesEntity.RINGTONE_NAME
    const val RINGTONE_URI = LinesEntity.RINGTONE_URI
}

const val REGISTERED = 1
const val DEVICE_LINE = 1
const val NOT_DEVICE_LINE = 0
