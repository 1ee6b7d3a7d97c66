package com.norlerel.digits.syncsdk.manager

/**
 * Returns the fresh login status of the stored user login data, or null when there is none.
 **/
internal suspend fun fetchFreshLoginStatus() = SyncManager.mUserProfileRepository.getUserLoginData()?.freshLoginStatus
