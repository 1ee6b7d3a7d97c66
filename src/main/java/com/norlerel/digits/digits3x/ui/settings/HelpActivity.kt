/*
 * Runs the help section: a HelpListFragment fills the options pane, and each item chosen there
 * arrives through the shared view model's helpItemClick LiveData. The value "about" opens the
 * about screen, "feedback" opens the Apptentive message center, and any other non-empty value is
 * treated as a URL for a web view. On tablets, as set by the is_tablet resource, the about and web
 * screens replace the detail container in place; on phones they start AboutActivity or
 * DigitsWebViewActivity. Once the message center is shown with no unread messages, a share-logs
 * dialog may follow, depending on the device configuration.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.EngagementResult
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityHelpBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.fragment.AboutFragment
import com.norlerel.digits.digits3x.ui.settings.fragment.HelpListFragment
import com.norlerel.digits.digits3x.ui.settings.fragment.WebViewFragment
import com.norlerel.digits.digits3x.ui.settings.model.SharedHelpViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppActivityWithToolbar::class)
class HelpActivity : Hilt_HelpActivity<ActivityHelpBinding,
        SharedHelpViewModel>(SharedHelpViewModel::class.java) {
    companion object {
        const val TAG = "HelpActivity"
    }

    /**
     * Read only in the message center callback, to get the send-logs status.
     */
    @Inject
    lateinit var deviceConfig: DeviceConfigRepository
    /**
     * Set once in onCreate from the is_tablet resource. It decides between showing detail
     * fragments in place and starting separate activities.
     */
    private var isTablet: Boolean = false
    override val layoutId = R.layout.activity_help

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG, "onCreate()")
        isTablet = resources.getBoolean(R.bool.is_tablet)
        // The list fragment is added only on first creation, and the fragment manager restores it
        // after recreation. The observer below is registered on every creation, because observers
        // do not survive recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.help_options_pane, HelpListFragment(), HelpListFragment.TAG)
                    .commit()
        }
        // The observer is tied to this activity's lifecycle, so clicks are handled only while the
        // activity is at least started. A null value is ignored.
        viewModel.helpItemClick.observe(this, Observer { selectedItem ->
            selectedItem?.let {
                // For example, "feedback" goes to launchActivity and then to the message center,
                // while a help page URL goes to openUrlActivity.
                if (it == "about" || it == "feedback") {
                    launchActivity(it)
                } else {
                    openUrlActivity(it)
                }
            }
        })
    }

    private fun launchActivity(selectedItem: String) {
        // Only "about" and "feedback" reach this method, so the else branch means feedback.
        when (selectedItem) {
            "about" -> launchAboutActivity()
            else -> openApptentiveActivity()
        }
    }

    private fun launchAboutActivity() {
        // Tablets swap an AboutFragment into the detail pane next to the list; phones open a
        // separate AboutActivity.
        when (isTablet) {
            true -> {
                supportFragmentManager.beginTransaction()
                        .replace(
                                R.id.help_options_detail_container,
                                AboutFragment(),
                                AboutFragment.TAG
                        )
                        .commit()
            }
            else -> startActivity(Intent(this@HelpActivity, AboutActivity::class.java))
        }
    }

    private fun openUrlActivity(selectedItem: String?) {
        // A null or empty value does nothing, so the non-null assertion below cannot fail.
        if (selectedItem.isNullOrEmpty().not()) {
            if (isTablet) {
                supportFragmentManager.beginTransaction()
                        .replace(
                                R.id.help_options_detail_container,
                                WebViewFragment.newInstance(selectedItem!!),
                                HelpListFragment.TAG
                        )
                        .commit()
            } else {
                val intent: Intent = Intent(this@HelpActivity, DigitsWebViewActivity::class.java)
                intent.putExtra(DigitsWebViewActivity.KEY_URL, selectedItem)
                startActivity(intent)
            }
        }
    }

    private fun openApptentiveActivity() {
        AppLog.i(TAG, "openApptentiveActivity()")
        // Any earlier about or web fragment is removed first, so the tablet detail pane does not
        // keep showing it.
        clearDetailsFragment()
        val mContext = this
        // Show the message center to the user.
        Apptentive.showMessageCenter { result ->
            AppLog.i(TAG, "openApptentiveActivity() result : " + result)
            if (result is EngagementResult.InteractionShown) {
                /* Called when MessageCenter has been shown.*/
                AppLog.i(TAG, "openApptentiveActivity() InteractionShown. Apptentive unread message count = " + Apptentive.getUnreadMessageCount())

                // The log prompt appears only when no unread messages remain. The config lookup
                // runs in a coroutine on the IO dispatcher, which is tied to this activity's
                // lifecycle and is cancelled when the activity is destroyed.
                if (Apptentive.getUnreadMessageCount() <= 0) {
                    lifecycleScope.launch(Dispatchers.IO){
                        // A status of 1 opens the share-logs dialog after a short delay; any other
                        // value only logs.
                        if(deviceConfig.getSendLogsStatus() == 1){
                            // add a 500 ms delay
                            delay(500)
                            val intent = Intent(mContext, ShareLogsDialogActivity::class.java)
                            startActivity(intent)
                        }else{
                            AppLog.i(TAG, "openApptentiveActivity() :- Share logs not enabled in device config.")
                        }
                    }
                } else {
                    AppLog.i(TAG, "openApptentiveActivity() InteractionShown. Apptentive unread message count > 0, not showing ShareLogsDialog")
                }
            } else if (result is EngagementResult.InteractionNotShown) {
                // Called when MessageCenter has not been shown.
                val reason = result.description
                AppLog.e(TAG, "openApptentiveActivity() Interaction was NOT shown: $reason")
            } else if (result is EngagementResult.Error) {
                // Called if there was an error during evaluation.
                val error = result.message
                AppLog.e(TAG, "openApptentiveActivity() There was an error during evaluation: $error")
            } else if (result is EngagementResult.Exception) {
                // Called if an exception was thrown during evaluation.
                val exception = result.error
                AppLog.e(TAG, "openApptentiveActivity() There was an error during evaluation", exception)
            }
        }
    }

    /**
     * If no fragment occupies the detail container, nothing is committed.
     */
    private fun clearDetailsFragment() {
        val aboutDetailsFragment = supportFragmentManager.findFragmentById(R.id.help_options_detail_container)
        if (aboutDetailsFragment != null) {
            supportFragmentManager.beginTransaction().remove(aboutDetailsFragment).commit()
        }
    }
}
