/*
 * Maps a request style to the fragment that carries it out. Each subclass builds a
 * PermissionRequestFragment from a request type and the rationale option, with an optional
 * settings-dialog option. Normal is the only subclass here. Its two-argument form passes false for
 * the settings dialog, so a DENIED_AND_DISABLED result then carries aTmoShowrationale alone.
 */
package com.norlerel.digits.digits3x.ui.permission

/**
 * What type of permission request we should do.
 * */
sealed class PermissionRequestType {
    abstract fun fragment(
        permissionsReqType: Int,
        aTmoShowrationale: Boolean
    ): PermissionRequestFragment

    abstract fun fragment(
        permissionsReqType: Int,
        aTmoShowrationale: Boolean,
        aShowSettingDlg: Boolean
    ): PermissionRequestFragment

    /**
     * Requests permissions through NormalRequestPermissionFragment.
     * */
    object Normal : PermissionRequestType() {
        override fun fragment(
            permissionsReqType: Int,
            aTmoShowrationale: Boolean,
            aShowSettingDlg: Boolean
        ): PermissionRequestFragment {
            return PermissionRequestFragment.NormalRequestPermissionFragment.newInstance(permissionsReqType,
                aTmoShowrationale,
                aShowSettingDlg
            )
        }

        override fun fragment(permissionsReqType: Int, aTmoShowrationale: Boolean): PermissionRequestFragment {
            return PermissionRequestFragment.NormalRequestPermissionFragment.newInstance(permissionsReqType,
                aTmoShowrationale,
                false
            )
        }
    }
}
