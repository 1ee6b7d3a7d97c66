/*
 * Shows the Dnd setting screen by reusing the help layout and putting a DndSettingFragment into
 * its options pane.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityHelpBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.DndSettingFragment
import com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppActivityWithToolbar::class)
class DndSettingActivity:Hilt_DndSettingActivity<ActivityHelpBinding,
        DndSettingViewModel>(DndSettingViewModel::class.java){
    override val layoutId = R.layout.activity_help

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is skipped after recreation, because the fragment manager already restores the
        // fragment held in the pane.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.help_options_pane,DndSettingFragment()).commit()
    }
}
