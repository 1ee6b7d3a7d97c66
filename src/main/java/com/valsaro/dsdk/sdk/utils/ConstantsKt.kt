@file:JvmName("ConstantsKt")

package com.valsaro.dsdk.sdk.utils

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
