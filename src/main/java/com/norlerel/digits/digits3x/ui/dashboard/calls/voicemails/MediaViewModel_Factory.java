/*
 * Builds MediaViewModel instances from an Application provider. The factory keeps the provider,
 * and each get call asks it for the Application and passes it to newInstance, which calls the
 * constructor and returns a new view model. Callers that already hold the Application can use
 * newInstance directly.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaViewModel_Factory implements Factory<MediaViewModel> {
  private final Provider<Application> applicationProvider;

  public MediaViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MediaViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static MediaViewModel_Factory create(Provider<Application> applicationProvider) {
    return new MediaViewModel_Factory(applicationProvider);
  }

  public static MediaViewModel newInstance(Application application) {
    return new MediaViewModel(application);
  }
}
