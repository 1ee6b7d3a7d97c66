/*
 * Opens the greetings screen for one line. The line id is read from the intent extras and passed
 * to a GreetingsFragment, which fills the container of the reused voicemail pin layout.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityVoicemailPinBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.GreetingsFragment
import com.norlerel.digits.digits3x.ui.settings.model.VmLineSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppActivityWithToolbar::class)
class GreetingsActivity : Hilt_GreetingsActivity<ActivityVoicemailPinBinding,
        VmLineSettingsViewModel>(VmLineSettingsViewModel::class.java) {
    override val layoutId = R.layout.activity_voicemail_pin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // With no extras at all the container stays empty. A bundle that lacks
        // greetings_pin_line_id still opens the fragment, with a null line id.
        if (extras != null && savedInstanceState == null) {
            var linedId: String? = null
            // Bundle.getString also returns null for an absent key, so this check only makes that
            // case explicit.
            if (extras.containsKey("greetings_pin_line_id")) {
                linedId = extras.getString("greetings_pin_line_id")
            }
            // replace with GreetingsFragment.TAG keeps a single greetings fragment in the
            // container; on recreation the fragment manager restores it.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container_voicemail_pin,
                    GreetingsFragment.newInstance(linedId),
                    GreetingsFragment.TAG
                )
                .commit()
        }
    }

}
