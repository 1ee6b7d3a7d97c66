/*
 * Builds a PlacePickerViewModel for injection. Each call to get() pulls a PlaceRepository from the
 * provider and creates a new view model.
 */
package com.valsaro.uccapp.placepickerlibrary.viewmodel;

import com.valsaro.uccapp.placepickerlibrary.repository.PlaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlacePickerViewModel_Factory implements Factory<PlacePickerViewModel> {
  private final Provider<PlaceRepository> repositoryProvider;

  public PlacePickerViewModel_Factory(Provider<PlaceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PlacePickerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PlacePickerViewModel_Factory create(Provider<PlaceRepository> repositoryProvider) {
    return new PlacePickerViewModel_Factory(repositoryProvider);
  }

  /**
   * Creates the view model from a repository the caller already has, without going through the
   * provider.
   */
  public static PlacePickerViewModel newInstance(PlaceRepository placeRepository) {
    return new PlacePickerViewModel(placeRepository);
  }
}
