/*
 * Turns a picked place into a location message by passing its address text and its coordinates, as
 * strings, to sendLocation.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.google.android.libraries.places.api.model.Place
import com.norlerel.digits.digits3x.logging.AppLog

internal fun ConversationViewModel.parsePlacePickerResponse(place: Place?) {
    if (place == null) return
    val latLng = place.latLng ?: return
    // Uses the place name, then an empty string, so any place with coordinates still reaches
    // sendLocation.
    val address = place.address ?: place.name ?: ""
    AppLog.d("ConversationViewModel", "parsePlacePickerResponse: $place")
    sendLocation(
        address,
        latLng.latitude.toString(),
        latLng.longitude.toString()
    )
}
