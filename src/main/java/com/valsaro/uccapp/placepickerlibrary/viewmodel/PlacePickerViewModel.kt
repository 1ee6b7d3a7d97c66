/*
 * Loads places from the injected PlaceRepository and publishes them with a loading flag. load sets
 * loading, runs the query on Dispatchers.IO inside viewModelScope, then sets the list and clears
 * loading back on the main thread. Each search or nearby lookup replaces the whole list.
 */
package com.valsaro.uccapp.placepickerlibrary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.valsaro.uccapp.placepickerlibrary.repository.PlaceRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The picker's places: search results or the places at the user's location. */
@HiltViewModel
class PlacePickerViewModel @Inject constructor(
    private val placeRepository: PlaceRepository
) : ViewModel() {
    private val _places = MutableLiveData<List<Place>>(emptyList())
    val places: LiveData<List<Place>> = _places

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /** The place at the user's location, once [loadPlacesNear] found it. */
    var currentPlace: Place? = null
        /**
         * Only loadPlacesNear sets this; a search leaves it unchanged.
         */
        private set

    fun searchPlaces(query: String) {
        // Blank queries change nothing; otherwise the query is trimmed, e.g. "  cafe " searches
        // "cafe".
        if (query.isNotBlank()) load { placeRepository.searchPlaces(query.trim()) }
    }

    fun loadPlacesNear(latLng: LatLng) {
        // Set on the IO thread before places is published; an empty result sets it back to null.
        load { placeRepository.placesNear(latLng).also { currentPlace = it.firstOrNull() } }
    }

    private fun load(find: () -> List<Place>) {
        _loading.value = true
        viewModelScope.launch {
            // withContext resumes on the main dispatcher, so setting value directly is allowed
            // here.
            _places.value = withContext(Dispatchers.IO) { find() }
            _loading.value = false
        }
    }
}
