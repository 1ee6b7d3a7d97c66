package com.valsaro.dsdk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.addline.BeforeAddLineViewModel
import app.network.KoinHolder
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.ActivityAddLineBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * The add-line flow (AddLineFlow, LinesManagementFragment), started with the user's tmoID and
 * access token: the screens of res/navigation/add_line_navigation (rate plan, service agreement,
 * the line to verify, its code, the new line) share the BeforeAddLineViewModel that holds them.
 * setLoading shows the progress view.
 */
class AddLineActivity : AppCompatActivity(), KoinComponent {

    companion object {
        fun launch(activity: AppCompatActivity?, tmoID: String, accessToken: String) {
            activity?.startActivity(
                Intent(activity, AddLineActivity::class.java)
                    .putExtra("tmoID", tmoID)
                    .putExtra("accessToken", accessToken)
            )
        }
    }

    val viewModel by viewModel<BeforeAddLineViewModel>()
    private lateinit var activityBindings: ActivityAddLineBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the first screen starts its requests.
        viewModel.tmoId = intent.getStringExtra("tmoID") ?: ""
        viewModel.accessToken = intent.getStringExtra("accessToken") ?: ""
        activityBindings = ActivityAddLineBinding.inflate(layoutInflater)
        setContentView(activityBindings.root)
    }

    fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.progressView).visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun getBinding(): ActivityAddLineBinding = activityBindings

    fun getActivityBindings(): ActivityAddLineBinding = activityBindings

    override fun getKoin(): Koin = KoinHolder.koin()
}
