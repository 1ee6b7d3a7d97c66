/*
 * Category labels Logger chooses between based on its uiAction flag.
 */
package com.valsaro.android.sdk.vvm.logging

object LoggingCatagory {

    const val API_CATEGORY = "VVM SDK API Request"
    const val API_PNS_CATEGORY = "VVM SDK Process Message Request"
}
