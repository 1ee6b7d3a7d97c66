/*
 * Holds string constants for a registration status and for a line status, where the line outcome
 * is "0" for failed and "1" for successful.
 */
package com.norlerel.digits.coresdk.daasManager.model

class RegistrationStatus {

    companion object{
        //Status values
            const val REGISTERED = "Registered"
            const val TERMINATED = "Terminated"

        //Line status values
            const val LINE_FAILED = "0"
            const val LINE_SUCCESSFUL = "1"
    }
}
