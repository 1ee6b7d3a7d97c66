/*
 * Function object that configures Firebase Remote Config settings, limiting how often config may
 * be fetched by setting the minimum fetch interval.
 */
package com.norlerel.digits.digits3x

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigSettingsBlock : (FirebaseRemoteConfigSettings.Builder) -> Unit {

    override fun invoke(remoteConfigSettings: FirebaseRemoteConfigSettings.Builder) {
        // one day
        remoteConfigSettings.setMinimumFetchIntervalInSeconds(86400L)
    }
}
