package com.valsaro.uccapp.placepickerlibrary.repository.googlemaps

import android.content.Context
import com.valsaro.uccapp.placepickerlibrary.repository.PlaceRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * The place picker's repository for PlacePickerViewModel, backed by Google Maps; not scoped, so
 * each view model gets its own.
 */
@Module
@InstallIn(ViewModelComponent::class)
class GoogleMapsRepositoryModule {

    @Provides
    fun getRepository(@ApplicationContext context: Context): PlaceRepository =
        GoogleMapsRepository(context)
}
