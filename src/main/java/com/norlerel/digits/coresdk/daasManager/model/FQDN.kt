/*
 * Store base URLs, one per environment, each ending in a slash so relative paths can be appended
 * directly.
 */
package com.norlerel.digits.coresdk.daasManager.model

class FQDN {
    companion object {
        const val MSTORE_FQDN_STAGING = "https://staging.store.example/"
        const val MSTORE_FQDN_PRODUCTION = "https://production.store.example/"
        const val MSTORE_FQDN_DEVELOPMENT = "https://staging.store.example/"
        const val MSTORE_FQDN_LAB = "https://lab.store.example/"
    }
}
