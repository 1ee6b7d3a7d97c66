/*
 * Supplies a PlaceRepository for injection by taking a Context from its provider and passing it to
 * the module's getRepository. Nothing is cached here, so each get() calls the module again. The
 * static getRepository can also be called directly with a module and a context.
 */
package com.valsaro.uccapp.placepickerlibrary.repository.googlemaps;

import android.content.Context;

import com.valsaro.uccapp.placepickerlibrary.repository.PlaceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GoogleMapsRepositoryModule_GetRepositoryFactory implements Factory<PlaceRepository> {
  private final GoogleMapsRepositoryModule module;

  private final Provider<Context> contextProvider;

  public GoogleMapsRepositoryModule_GetRepositoryFactory(GoogleMapsRepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaceRepository get() {
    return getRepository(module, contextProvider.get());
  }

  public static GoogleMapsRepositoryModule_GetRepositoryFactory create(
      GoogleMapsRepositoryModule module, Provider<Context> contextProvider) {
    return new GoogleMapsRepositoryModule_GetRepositoryFactory(module, contextProvider);
  }

  public static PlaceRepository getRepository(GoogleMapsRepositoryModule instance,
      Context context) {
    // Throws if the module returns null, because the provided repository must not be null.
    return Preconditions.checkNotNullFromProvides(instance.getRepository(context));
  }
}
