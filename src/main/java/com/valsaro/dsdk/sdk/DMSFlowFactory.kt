/*
 * Turns a requested flow type plus user, role and device data into one DMSFlow. It trims the
 * device line, logs every input, then writes the session id and device id into ApiConfig before
 * building the flow. Those shared values are in place for the new flow, and each call overwrites
 * them for every flow.
 */
package com.valsaro.dsdk.sdk

import android.content.Context
import app.network.ApiConfig
import app.common.InputHelpers
import app.common.SdkLogger
import com.valsaro.dsdk.sdk.enums.DMSFlowType
import com.valsaro.dsdk.sdk.model.DMSFlow
import com.valsaro.dsdk.sdk.model.DeviceInfo
import com.valsaro.dsdk.sdk.model.UserInfo
import com.valsaro.dsdk.sdk.model.UserRole
import fenrinia.LinesManagementFlow
import fenrinia.DeviceManagementFlow
import fenrinia.AddLineFlow

class DMSFlowFactory {

    /**[createFlow] is the flow creator method
     * @return [DMSFlow] parent class*/
    fun createFlow(
        context: Context, dmsFlowType: DMSFlowType, userInfo: UserInfo,
        userRole: UserRole, deviceInfo: DeviceInfo, msisdnToShare: String? = null,
    ): DMSFlow? {
        val dmsDeviceLine = InputHelpers.checks.trimToLastTen(deviceInfo.deviceLine)
        SdkLogger.log(this, """createFlow dmsFlowType:${dmsFlowType.name}
                userInfo:$userInfo 
                deviceInfo:${deviceInfo.print2String()}
                dmsDeviceLine: $dmsDeviceLine
                userRole: $userRole
                msisdnToShare:$msisdnToShare
            """, "d")

        // Positional destructuring puts the first three components of UserInfo into tmoId,
        // accessToken and sessionId in that order, so reordering UserInfo's properties would swap
        // them without any error.
        val (tmoId, accessToken, sessionId) = userInfo
        ApiConfig.uniqueSessionNumber = sessionId
        ApiConfig.deviceId = deviceInfo.deviceId

        // Any type other than the three handled returns null, so callers must check the result.
        return when (dmsFlowType) {
            DMSFlowType.ADD_LINE -> AddLineFlow(context, tmoId, accessToken)
            DMSFlowType.LINE_MANAGEMENT -> LinesManagementFlow(
                context, tmoId, accessToken, dmsDeviceLine, msisdnToShare,
                userRoleTypeStr = userRole.roleTypeStr ?: "",
                userBan = userRole.ban
            )
            DMSFlowType.REGISTERED_DEVICES -> DeviceManagementFlow(
                context, tmoId, accessToken, dmsDeviceLine, deviceInfo.deviceId, userRole.userId
            )
            else -> null
        }
    }
}
