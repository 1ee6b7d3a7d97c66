/*
 * String values for a transfer's state: in progress, successful or declined.
 */
package com.norlerel.digits.coresdk.daasManager.model

class TransferStatus {
    companion object{
        //Status values
        const val IN_PROGRESS = "InProgress"
        const val SUCCESSFUL = "Successful"
        const val DECLINED = "Declined"
    }
}
