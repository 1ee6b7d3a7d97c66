/*
 * Shows the security settings screen by placing a SecurityFragment in this activity's layout,
 * which is bound to activity_security with a SecurityViewModel. onCreate adds the fragment only on
 * a first start, so the fragment manager's restored copy is kept after recreation.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivitySecurityBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.SecurityFragment
import com.norlerel.digits.digits3x.ui.settings.model.SecurityViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class SecurityActivity :
    Hilt_SecurityActivity<ActivitySecurityBinding, SecurityViewModel>(SecurityViewModel::class.java) {

    override val layoutId = R.layout.activity_security
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when savedInstanceState is null; a restored fragment is kept otherwise.
        if (savedInstanceState == null) startSecurityFragment()
    }

    /**
     * It uses add rather than replace, so a second call would put another fragment in
     * R.id.container. commit() runs the transaction later, not at once.
     */
    private fun startSecurityFragment() {
        val dialogSecurityDetail: Fragment = SecurityFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.container, dialogSecurityDetail).commit()
    }
}
