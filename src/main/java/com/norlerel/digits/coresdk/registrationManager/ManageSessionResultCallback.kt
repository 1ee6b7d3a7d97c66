/*
 * Passes only the first boolean of a result pair to the wrapped callback.
 */
package com.norlerel.digits.coresdk.registrationManager

class ManageSessionResultCallback(val result: (Boolean) -> Unit) : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(allResults: Pair<Boolean, Boolean>) {
        result.invoke(allResults.first)
    }
}
