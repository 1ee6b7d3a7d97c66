/*
 * Hosts the line management screen and turns the shared view model's menu selections into actions.
 * onCreate records whether the device is a tablet, then observes lineMgmtSelection. Each of three
 * click values calls its own handler, and any other value is ignored. Every handler first reads
 * its menu name out through Utils.readOutData. Line permissions and device management are passed
 * to the view model's dmsSdkManager, while network settings is shown in a local navigation host
 * chosen by the tablet flag.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityLineManagementBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.settings.model.SharedLineManagementViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class LineManagementActivity : Hilt_LineManagementActivity<ActivityLineManagementBinding, SharedLineManagementViewModel>(SharedLineManagementViewModel::class.java) {

    /**
     * Stays false until onCreate reads the is_tablet resource; navigateToNetworkSetting branches
     * on it, so it must be set before selections are handled.
     */
    private var isTablet = false
    @Inject lateinit var persistenceManager: PersistenceManager
    override val layoutId = R.layout.activity_line_management

    companion object {
        val TAG: String = "LineManagementActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG, "onCreate()")
        isTablet = resources.getBoolean(R.bool.is_tablet)

        viewModel.lineMgmtSelection.observe(this) { it ->
            when (it) {
                LineManagementViewModel.LineManagementClick.LINE_PERMISSION -> navigateToLinePermission()
                LineManagementViewModel.LineManagementClick.DEVICE_MANAGEMENT -> navigateToDeviceManagement()
                LineManagementViewModel.LineManagementClick.NETWORK_SETTINGS -> navigateToNetworkSetting()
                else -> {

                }
            }
        }
    }

    private fun navigateToLinePermission() {
        AppLog.d("LineManagementFragment", "navigateToLinePermission()")
        val menuName = resources.getString(R.string.line_permissions)
        Utils.readOutData(this@LineManagementActivity, menuName)
        // Resets the stored line update time stamp to 0 each time line permissions is opened,
        // before the request goes to dmsSdkManager.
        persistenceManager.setLineUpdatedLastTimeStamp(0L)
        viewModel.dmsSdkManager.requestToLineManagement(this@LineManagementActivity, null)
    }

    private fun navigateToDeviceManagement() {
        AppLog.d("LineManagementFragment", "navigateToDeviceManagement()")
        val menuName = resources.getString(R.string.device_management)
        Utils.readOutData(this@LineManagementActivity, menuName)
        viewModel.dmsSdkManager.requestToDeviceManagement(this, null)
    }

    private fun navigateToNetworkSetting() {
        AppLog.d("LineManagementFragment", "navigateToNetworkSetting()")
        val menuName = resources.getString(R.string.network_settings)
        Utils.readOutData(this@LineManagementActivity, menuName)
        // On tablets the detail pane gets a new graph that starts at network_settings. On phones
        // the master host navigates with the show_line_permission action instead. Either branch
        // does nothing when its host fragment is not found.
        if (isTablet) {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.detail_fragment) as NavHostFragment?
            if (navHostFragment != null) {
                val inflater = navHostFragment.navController.navInflater
                val graph = inflater.inflate(R.navigation.nav_line_management_details)
                // Assigning a freshly inflated graph resets the detail pane's back stack, so it
                // opens at this destination.
                graph.setStartDestination(R.id.network_settings)
                navHostFragment.navController.graph = graph
            }
        } else {
            val detailHostFragment = supportFragmentManager.findFragmentById(R.id.master_fragment) as NavHostFragment?
            if (detailHostFragment != null) {
                detailHostFragment.navController.navigate(R.id.show_line_permission)
            }
        }
    }
}
