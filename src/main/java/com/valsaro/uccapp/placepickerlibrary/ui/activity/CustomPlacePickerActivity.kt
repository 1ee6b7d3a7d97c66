/*
 * Runs the picker UI. It reads the map key from the launching Intent and wires search, the
 * location buttons and the results list to PlacePickerViewModel. Places flow from the view model's
 * places LiveData into PlacesAdapter. The select-this-location button calls onPlaceConfirmed with
 * askToConfirm true, which shows a dialog with a static map; the dialog's positive button calls it
 * again with false, which sets RESULT_OK and finishes. Location lookups need coarse location
 * permission, and onRequestPermissionsResult retries once it is granted.
 */
package com.valsaro.uccapp.placepickerlibrary.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker
import com.valsaro.uccapp.placepickerlibrary.PlacePickerUtils
import com.valsaro.uccapp.placepickerlibrary.R
import com.valsaro.uccapp.placepickerlibrary.databinding.ActivityPlacePickerBinding
import com.valsaro.uccapp.placepickerlibrary.databinding.FragmentMapsDialogPlaceConfirmBinding
import com.valsaro.uccapp.placepickerlibrary.ui.adapter.PlacesAdapter
import com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener
import com.valsaro.uccapp.placepickerlibrary.viewmodel.PlacePickerViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The place picker screen (opened by CustomPlacePicker.build): search places or list those at the
 * user's location, confirm one, and return it in the result Intent under Autocomplete.EXTRA_PLACE.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class CustomPlacePickerActivity : Hilt_CustomPlacePickerActivity(), OnPlaceConfirmedListener {
    /**
     * Obtained through viewModels() with Hilt, so it survives rotation and keeps places and
     * currentPlace across recreation.
     */
    private val viewModel: PlacePickerViewModel by viewModels()
    private lateinit var binding: ActivityPlacePickerBinding
    /**
     * Null when the launching Intent has no EXTRA_MAP_KEY; the confirm dialog's map URL then
     * carries an empty key.
     */
    private var mapKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_place_picker)
        mapKey = intent.getStringExtra(CustomPlacePicker.EXTRA_MAP_KEY)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val adapter = PlacesAdapter(this)
        binding.rvNearbyPlaces.layoutManager = LinearLayoutManager(this)
        binding.rvNearbyPlaces.adapter = adapter
        // Observers follow this activity's lifecycle; the view model's initial empty list shows an
        // empty list before any load.
        viewModel.places.observe(this) { adapter.submit(it) }
        viewModel.loading.observe(this) { if (it) binding.pbLoading.show() else binding.pbLoading.hide() }

        val search = findViewById<EditText>(R.id.etSearchPlace)
        search.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) viewModel.searchPlaces(view.text.toString())
            // Consumes only the search action, so the IME's other actions keep their default
            // handling; the view model ignores blank queries.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        binding.cardSearch.setOnClickListener { search.requestFocus() }
        binding.btnMyLocation.setOnClickListener { loadPlacesAtMyLocation() }
        binding.btnRefreshLocation.setOnClickListener { loadPlacesAtMyLocation() }
        binding.selectThisLocation.setOnClickListener {
            // Does nothing until loadPlacesNear has found a place; currentPlace is the first
            // result of the last location lookup.
            viewModel.currentPlace?.let { onPlaceConfirmed(it, true) }
        }
        // Runs only on first creation: after rotation the view model still holds its places, so no
        // new lookup starts.
        if (savedInstanceState == null && hasLocationPermission()) loadPlacesAtMyLocation()
    }

    private fun hasLocationPermission() = ContextCompat.checkSelfPermission(
        this, Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    private fun loadPlacesAtMyLocation() {
        // Without permission it only asks and returns; the lookup resumes in
        // onRequestPermissionsResult.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION
            )
            return
        }
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Takes the newest cached fix across enabled providers, e.g. gps at time 1000 and network
        // at 2000 gives network's. With no cached fix on any provider it returns silently and no
        // places load.
        val location = locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        viewModel.loadPlacesNear(LatLng(location.latitude, location.longitude))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Retries only if permission is now granted, so a denial ends quietly instead of asking
        // again.
        if (requestCode == REQUEST_LOCATION && hasLocationPermission()) loadPlacesAtMyLocation()
    }

    override fun onPlaceConfirmed(place: Place?, askToConfirm: Boolean) {
        // Null places are ignored, so an empty tap or missing place leaves the screen open.
        if (place == null) return
        // The direct path: the place goes back under Autocomplete.EXTRA_PLACE and the picker
        // closes.
        if (!askToConfirm) {
            setResult(RESULT_OK, Intent().putExtra(Autocomplete.EXTRA_PLACE, place))
            finish()
            return
        }
        val confirm = FragmentMapsDialogPlaceConfirmBinding.inflate(LayoutInflater.from(this))
        confirm.place = place
        // No map image is loaded when the place has no coordinates.
        place.latLng?.let {
            Glide.with(this)
                .load(PlacePickerUtils.getFinalMapUrl(it.latitude.toString(), it.longitude.toString(), mapKey))
                .into(confirm.ivPlaceMap)
        }
        // The positive button calls this method again with false, so the same place is returned;
        // Cancel only closes the dialog.
        AlertDialog.Builder(this)
            .setView(confirm.root)
            .setPositiveButton(R.string.place_picker_select) { _, _ -> onPlaceConfirmed(place, false) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise this activity's own location request.
         */
        const val REQUEST_LOCATION = 1
    }
}
