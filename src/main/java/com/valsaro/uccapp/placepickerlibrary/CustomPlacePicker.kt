package com.valsaro.uccapp.placepickerlibrary

import android.app.Activity
import android.content.Intent

/**
 * Entry point of the place picker: the Intent that opens the picker screen. The screen returns
 * the chosen place in its result Intent (read with Autocomplete.getPlaceFromIntent).
 */
object CustomPlacePicker {
    const val EXTRA_MAP_KEY = "map_key"
    private const val PICKER_ACTIVITY =
        "com.valsaro.uccapp.placepickerlibrary.ui.activity.CustomPlacePickerActivity"

    /** [mapKey] is the maps API key the picker screen uses for its map and searches. */
    @JvmStatic
    fun build(activity: Activity, mapKey: String): Intent =
        Intent().setClassName(activity, PICKER_ACTIVITY).putExtra(EXTRA_MAP_KEY, mapKey)
}
