/*
 * Declares six named DMS flow values with no data or behavior.
 */
package com.valsaro.dsdk.sdk.enums

 enum class DMSFlowType{
     ADD_LINE,
     REGISTERED_DEVICES,
     PENDING_APPROVALS,
     PENDING_REQUESTS,
     LINE_MANAGEMENT,
     CHOOSE_LINE
}
