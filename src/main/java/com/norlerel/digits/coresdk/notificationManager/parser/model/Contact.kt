/*
 * Holds the two contact-related keys, Contact and DAAS, as compile-time constants.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

class Contact {

    // DAAS Notification Service
    companion object {
        const val CONTACT = "Contact"
        const val DAAS = "DAAS"
    }
}
