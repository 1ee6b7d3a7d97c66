/*
 * Runs the contact settings flow inside a navigation host. onCreate attaches the
 * nav_contact_settings graph to the host fragment and sets up a toolbar with an up arrow. The back
 * key goes through navigateUp: on the link-new-account screen it steps back within the graph, and
 * on every other screen it closes the activity.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityContactSettingsBinding
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint

private const val NAV_HOST_ID = R.id.contact_settings_fragment_container

@AndroidEntryPoint(AppActivityWithToolbar::class)
class ContactSettingsActivity : Hilt_ContactSettingsActivity<ActivityContactSettingsBinding,
        ContactSettingsViewModel>(ContactSettingsViewModel::class.java) {
    override val layoutId: Int = R.layout.activity_contact_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the layout's container holds a NavHostFragment. The graph must be set
        // on its controller before navigateUp can query a destination.
        val navHostFragment = supportFragmentManager
            .findFragmentById(NAV_HOST_ID) as NavHostFragment
        navHostFragment.navController.setGraph(R.navigation.nav_contact_settings)
        binding.toolbar.title = getString(R.string.contact_settings_title)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onBackPressed() {
        navigateUp()
    }

    private fun navigateUp() {
        val navController: NavController? = Navigation.findNavController(this, NAV_HOST_ID)
        val doOnBackPress =
            navController?.currentDestination?.id == R.id.linkNewAccountFragment
        // Back from linkNewAccountFragment follows the navigate_up action. From any other
        // destination, or when no controller is returned, the activity finishes.
        if (doOnBackPress) {
            navController?.navigate(R.id.navigate_up)
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
}
