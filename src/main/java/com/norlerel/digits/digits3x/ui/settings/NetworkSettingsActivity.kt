/*
 * Shows the network settings screen by placing a NetworkSettingsFragment into the pane of the
 * reused help layout, and logs each creation.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NetworkSettingsActivity : Hilt_NetworkSettingsActivity() {

    private val TAG = "NetworkSettingsActivity"
    /**
     * This layout must provide help_options_pane, the view that receives the fragment.
     */
    override fun getLayoutId() = R.layout.activity_help

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.d(TAG, "onCreate()")

        // The transaction is skipped on recreation, so the fragment restored by the fragment
        // manager is kept.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(
                R.id.help_options_pane,
                NetworkSettingsFragment(),
                NetworkSettingsFragment.TAG
            ).commit()
    }
}
