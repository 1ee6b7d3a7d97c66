package com.norlerel.digits.messagingsdk.util

/**
 * Some statuses are Strings and the rest are Ints, so each must be compared against a value of the
 * same type.
 */
class MessageStatus {

    companion object {
        const val CANCELED = 12
        const val CANCELING = 11
        const val COMPLETED = 10
        const val COMPRESSING = 17

        const val CONFIRMED_READ = 4
        const val CONFIRMED_RECEPTION = 3
        const val DELETED = "DELETED"
        const val DELIVERED = "DELIVERED"
        const val ERROR = 13

        const val FAX_HEAD = 16
        const val FETCH_IN_PROGRESS = 18
        const val FILE_DOWNLOADED = 39
        const val FILE_DOWNLOAD_ERROR = 37
        const val FILE_NOT_DOWNLOADED = 38
        const val INCOMING = 14
        const val INCOMING_UNREAD = 15

        // set when a request is almost complete and file is being transferred on interface,but not yet over (i.e. transfer is completing)
        const val IN_TRANSFER = 9
        const val NEW = "NEW"

        //For messages awaiting download
        const val PENDING = 19
        const val RECEIVED_AND_READ = 6
        const val RECEIVED_UNREAD = 5
        const val RECENT = "RECENT"
        const val REJECTED = 8

        //For messages saved to "Drafts"
        const val SAVED_TO_DRAFTS = 7

        const val SEEN = "SEEN"

        //request was successfully sent and confirmation was received
        const val SENDING_CONFIRMED = 2

        const val SENDING_ERROR = 8
        const val SENDING_FAILURE_ERROR = 9

        //Request has been initiated
        const val SENDING_INITIATED = 1
        const val UNKNOWN = 0

        // request to start uploading
        const val UPLOADING = 34

        const val UPLOAD_SUCCESS = 35

    }
}
