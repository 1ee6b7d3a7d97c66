package com.norlerel.digits.digits3x.core

/**
 * Progress of a user action shown on screen: a progress bar while IN_PROGRESS.
 */
enum class ActionStatus {
    IN_PROGRESS,
    SUCCESS,
    FAILURE
}
