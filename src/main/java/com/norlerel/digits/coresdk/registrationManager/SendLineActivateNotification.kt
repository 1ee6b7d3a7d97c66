package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.linesRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager.uiEventManagerInstance

/**
 * A null linesRepository also leads to the line id being shown instead of a name.
 */
internal suspend fun sendLineActivateNotification(line: String, deviceName: String) {
    //get line name from db
    val lineName = linesRepository?.getLineById(line)?.lineName
    //Send line activate notification, falling back to the line id when no name is stored
    uiEventManagerInstance.postEvent(CoreUiEvents.OnLineActivateNotification(deviceName, lineName?: line))
}
