/*
 * Holds one device entry as a name, instance id and status string.
 */
package com.norlerel.digits.coresdk.registrationManager

data class RegisteredDevices(val name :String, val instanceId : String, val status:String)
