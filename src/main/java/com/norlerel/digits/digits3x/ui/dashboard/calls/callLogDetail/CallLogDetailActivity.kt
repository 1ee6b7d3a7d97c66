/*
 * Hosts the call log detail screen. It first applies the tablet-dependent orientation, then reads
 * a call log id and a group flag from the launching intent. It passes them as start arguments to a
 * navigation graph that is inflated and configured in code.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail

import android.os.Bundle
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityCallDetailBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class CallLogDetailActivity :
    Hilt_CallLogDetailActivity<ActivityCallDetailBinding, CallLogDetailViewModel>(
        CallLogDetailViewModel::class.java
    ) {

    /**
     * Intent extra keys that callers put on the launching intent; onCreate reads them back under
     * exactly these strings.
     */
    companion object {
        const val TAG = "CallLogDetailActivity"

        const val KEY_CALL_LOG_ID = "callLogId"
        const val KEY_IS_GROUP = "isGroup"
    }

    override val layoutId: Int = R.layout.activity_call_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setOrientation(this, resources.getBoolean(R.bool.is_tablet))
        (this.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.let {
            val graph: NavGraph =
                it.navController.navInflater.inflate(R.navigation.nav_call_detail).apply {
                    // The start destination is fixed before setGraph, so the arguments bundle
                    // below is delivered to the detail fragment.
                    setStartDestination(R.id.callLogDetailFragment)
                }
            // Absent extras fall back to 0 and false, which are the same defaults
            // CallLogDetailFragmentArgs uses.
            val callLogId: Int = intent.getIntExtra(KEY_CALL_LOG_ID, 0)
            val isGroup = intent.getBooleanExtra(KEY_IS_GROUP, false)
            AppLog.d(TAG, "callLogId: $callLogId isGroup:$isGroup")
            it.navController.setGraph(
                graph,
                CallLogDetailFragmentArgs(callId = callLogId, isGroup = isGroup).toBundle()
            )
        }
    }
}
