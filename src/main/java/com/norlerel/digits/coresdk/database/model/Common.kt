/*
 * Compile-time string constants, including the base64 encoding type label.
 */
package com.norlerel.digits.coresdk.database.model

class Common {
    companion object {
        const val MSTORE = "mstore"
        const val MSTORE_RELAY = "mStoreRelay"
        const val ENCODE_TYPE = "base64"
    }
}
