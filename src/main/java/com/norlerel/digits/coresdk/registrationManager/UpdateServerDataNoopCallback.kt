/*
 * Callback for update-server-data results that ignores the Boolean it receives.
 */
package com.norlerel.digits.coresdk.registrationManager

object UpdateServerDataNoopCallback: (Boolean) -> Unit {
    // No-op callback
    override fun invoke(updateServerData: Boolean) {}
}
