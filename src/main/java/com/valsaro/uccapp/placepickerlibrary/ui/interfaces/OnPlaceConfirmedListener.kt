package com.valsaro.uccapp.placepickerlibrary.ui.interfaces

import com.google.android.libraries.places.api.model.Place

/** Told when the user picks a place (item_place rows, the confirm dialog). */
interface OnPlaceConfirmedListener {
    /** [askToConfirm]: show the place for confirmation first; false returns it at once. */
    fun onPlaceConfirmed(place: Place?, askToConfirm: Boolean)
}
