package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.registrationManager.RegistrationManager

/**
 * This method handle the Manage Session for Node FQDN
 */
internal suspend fun manageSessionNodeFqdn() {
    // Passes DaasManager.nodeFqdn as it is at call time and suspends until the call returns.
    RegistrationManager.recoverNodeFqdnInDB(DaasManager.nodeFqdn)
}
