package com.norlerel.digits.coresdk.database.model

class MessageStatus {

    /**
     * const makes the value a compile-time constant, so it can be used in annotation arguments.
     */
    companion object {

        /* status value for message, refers to unread messages */
        const val MESSAGE_STATUS_UNREAD = 5
    }
}
