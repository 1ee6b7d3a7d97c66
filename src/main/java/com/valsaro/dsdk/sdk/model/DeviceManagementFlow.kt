/*
 * Opens DeviceManagementActivityV2 with the ID and access token as extras. The MSISDN, device ID
 * and user ID are added only when each one is non-null.
 */
package com.valsaro.dsdk.sdk.model

import android.content.Context
import android.content.Intent

import com.valsaro.dsdk.ui.DeviceManagementActivityV2

class DeviceManagementFlow(
    private var mContext: Context,
    private val tmoID: String,
    private val primaryMsisdn: String? = null,
    private val accessToken: String,
    private val deviceId: String? = null,
    private val userId: String? = null
): DMSFlow(mContext)  {
    override fun start() {
        val intent = Intent(mContext, DeviceManagementActivityV2::class.java).apply {
            putExtra("tmoID", tmoID)
            putExtra("accessToken", accessToken)
            // Optional extras are skipped when null, so the receiving screen must treat a missing
            // key as unset.
            primaryMsisdn?.let {
                putExtra("primaryMsisdn", primaryMsisdn)
            }
            deviceId?.let {
                putExtra("deviceId", deviceId)
            }
            userId?.let {
                // The user ID goes under the key key_user_id rather than its own name, so the
                // receiver must read that key.
                putExtra("key_user_id", userId)
            }
        }
        mContext.startActivity(intent)
    }
}
