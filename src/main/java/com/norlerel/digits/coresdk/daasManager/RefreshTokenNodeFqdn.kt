/*
 * Passes DaasManager's current node FQDN to RegistrationManager for recovery in the database.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.registrationManager.RegistrationManager

internal suspend fun refreshTokenNodeFqdn() {
    RegistrationManager.recoverNodeFqdnInDB(DaasManager.nodeFqdn)
}
