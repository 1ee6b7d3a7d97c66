/*
 * Lists the call log filters: all calls, missed calls, and voicemails.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

enum class CallLogType {
    ALL,
    MISSED,
    VOICEMAILS
}
