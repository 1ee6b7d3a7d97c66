/*
 * Shows a list of places in rvNearbyPlaces using ItemPlaceBinding rows. submit replaces the whole
 * list and redraws every row. Each bound row gets its place and the shared listener, and the row
 * layout's binding decides how a tap reaches the listener.
 */
package com.valsaro.uccapp.placepickerlibrary.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.Place
import com.valsaro.uccapp.placepickerlibrary.databinding.ItemPlaceBinding
import com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener

/** The rows of rvNearbyPlaces; a tap hands the row's place to [listener]. */
class PlacesAdapter(private val listener: OnPlaceConfirmedListener) :
    RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder>() {
    private var places: List<Place> = emptyList()

    fun submit(newPlaces: List<Place>) {
        places = newPlaces
        // Redraws the whole list with no diffing, so changed rows are not animated.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder =
        PlaceViewHolder(ItemPlaceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.binding.place = places[position]
        holder.binding.clickListener = listener
        // Applies the new place at once, so a recycled row does not briefly show its previous
        // place.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = places.size

    class PlaceViewHolder(val binding: ItemPlaceBinding) : RecyclerView.ViewHolder(binding.root)
}
