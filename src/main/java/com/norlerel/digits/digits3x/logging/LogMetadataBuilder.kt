/*
 * Builds LogMetadata records describing user actions, each tagged with a category, sub-category
 * and action name, and for most a status and client data. Top-level functions cover sign-in and
 * sign-out. The nested Settings companion covers settings screens and reuses the string constants
 * plus the shared statusToString helper. Every function creates a fresh LogMetadata.Builder, sets
 * fields and builds, so no state is shared between calls. Client data is masked with
 * LoggingMaskUtil for a few actions and stored unchanged for the rest.
 */
package com.norlerel.digits.digits3x.logging

import com.valsaro.kahuna.logging.data.LogMetadata
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Constants are public so callers can reuse the same labels. Some actions appear under more than
 * one sub-category: ACTION_LINE_ACTIVATION, for example, is used under both line settings and line
 * details settings.
 */
object LogMetadataBuilder {
    const val ACTION_SIGN_OUT = "Sign out"
    const val ACTION_LINE_ACTIVATION = "Line activation"
    const val ACTION_LINE_DEACTIVATION = "Line deactivation"
    const val ACTION_ENABLE_DND = "Enable DND"
    const val ACTION_DISABLE_DND = "Disable DND"
    const val ACTION_E911_ADD_UPDATE = "E911 address update"
    const val ACTION_REC_NAME_ENABLE = "Recorded name enable"
    const val ACTION_REC_NAME_DISABLE = "Recorded name disable"
    const val ACTION_SYS_REC_ENABLE = "System recording enable"
    const val ACTION_SYS_REC_DISABLE = "System recording disable"
    const val ACTION_PERSONAL_GREETING_ENABLE = "Personal greeting enable"
    const val ACTION_PERSONAL_GREETING_DISABLE = "Personal greeting disable"
    /**
     * Distinct from ACTION_ENABLE_DND and ACTION_DISABLE_DND. These two label records under line
     * details settings, while those two are used under the do-not-disturb sub-category.
     */
    const val ACTION_ENABLE_LINE_DND = "Do not disturb - Enable"
    const val ACTION_DISABLE_LINE_DND = "Do not disturb - Disable"
    const val ACTION_CHANGE_VM_PIN = "Change voicemail PIN"
    const val ACTION_SET_VM_EMAIL = "Set voicemail to email"
    const val ACTION_REMOVE_VM_EMAIL = "Remove voicemail to email"
    const val ACTION_CHANGE_PASSCODE = "Change passcode"
    const val ACTION_CF_ENABLE = "Cellular fallback enable"
    const val ACTION_CF_DISABLE = "Cellular fallback disable"
    const val ACTION_CM_ENABLE = "Cellular only mode enable"
    const val ACTION_CM_DISABLE = "Cellular only mode disable"
    const val ACTION_ADD_NEW_AB = "Add new address book"
    const val ACTION_SORT_FN = "Sort by - First name"
    const val ACTION_SORT_LN = "Sort by - Last name"
    const val ACTION_PASSCODE_ENABLE = "Passcode enable"
    const val ACTION_PASSCODE_DISABLE = "Passcode disable"
    const val ACTION_FP_ENABLE = "Fingerprint enable"
    const val ACTION_FP_DISABLE = "Fingerprint disable"
    /**
     * The single category used by every function in Settings.
     */
    const val CATEGORY_SETTINGS = "Settings"
    /**
     * Sub-category labels; each Settings function picks exactly one.
     */
    const val SUB_CATEGORY_LINE_SETTINGS = "Line settings"
    const val SUB_CATEGORY_DND = "Do not disturb settings"
    const val SUB_CATEGORY_LINE_DETAILS_SETTINGS = "Line details settings"
    const val SUB_CATEGORY_CONTACTS_SETTINGS = "Contacts settings"
    const val SUB_CATEGORY_VM_GREETING_SETTINGS = "Voicemail greeting settings"
    const val SUB_CATEGORY_VM_PIN = "Voicemail PIN"
    const val SUB_CATEGORY_VM_EMAIL = "Voicemail to email"
    const val SUB_CATEGORY_SIGN_OUT_SETTINGS = "Sign out settings"
    const val SUB_CATEGORY_NTW_SETTINGS = "Advance option network settings"
    const val SUB_CATEGORY_SECURITY_SETTINGS = "Security settings"


