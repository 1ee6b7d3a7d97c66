/*
 * Lifecycle states for core requests; SetDndRequest starts at INITIATE.
 */
package com.norlerel.digits.coresdk.registrationManager

enum class RequestState {
    INITIATE,
    IN_PROGRESS,
    COMPLETED
}
