/*
 * Opens DMSMainActivity on the fragment named LinesManagementFragment. It passes the ID, the token
 * and the user role, plus the primary and shared MSISDNs when they are set.
 */
package com.valsaro.dsdk.sdk.model

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.valsaro.dsdk.ui.DMSMainActivity

class LineManagementFlow (
    private var mContext: Context,
    private val tmoID: String,
    private val primaryMsisdn: String? = null,
    private val accessToken: String,
    private val msisdnToShare: String? = null,
    private val userRole: UserRole
) : DMSFlow(mContext) {

    override fun start() {
        // Inside apply, this refers to mContext, so both the intent and startActivity use the
        // stored context.
        mContext.apply {
            val intent = Intent(this, DMSMainActivity::class.java).apply {
                putExtra("frgName", "LinesManagementFragment")
                putExtra("tmoID", tmoID)
                putExtra("accessToken", accessToken)
                // The cast to Parcelable picks the Parcelable putExtra overload, and it throws at
                // run time if the role object is not Parcelable.
                putExtra("key_user_role", userRole as Parcelable)
                primaryMsisdn?.let {
                    putExtra("primaryMsisdn", primaryMsisdn)
                }
                // A null msisdnToShare leaves this extra out altogether.
                msisdnToShare?.let {
                    putExtra("msisdnToShare", it)
                }
            }
            startActivity(intent)
        }
    }

}