    /**
     * Marks the record as a UI action and maps the flag to text. For example, logIn(false) yields
     * category Login, sub-category Signin, action Signin and status Failure. No client data is
     * set.
     */
    fun logIn(status: Boolean): LogMetadata {
        return LogMetadata.Builder().category("Login")
            .subCategory("Signin")
            .action("Signin")
            .uiAction(true)
            .status(statusToString(status))
            .build()
    }

    /**
     * Sets no status. Success and failure are told apart only by choosing this or logOutFailed,
     * which differ only in the action text.
     */
    fun logOut(): LogMetadata {
        return LogMetadata.Builder().category("Login")
            .subCategory("SignOut")
            .action("Logout")
            .uiAction(true)
            .build()
    }

    /**
     * Same category and sub-category as logOut; only the action string marks the failure.
     */
    fun logOutFailed(): LogMetadata {
        return LogMetadata.Builder().category("Login")
            .subCategory("SignOut")
            .action("Logout failed")
            .uiAction(true)
            .build()
    }

    /**
     * The only mapping of the status flag to text: true gives Success, false gives Failure. It is
     * private to the object but reachable from the nested Settings companion.
     */
    private fun statusToString(status: Boolean): String {
        return if (status) "Success" else "Failure"
    }


    /**
     * The private constructor leaves the companion functions as the only entry point, called as
     * LogMetadataBuilder.Settings.logX(...). Unlike the login functions, none of these sets
     * uiAction.
     */
    class Settings private constructor() {
        companion object {
            /**
             * clientData goes through LoggingMaskUtil.maskText before being stored, under the line
             * settings sub-category. logLineActivationSettings records the same action under line
             * details settings without masking.
             */
            fun logActivateLine(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_SETTINGS)
                    .action(ACTION_LINE_ACTIVATION)
                    .status(statusToString(status))
                    .clientData(LoggingMaskUtil.maskText(clientData))
                    .build()
            }

            /**
             * Mirror of logActivateLine with the deactivation action and the same maskText
             * masking.
             */
            fun logDeactivateLine(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_SETTINGS)
                    .action(ACTION_LINE_DEACTIVATION)
                    .status(statusToString(status))
                    .clientData(LoggingMaskUtil.maskText(clientData))
                    .build()
            }

