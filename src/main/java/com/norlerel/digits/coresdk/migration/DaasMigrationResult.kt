/*
 * Defines the callbacks DaasMigrationRequestAgent invokes, one per request type. Each receives a
 * success flag, the HTTP status (-1 when no response arrived) and the caller's matchingRequestId.
 * onSESLogout returns a coroutine Job, which the agent ignores.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.migration.DaasMigrationBody.RequestError
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.UpgradeTokenErrorResponseRoot
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.UpgradeTokenRoot
import kotlinx.coroutines.Job

interface DaasMigrationResult {

    /**
     * responseBody is non-null exactly when isSuccessful is true, because the agent derives the
     * flag from the parsed body.
     */
    fun onUpgradeTokenResponse(isSuccessful: Boolean,
                               responseCode: Int,
                               responseBody: UpgradeTokenRoot?,
                               errorResponse: UpgradeTokenErrorResponseRoot?,
                               matchingRequestId: String,
                               numOfRepeats: Int
    )

    fun onWRGLogout(isSuccessful: Boolean,
                    responseCode: Int,
                    errorResponse: RequestError?,
                    matchingRequestId: String)

    fun onSESLogout(isSuccessful:Boolean,
                    responseCode: Int,
                    matchingRequestId: String): Job
}
