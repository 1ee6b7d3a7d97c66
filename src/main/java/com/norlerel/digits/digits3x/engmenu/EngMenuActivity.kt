/*
 * Hosts the engineering menu by placing an EngMenuFragment into the container of its layout.
 */
package com.norlerel.digits.digits3x.engmenu

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import dagger.hilt.android.AndroidEntryPoint
import androidx.appcompat.app.AppCompatActivity

@AndroidEntryPoint(AppCompatActivity::class)
class EngMenuActivity : Hilt_EngMenuActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eng_menu_activity)
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would duplicate it; commitNow attaches it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, EngMenuFragment.newInstance())
                .commitNow()
        }
    }
}
