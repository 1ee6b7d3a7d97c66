package com.valsaro.dsdk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.dsdk.R

/**
 * The add-line flow (AddLineFlow, LinesManagementFragment): started with the user's tmoID and
 * access token; setLoading shows the progress view. Its wizard steps are not in the tree (README).
 */
class AddLineActivity : AppCompatActivity() {

    companion object {
        fun launch(activity: AppCompatActivity?, tmoID: String, accessToken: String) {
            activity?.startActivity(
                Intent(activity, AddLineActivity::class.java)
                    .putExtra("tmoID", tmoID)
                    .putExtra("accessToken", accessToken)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_line)
    }

    fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.progressView).visibility = if (loading) View.VISIBLE else View.GONE
    }
}
