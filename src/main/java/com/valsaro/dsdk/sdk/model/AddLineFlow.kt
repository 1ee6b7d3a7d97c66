/*
 * Starts the add-line screen by passing the ID and token to AddLineActivity.launch.
 */
package com.valsaro.dsdk.sdk.model

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.valsaro.dsdk.ui.AddLineActivity

class AddLineFlow(
    private var mContext: Context,
    private val tmoID: String,
    private val accessToken: String
): DMSFlow(mContext) {
    override fun start() {
        // This cast fails unless the flow was built with an AppCompatActivity context.
        AddLineActivity.launch(mContext as AppCompatActivity, tmoID, accessToken)
    }
}
