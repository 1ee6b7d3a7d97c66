/*
 * Holds a single compile-time string constant, read as Voicemail.VM.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

class Voicemail {
    companion object{
        const val VM = "VM"
    }
}
