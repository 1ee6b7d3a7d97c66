/*
 * Outcome codes for permission requests; the fragment posts all but ON_PROCESS_COMPLETE.
 */
package com.norlerel.digits.digits3x.ui.permission

enum class PermissionResultConst {
    GRANTED,
    DENIED,
    DENIED_AND_DISABLED,
    SHOW_RATIONALE,
    ON_PROCESS_COMPLETE
}
