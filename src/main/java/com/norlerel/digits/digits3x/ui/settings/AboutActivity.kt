/*
 * Shows the about screen by adding an AboutFragment to the about container. The base class
 * supplies the binding and the view model.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.AboutActivityBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.AboutFragment
import com.norlerel.digits.digits3x.ui.settings.model.AboutViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppActivityWithToolbar::class)
class AboutActivity : Hilt_AboutActivity<AboutActivityBinding,
        AboutViewModel>(AboutViewModel::class.java) {
    override val layoutId = R.layout.about_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) startAboutFragment()
    }

    private fun startAboutFragment() {
        val fragment = AboutFragment()
        supportFragmentManager.beginTransaction().add(R.id.about_container,fragment).commit()
    }

}
