package com.valsaro.dsdk.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.addline.LineManagementViewModel
import app.common.SdkLogger
import app.main.ActivityVisibilityAction
import app.network.KoinHolder
import com.valsaro.dsdk.R
import com.valsaro.dsdk.databinding.ActivityDmsMainBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Line management (LinesManagementFlow, LineManagementFlow, ChooseLineFlow): the screens of
 * com.valsaro.dsdk.ui.fragments in one navigation graph, starting at the screen that the flow names
 * in its "frgName" extra, with the flow's extras as that screen's arguments. The user's tmoID,
 * access token, role type and BAN go into the LineManagementViewModel that the screens share.
 */
class DMSMainActivity : AppCompatActivity(), KoinComponent {

    companion object {}

    lateinit var binding: ActivityDmsMainBinding

    val viewModel by viewModel<LineManagementViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDmsMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.tmoId = intent.getStringExtra("tmoID") ?: ""
        viewModel.accessToken = intent.getStringExtra("accessToken") ?: ""
        viewModel.searchKeywords = intent.getStringExtra("key_user_role_type") ?: ""
        viewModel.lineType = intent.getStringExtra("key_user_ban") ?: ""
        SdkLogger.observeNonNull(viewModel.visibility, this, ActivityVisibilityAction(this))

        val navController = (supportFragmentManager.findFragmentById(R.id.dms_container) as NavHostFragment).navController
        if (savedInstanceState == null) {
            val graph = navController.navInflater.inflate(R.navigation.dms_navigation)
            val frgName = intent.getStringExtra("frgName")
            graph.firstOrNull { (it as? FragmentNavigator.Destination)?.className == "com.valsaro.dsdk.ui.fragments.$frgName" }
                ?.let { graph.setStartDestination(it.id) }
            navController.setGraph(graph, intent.extras)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A screen that answers false has handled the press itself (e.g. left selection mode).
                val screen = supportFragmentManager.findFragmentById(R.id.dms_container)
                    ?.childFragmentManager?.primaryNavigationFragment
                if ((screen as? IOnBackPressed)?.onBackPressed() == false) return
                if (!navController.popBackStack()) finish()
            }
        })
    }

    override fun getKoin(): Koin = KoinHolder.koin()
}
