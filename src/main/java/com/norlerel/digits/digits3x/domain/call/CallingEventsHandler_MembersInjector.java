/*
 * Sets the linesRepo field of an already built CallingEventsHandler from a stored provider.
 * injectMembers fetches one value per call and hands it to the static injectLinesRepo, which the
 * factory also calls directly right after construction.
 */
package com.norlerel.digits.digits3x.domain.call;

import com.norlerel.digits.coresdk.database.repository.LinesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallingEventsHandler_MembersInjector implements MembersInjector<CallingEventsHandler> {
  private final Provider<LinesRepository> linesRepoProvider;

  public CallingEventsHandler_MembersInjector(Provider<LinesRepository> linesRepoProvider) {
    this.linesRepoProvider = linesRepoProvider;
  }

  public static MembersInjector<CallingEventsHandler> create(
      Provider<LinesRepository> linesRepoProvider) {
    return new CallingEventsHandler_MembersInjector(linesRepoProvider);
  }

  @Override
  public void injectMembers(CallingEventsHandler instance) {
    injectLinesRepo(instance, linesRepoProvider.get());
  }

  /**
   * Writes the field directly, so linesRepo cannot be private. A null argument is stored as given.
   */
  public static void injectLinesRepo(CallingEventsHandler instance, LinesRepository linesRepo) {
    instance.linesRepo = linesRepo;
  }
}
