/*
 * Hosts the dialer screen: on creation it sets the orientation by whether the device is a tablet.
 * On a fresh start it places a DialerFragment seeded with the intent's optional number extra.
 */
package com.norlerel.digits.digits3x

import android.os.Bundle

import com.norlerel.digits.digits3x.databinding.DialerActivityBinding
import com.norlerel.digits.digits3x.ui.dialer.DialerFragment
import com.norlerel.digits.digits3x.ui.dialer.DialerViewModel
import com.norlerel.digits.digits3x.util.Utils

import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class DialerActivity : Hilt_DialerActivity<DialerActivityBinding, DialerViewModel>(
    DialerViewModel::class.java
) {
    override val layoutId: Int = R.layout.dialer_activity
    private var isLargeDevice = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        Utils.setOrientation(this, isLargeDevice)

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and a new one would replace it and drop its state.
        if (savedInstanceState == null) {
            val number = intent.getStringExtra("number")
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DialerFragment.newInstance(number))
                .commitNow()
        }
    }
}
