/*
 * Opens DMSMainActivity on the fragment named ChooseLineFragment, passing the ID, the token and,
 * when set, the primary MSISDN as intent extras.
 */
package com.valsaro.dsdk.sdk.model

import android.content.Context
import android.content.Intent

import com.valsaro.dsdk.ui.DMSMainActivity

class ChooseLineFlow (
    private var mContext: Context,
    private val tmoID: String,
    private val primaryMsisdn: String? = null,
    private val accessToken: String
) : DMSFlow(mContext) {
    override fun start() {
        val intent =  Intent(mContext,DMSMainActivity::class.java).apply {
            putExtra("frgName", "ChooseLineFragment")
            putExtra("tmoID",tmoID)
            putExtra("accessToken",accessToken)
            // When the MSISDN is null its extra is left out, so the receiver sees it as absent
            // rather than empty.
            primaryMsisdn?.let {
                putExtra("primaryMsisdn",primaryMsisdn)
            }
        }
        mContext.startActivity(intent)
    }
}
