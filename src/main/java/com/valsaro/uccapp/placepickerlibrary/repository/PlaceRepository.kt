package com.valsaro.uccapp.placepickerlibrary.repository

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place

/** Where the place picker finds places. Calls block: run them off the main thread. */
interface PlaceRepository {
    /** The places whose name or address matches [query]. */
    fun searchPlaces(query: String): List<Place>

    /** The places at [latLng], nearest first. */
    fun placesNear(latLng: LatLng): List<Place>
}
