/*
 * Decides the app's first screen. onCreateView reads a sign-out flag from the host activity's
 * intent and goes straight to the dashboard once line activation is complete. onResume then
 * branches on MigrationManager's upgrade and migration state to navigate within the nav graph,
 * open the migration or dashboard activity, or first log out a 2.x user. That logout reports back
 * through the view model's isSignOutComplete LiveData, whose observer removes the splash visuals
 * and calls navigate. navigate picks a destination from PersistenceManager flags.
 */
package com.norlerel.digits.digits3x.ui.main

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MainFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.migration.MigrationActivity
import com.norlerel.digits.digits3x.migration.MigrationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.onboarding.OnboardingFragmentDirections
import com.norlerel.digits.digits3x.util.DaasUtil
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class MainFragment : Hilt_MainFragment() {

    private lateinit var binding: MainFragmentBinding

    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**
     * Set only from the "is_signout" intent extra. When true, it stops a user whose line
     * activation is complete from being sent to the dashboard here.
     */
    private var signout = false

    private val migrationViewModel: MigrationViewModel by viewModels()

    companion object {
        const val TAG = "MainFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.main_fragment, container, false)

        val bundle = activity?.intent?.extras
        if (bundle != null && bundle.containsKey("is_signout")) {
            signout = bundle.getBoolean("is_signout", false)
        }

        // The dashboard is started and the activity finished before the view is returned, but the
        // observer below is still registered.
        if (mPersistenceManager.isLineActivationComplete() && !signout) {
            navigateToDashboard()
            activity?.finish()
        }

        // Bound to viewLifecycleOwner, so updates stop arriving once this fragment's view is
        // destroyed.
        migrationViewModel.isSignOutComplete.observe(viewLifecycleOwner) { isSignOutDone ->

            on2xSignOutComplete(isSignOutDone)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // A fresh scope on the main dispatcher is created on every resume, so this routing runs
        // again each time the fragment comes back to the foreground.
        CoroutineScope(Dispatchers.Main).launch {
            // Check for Migration Condition
            if (!MigrationManager.isUpgradeCase()) {
                AppLog.d(
                    "MainActivity",
                    "onCreate() == isLoginRequired(3.X) :" + mPersistenceManager.isLoginRequired
                )
                navigate()
            } else {
                if (!MigrationManager.isMigrationSupported()) {
                    // Migration is not supported
                    AppLog.d(
                        "MainActivity",
                        "onCreate() == migration not supported logout the user"
                    )
                    // Splash visuals are shown while the 2.x logout runs: the logo on Android 12
                    // and later, a background drawable before that. on2xSignOutComplete reverses
                    // exactly these.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        binding.logo.visibility = View.VISIBLE
                    } else {
                        binding.frameLayout.setBackgroundResource(R.drawable.onboarding_hero_screen)
                    }

                    // need to logout 2.x user First, followed by navigation to onboarding screen
                    migrationViewModel.logout2xUser()

                } else {
                    val isMigrationCompleted = MigrationManager.isMigrationCompleted()
                    val isLoginRequired = MigrationManager.isLoginRequired()
                    AppLog.d(
                        "MainActivity",
                        "onCreate() == migrationCompleted :$isMigrationCompleted isLoginRequired(2.X) :$isLoginRequired isMigrationInProgress:${MigrationManager.isMigrationInProgress}"
                    )

                    // The order sets priority: a required 2.x login wins over a completed
                    // migration, which wins over one still in progress.
                    if (isLoginRequired) {
                        navigate()
                    } else if (isMigrationCompleted) {
                        navigateToDashboard()
                    } else if (MigrationManager.isMigrationInProgress) {
                        navigateToMigrationScreen()
                    } else {
                        val daasFqdn =
                            DaasUtil.getDaasFqdnFromPersistence(mPersistenceManager)
                        // A migration starts only when handleMigrationSupport returns true.
                        // Otherwise this branch leaves the user on the current screen.
                        if (MigrationManager.handleMigrationSupport(daasFqdn)) {
                            navigateToMigrationScreen()
                        }
                    }
                }
            }
        }
    }

    internal fun on2xSignOutComplete(isSignOutDone: Boolean) {
        AppLog.d("MainActivity", "on2xSignOutComplete()  isSignOutDone: $isSignOutDone")

        // A false value is ignored, so the splash visuals stay until a true value arrives.
        if (isSignOutDone) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                binding.logo.visibility = View.GONE
            } else {
                // Resource id 0 removes the background set during the logout.
                binding.frameLayout.setBackgroundResource(0)
            }
            navigate()
        }
    }

    private fun navigateToDashboard() {
        // isAdded guards against starting an activity when this is called from the coroutine or
        // onCreateView after the fragment has detached.
        if (isAdded) {
            activity?.also {
                startActivity(DashboardActivity.getIntent(it))
            }
        }
    }

    private fun navigateToMigrationScreen() {
        AppLog.d(TAG,"navigateToMigrationScreen")
        if (isAdded) {
            // isAdded means the activity is attached, so the forced non-null is met here.
            // Finishing keeps Back from returning to this screen.
            startActivity(activity?.run { MigrationActivity.getIntent(this, false) }!!)
            activity?.finish()
        }
    }

    fun navigate() {
        AppLog.d(TAG, "navigate")
        // Only IllegalArgumentException, which navigate throws for a destination the graph cannot
        // reach, is caught and logged.
        try {
            val navFragment =
                activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
            navFragment?.let {
                // Example: with welcome and onboarding both complete and no login required, the
                // line action is taken. With login required, the login action is taken instead.
                if (!mPersistenceManager.isWelcomeComplete) {
                    navFragment.navController.navigate(R.id.welcome_destination)
                } else {
                    if (mPersistenceManager.isOnboardingComplete && !mPersistenceManager.isLoginRequired) {
                        navFragment.navController.safeNavigate(OnboardingFragmentDirections.actionLine())
                    } else if (mPersistenceManager.isOnboardingComplete) {
                        navFragment.navController.safeNavigate(OnboardingFragmentDirections.actionLogin())
                    } else {
                        navFragment.navController.navigate(R.id.onboarding_destination)
                        AppLog.d("MainFragment", "navigate() == Stay On OnboardingFragment")
                    }
                }

            }
        } catch (exception: IllegalArgumentException) {
            AppLog.e(TAG, "navigate: Invalid destination", exception)
        }
    }

    private fun NavController.safeNavigate(direction: NavDirections) {
        // The direction is followed only if the current destination defines its action. Any other
        // case is silently skipped rather than throwing.
        if (currentDestination?.getAction(direction.actionId) != null) {
            navigate(direction)
        }
    }
}
