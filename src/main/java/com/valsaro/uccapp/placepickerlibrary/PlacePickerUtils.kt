package com.valsaro.uccapp.placepickerlibrary

import android.net.Uri

/** URLs of the map image that shows a shared place. */
object PlacePickerUtils {
    private const val STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap"
    private const val ZOOM = "15"
    private const val SIZE = "600x300"

    /** The map centred on [latitude],[longitude] with a marker there. */
    @JvmStatic
    fun getFinalMapUrl(latitude: String?, longitude: String?, mapKey: String?): String =
        mapUrl("$latitude,$longitude", mapKey)

    /** The map centred on the place that [label] names, with a marker there. */
    @JvmStatic
    fun getFinalMapUrlUsingLabel(label: String?, mapKey: String?): String =
        mapUrl(label.orEmpty(), mapKey)

    private fun mapUrl(place: String, mapKey: String?): String =
        Uri.parse(STATIC_MAP_URL).buildUpon()
            .appendQueryParameter("center", place)
            .appendQueryParameter("zoom", ZOOM)
            .appendQueryParameter("size", SIZE)
            .appendQueryParameter("markers", place)
            .appendQueryParameter("key", mapKey.orEmpty())
            .build()
            .toString()
}
