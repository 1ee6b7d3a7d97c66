/*
 * Groups string and numeric constants under nested objects by area: calling, error keys,
 * notifications, lines and remote configuration.
 */
package com.norlerel.digits.digits3x.util

object AppConstants {

    /**
     * Calling values: two caller-name strings and a conference-call participant limit of 5.
     */
    object Calling {
        const val ANONYMOUS = "anonymous"
        const val PRIVATE_NO = "Private"
        const val CONF_CALL_MAX_PARTICIPANTS = 5
    }

    /**
     * Error key codes; each constant's value equals its name without the KEY_ prefix.
     */
    object ErrorKeys {
        const val KEY_CDACT17="CDACT17"

        const val  KEY_CDACT02ML="CDACT02ML"
        const val  KEY_CDACT03ML="CDACT03ML"

         const val   KEY_CD21ML ="CD21ML"

        const val KEY_CDACT20 ="CDACT20"
        const val KEY_UDACT22 ="UDACT22"
        const val KEY_CDACT08 ="CDACT08"

        const val KEY_CDACT10 ="CDACT10"
    }

    object NotificationConst {
        const val OPEN_DRAWER_LAYOUT = "Open_Drawer_Layout"
    }

    object LinesConst{
        const val lineName="line name"
    }

    /**
     * Key names for logging settings; the local keys below mirror the first four, either with
     * "default" replaced by "local" or with "local" put in front.
     */
    object RemoteConfig {
        const val KEY_DEFAULT_LOGGING_ENABLED = "defaultloggingenabled"
        const val KEY_CONDITIONAL_LOGGING = "conditionallogging"
        const val KEY_DEFAULT_LOG_LEVEL = "defaultloglevel"
        const val KEY_CONDITIONAL_LOG_LEVEL = "conditionalloglevel"

        /*Key for setting value locally*/
        const val KEY_LOCAL_LOGGING_ENABLED = "localloggingenabled"
        const val KEY_LOCAL_CONDITIONAL_LOGGING = "localconditionallogging"
        const val KEY_LOCAL_DEFAULT_LOG_LEVEL = "localloglevel"
        const val KEY_LOCAL_CONDITIONAL_LOG_LEVEL = "localconditionalloglevel"
        const val KEY_DEVICE_IDS = "deviceids"
        const val KEY_UUID = "uuids"
    }

}
