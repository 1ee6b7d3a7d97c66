/*
 * Reduces a manage-session Pair to its first flag for migration. After logging, result gets true
 * only when first is true.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import kotlin.Pair

class MigrationManageSessionCallback (
    private val result: (Boolean) -> Unit
) : (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke( response: Pair<Boolean, Boolean>) {


        SdkLog.d(
            RegistrationManager.TAG,
            "onMigrationManageSession() == event result :$response GetLines"
        )

        result.invoke (response.first == true)
    }

}