            /**
             * Masks clientData with maskMsisdn rather than maskText. For example,
             * logEnableDND(true, x) stores status Success, action Enable DND and x after MSISDN
             * masking.
             */
            fun logEnableDND(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_DND)
                    .action(ACTION_ENABLE_DND)
                    .status(statusToString(status))
                    .clientData(LoggingMaskUtil.maskMsisdn(clientData))
                    .build()
            }

            /**
             * Same as logEnableDND with the disable action; both use the do-not-disturb
             * sub-category.
             */
            fun logDisableDND(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_DND)
                    .action(ACTION_DISABLE_DND)
                    .status(statusToString(status))
                    .clientData(LoggingMaskUtil.maskMsisdn(clientData))
                    .build()
            }

            /**
             * The only contacts function that masks clientData, using maskText. The two sort
             * functions below store it as given.
             */
            fun logAddNewAB(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_CONTACTS_SETTINGS)
                    .action(ACTION_ADD_NEW_AB)
                    .status(statusToString(status))
                    .clientData(LoggingMaskUtil.maskText(clientData))
                    .build()
            }

            /**
             * Stores clientData unchanged. It differs from logSortByLN only in the action label.
             */
            fun logSortByFN(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_CONTACTS_SETTINGS)
                    .action(ACTION_SORT_FN)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Counterpart of logSortByFN with the last-name action.
             */
            fun logSortByLN(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_CONTACTS_SETTINGS)
                    .action(ACTION_SORT_LN)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Security settings group: the passcode toggles, fingerprint toggles and passcode
             * change all store clientData unchanged and differ only in the action label.
             */
            fun logPasscodeEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_SECURITY_SETTINGS)
                    .action(ACTION_PASSCODE_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logPasscodeDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_SECURITY_SETTINGS)
                    .action(ACTION_PASSCODE_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Same security sub-category as the passcode toggles, with the fingerprint action
             * labels.
             */
            fun logFingerPrintEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_SECURITY_SETTINGS)
                    .action(ACTION_FP_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logFingerPrintDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_SECURITY_SETTINGS)
                    .action(ACTION_FP_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Shares the security sub-category with the passcode and fingerprint toggles.
             */
            fun logChangePasscode(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_SECURITY_SETTINGS)
                    .action(ACTION_CHANGE_PASSCODE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Network settings group: cellular fallback and cellular only mode, each with an
             * enable and a disable variant, all storing clientData unchanged.
             */
            fun logCellularFallbackEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_NTW_SETTINGS)
                    .action(ACTION_CF_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logCellularFallbackDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_NTW_SETTINGS)
                    .action(ACTION_CF_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Cellular only mode uses the same network sub-category as cellular fallback; only the
             * action text tells them apart.
             */
            fun logCellularModeEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_NTW_SETTINGS)
                    .action(ACTION_CM_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logCellularModeDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_NTW_SETTINGS)
                    .action(ACTION_CM_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Starts the line details settings group. The E911 address update stores clientData
             * without masking.
             */
            fun logE911AddressUpdate(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_DETAILS_SETTINGS)
                    .action(ACTION_E911_ADD_UPDATE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Reuses ACTION_LINE_ACTIVATION from logActivateLine, but under line details settings
             * and without masking. The two records therefore differ in sub-category and in how
             * clientData appears.
             */
            fun logLineActivationSettings(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_DETAILS_SETTINGS)
                    .action(ACTION_LINE_ACTIVATION)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Line details counterpart of logDeactivateLine, also unmasked.
             */
            fun logLineDeactivationSettings(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_DETAILS_SETTINGS)
                    .action(ACTION_LINE_DEACTIVATION)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Uses the line-level DND actions, not ACTION_ENABLE_DND, so these records carry a
             * different action label and sub-category from logEnableDND. Client data is not masked
             * here either.
             */
            fun logLineDNDEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_DETAILS_SETTINGS)
                    .action(ACTION_ENABLE_LINE_DND)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logLineDNDDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_LINE_DETAILS_SETTINGS)
                    .action(ACTION_DISABLE_LINE_DND)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Voicemail greeting group: system recording, recorded name and personal greeting,
             * each with enable and disable, all storing clientData unchanged.
             */
            fun logSysRecordingEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_GREETING_SETTINGS)
                    .action(ACTION_SYS_REC_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logSysRecordingDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_GREETING_SETTINGS)
                    .action(ACTION_SYS_REC_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Recorded name toggles share the greeting sub-category with the system recording and
             * personal greeting ones.
             */
            fun logRecordedNameEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_GREETING_SETTINGS)
                    .action(ACTION_REC_NAME_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logRecordedNameDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_GREETING_SETTINGS)
                    .action(ACTION_REC_NAME_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Personal greeting toggles close the voicemail greeting group.
             */
            fun logPersonalGreetingEnable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_GREETING_SETTINGS)
                    .action(ACTION_PERSONAL_GREETING_ENABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logPersonalGreetingDisable(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_GREETING_SETTINGS)
                    .action(ACTION_PERSONAL_GREETING_DISABLE)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Voicemail to email: set and remove share one sub-category and differ only in the
             * action.
             */
            fun logSetVMToEmail(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_EMAIL)
                    .action(ACTION_SET_VM_EMAIL)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            fun logRemoveVMToEmail(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_EMAIL)
                    .action(ACTION_REMOVE_VM_EMAIL)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * The voicemail PIN change has its own sub-category, separate from the greeting and
             * email groups.
             */
            fun logChangeVMPIN(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_VM_PIN)
                    .action(ACTION_CHANGE_VM_PIN)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

            /**
             * Settings-screen sign-out uses category Settings and records a status. logOut, by
             * contrast, uses category Login, sets no status and marks a UI action.
             */
            fun logSignOut(status: Boolean, clientData: String): LogMetadata {
                return LogMetadata.Builder().category(CATEGORY_SETTINGS)
                    .subCategory(SUB_CATEGORY_SIGN_OUT_SETTINGS)
                    .action(ACTION_SIGN_OUT)
                    .status(statusToString(status))
                    .clientData(clientData)
                    .build()
            }

        }
    }
}
