/*
 * Fills the userProfileRepository field of an already-built UserRoleDialog. injectMembers takes
 * the value from the stored Provider, and the static helper sets it from a value the caller
 * already has.
 */
package com.norlerel.digits.digits3x.engmenu;

import com.norlerel.digits.coresdk.database.repository.UserProfileRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserRoleDialog_MembersInjector implements MembersInjector<UserRoleDialog> {
  private final Provider<UserProfileRepository> userProfileRepositoryProvider;

  public UserRoleDialog_MembersInjector(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
  }

  public static MembersInjector<UserRoleDialog> create(
      Provider<UserProfileRepository> userProfileRepositoryProvider) {
    return new UserRoleDialog_MembersInjector(userProfileRepositoryProvider);
  }

  @Override
  public void injectMembers(UserRoleDialog instance) {
    // get() runs on every injection, so the dialog shares a repository with others only if the
    // Provider returns a shared one.
    injectUserProfileRepository(instance, userProfileRepositoryProvider.get());
  }

  public static void injectUserProfileRepository(UserRoleDialog instance,
      UserProfileRepository userProfileRepository) {
    // This is a direct field write, so the field must not be private and this class must stay in
    // the dialog's package.
    instance.userProfileRepository = userProfileRepository;
  }
}
