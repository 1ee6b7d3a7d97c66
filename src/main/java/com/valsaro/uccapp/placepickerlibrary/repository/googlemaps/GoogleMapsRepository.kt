/*
 * Implements PlaceRepository on the platform Geocoder. Both queries ask for at most MAX_RESULTS
 * addresses and turn each one into a Place. I/O failures become an empty list, and the Geocoder
 * calls block, as the interface requires.
 */
package com.valsaro.uccapp.placepickerlibrary.repository.googlemaps

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.valsaro.uccapp.placepickerlibrary.repository.PlaceRepository
import java.io.IOException

/** Finds places with the platform Geocoder (the maps geocoding service of the device). */
class GoogleMapsRepository(context: Context) : PlaceRepository {
    private val geocoder = Geocoder(context)

    @Suppress("DEPRECATION")
    override fun searchPlaces(query: String): List<Place> =
        lookUp { geocoder.getFromLocationName(query, MAX_RESULTS) }

    @Suppress("DEPRECATION")
    override fun placesNear(latLng: LatLng): List<Place> =
        lookUp { geocoder.getFromLocation(latLng.latitude, latLng.longitude, MAX_RESULTS) }

    /** No service or no network gives no places. */
    private fun lookUp(find: () -> List<Address>?): List<Place> =
        try {
            // A null result from the Geocoder counts as no matches.
            find().orEmpty().map { it.toPlace() }
        } catch (e: IOException) {
            // Only IOException is turned into an empty list; any other exception from the Geocoder
            // reaches the caller.
            emptyList()
        }

    private fun Address.toPlace(): Place {
        // maxAddressLineIndex is -1 for an address with no lines, which gives an empty range; null
        // lines are dropped. E.g. "1 Main St" and "Springfield" join to "1 Main St, Springfield".
        val lines = (0..maxAddressLineIndex).mapNotNull { getAddressLine(it) }
        val address = lines.joinToString(", ")
        // The name falls back to the first address line when featureName is null, and is null when
        // there are no lines either.
        return Place(featureName ?: lines.firstOrNull(), address, LatLng(latitude, longitude))
    }

    private companion object {
        const val MAX_RESULTS = 10
    }
}
