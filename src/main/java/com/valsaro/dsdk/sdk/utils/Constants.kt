package com.valsaro.dsdk.sdk.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Constants used throughout the application
 */
object Constants {
    // Network Timeout In Millisecond's
    const val NETWORK_READ_TIMEOUT = 30000L
    /**
     * 30000 ms = 30 s.
     */
    const val NETWORK_CONNECT_TIMEOUT = 30000L
    /**
     * 10 * 60 * 1000 = 600000 ms. The L suffix keeps the product a Long.
     */
    const val TEN_MINUTES = 10 * 60 * 1000L

    // Local timeout-s for getIamRole calls
    const val NETWORK_READ_TIMEOUT_GET_ROLE = "15000"
    /**
     * These are strings so they can be passed directly as the timeout header values that
     * fetchPermissions takes.
     */
    const val NETWORK_CONNECT_TIMEOUT_GET_ROLE = "15000"

    // Login keys used for storing login credentials

    const val KEY_ACCESS_TOKEN = "accessToken"
    const val KEY_USER_ID = "key_user_id"
    const val KEY_TMO_ID = "tmoID"
    const val KEY_PRIMARY_MSISDN = "primaryMsisdn"
    const val KEY_MSISDN = "key_msisdn"
    const val KEY_URL = "key_url"
    const val KEY_BAN = "key_ban"
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_USER_ROLE = "key_user_role"

    // Add Line keys
    const val KEY_MSISDN_TO_SHARE = "msisdnToShare"
    const val KEY_LINE_SHARED_WITH_USER_LIST = "key_line_shared_with_user_list"
    const val KEY_LINE_SENT_VERIFICATION_CODE = "key_line_sent_verification_code"
    const val KEY_IS_SIM_DEVICE_LINE = "key_is_sim_device_line"
    const val KEY_IS_VIRTUAL_LINE = "key_is_virtual_line"
    const val KEY_RATE_PLAN = "ratePlan"
    const val KEY_LINE_NAME = "lineName"

    // Permission type and request header names
    const val PERMISSION_LINKED_TYPE = "linked"
    /**
     * Header names that fetchPermissions uses to carry its per-call timeouts.
     */
    const val HEADER_CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
    const val HEADER_READ_TIMEOUT = "READ_TIMEOUT"

    // Device types
    const val DEVICE_TYPE_PHONE = 0
    const val DEVICE_TYPE_GENERIC = 1
    const val DEVICE_TYPE_OTHER = 2

    const val RATE_PLAN_BANNER_URL = "/content-manager/dms/rate-plan-3x.png"

    const val LINE_NAME_MAX_CHARACTERS = 50

    const val ERROR_SIGN_OUT = "QRY_PRMSN-IAM_NWKERR"

    // Rate Plans SOC(Servicing Order Code)
    const val TTE_RATE_PLAN = "DIGITTTE"
    const val TT2_RATE_PLAN = "DIGITSTT2"

    const val DMSLOG_FILE_NAME = "DMSSDKLogs"
    /**
     * This format has millisecond precision and a 24-hour clock.
     */
    const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"

    /**
     * A null context or a missing input method service makes this a no-op.
     */
    fun showKeyboard(context: Context?){
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            // toggleSoftInput flips the current keyboard state, and SHOW_FORCED applies when this
            // call opens it.
            toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * A null context, a context that is not an activity or a missing input method service makes
     * this a no-op. A keyboard that is already hidden stays hidden.
     */
    fun closeKeyboard(context: Context?){
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            (context as? Activity)?.window?.decorView?.windowToken?.let { hideSoftInputFromWindow(it, 0) }
        }
    }


}

const val SINGLE_LINE_MANAGEMENT_FRG_NAME = "SingleLineManagementFragment"

/*Request Line flow screen flow titles*/
const val PICK_AREA_CODE_FRG_NAME = "PickAreaCodeFragment"
const val CHOOSE_LINE_FRG_NAME = "ChooseLineFragment"
const val REQUEST_LINE_FRG_NAME = "RequestLineFragment"
const val SERVICE_AGREEMENT_FRG_NAME = "ServiceAgreementFragment"
const val FINISH_PURCHASE_FRG_NAME = "FinishPurchaseFragment"

/*Add Line screen flow titles*/
const val ADD_LINE_FRG_NAME = "AddLineFragment"
const val CHOOSE_LINE_2_VERIFICATION_FRG_NAME = "ChooseLine2VerifyFragment"
const val LINE_CODE_VERIFICATION_FRG_NAME = "LineCodeVerificationFragment"
const val LINES_MANAGEMENT_FRG_NAME = "LinesManagementFragment"
const val DEVICE_LINE_MANAGEMENT_FRG_NAME = "DeviceLineManagementFragment"
/**
 * This has the same value as SINGLE_LINE_MANAGEMENT_FRG_NAME, so the two names are
 * interchangeable.
 */
const val LINE_MANAGEMENT_FRG_NAME = "SingleLineManagementFragment"
