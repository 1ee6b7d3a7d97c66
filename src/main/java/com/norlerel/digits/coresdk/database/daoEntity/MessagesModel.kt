package com.norlerel.digits.coresdk.database.daoEntity

import com.norlerel.digits.coresdk.database.model.DisplayReport

/**
 * Names MessagesDao's queries use for the messages table, joined to the columns of
 * [MessagesEntity.Contract].
 */
object MessagesModel {
    const val TABLE_NAME = MessagesEntity.TABLE_NAME
    const val _ID = MessagesEntity._ID
    const val CONVERSATION_EXTRA_INFO = MessagesEntity.CONVERSATION_THREAD_ID
    const val IMDN_ID = MessagesEntity.MESSAGE_IMDN
    const val LINE_ID = MessagesEntity.LINE_ID
    const val MESSAGE_TEXT = MessagesEntity.MESSAGE_TEXT
    const val MESSAGE_STATUS = MessagesEntity.MESSAGE_STATUS
    const val MESSAGE_TYPE = MessagesEntity.MESSAGE_TYPE
    const val MESSAGE_TIME = MessagesEntity.MESSAGE_TIME
    const val CREATED_ON = MessagesEntity.MESSAGE_TIME
    const val DISPLAY_NOTIFICATION_STATUS = MessagesEntity.DISPLAY_NOTIFICATION
    const val RESOURCE_URL = MessagesEntity.RESOURCE_URL
    const val RETRY_COUNT = MessagesEntity.RETRY_COUNT
    const val DELETE_STATUS = MessagesEntity.IS_DELETED
    const val DELETED_BY_OTHER = MessagesEntity.IS_DELETED
    const val IS_SEEN_STATUS = MessagesEntity.ERROR_MSG_SEEN
    // A message sent again no longer counts as an unseen failure.
    const val RESEND_FLAG = MessagesEntity.ERROR_MSG_SEEN
    const val OBJECT_ID = MessagesEntity.OBJECT_ID
    const val IS_NOTIFICATION_SHOWN = MessagesEntity.IS_NOTIFICATION_SHOWN
}

/** Display reports of received messages are kept on their rows in the messages table. */
object MessageRecvLogModel {
    const val TABLE_NAME = MessagesEntity.TABLE_NAME
    const val DISPLAY_NOTIFICATION_STATUS = MessagesEntity.DISPLAY_NOTIFICATION
    const val OBJECT_ID = MessagesEntity.OBJECT_ID
}

/** Object ids that the message retention clean-up leaves in place. */
object ThreadDeletedModel {
    const val TABLE_NAME = CallLogEntity.TABLE_NAME
    const val OBJECT_ID = CallLogEntity.OBJECT_ID
}

/** isDeleted of a row still shown; the triggers count only these rows. */
const val DELETE_SOFT = 0
/** isDeleted of a row deleted here and waiting for its deletion on the server. */
const val DELETE_MARKED = 1
const val NOT_READ = DisplayReport.NOT_SENT
const val DISPLAY_REPORT_SEND_SUCCESS = DisplayReport.SENT_SUCCESS
const val DELIVERY_IN_PROGRESS = MessagesEntity.MESSAGE_STATUS_SENDING_INITIATED
const val DRAFT = MessagesEntity.MESSAGE_STATUS_SAVED_TO_DRAFTS
/** errorMsgSeen 0 shows the failure mark. */
const val MESSAGE_UNSEEN = 0
const val MESSAGE_SEEN = 1
