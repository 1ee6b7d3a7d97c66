/*
 * Shows the voicemail PIN settings for one line by placing a VoicemailPinFragment in
 * R.id.container_voicemail_pin. The line id comes from the intent extra "voicemail_pin_line_id".
 * The fragment is added under its own TAG, and only on a first start, so a restored fragment is
 * kept.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityVoicemailPinBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.VoicemailPinFragment
import com.norlerel.digits.digits3x.ui.settings.model.VmLineSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class VoicemailPinActivity :
    Hilt_VoicemailPinActivity<ActivityVoicemailPinBinding, VmLineSettingsViewModel>(VmLineSettingsViewModel::class.java) {
    companion object {
        val TAG = "VoicemailPinActivity"
    }
    override val layoutId = R.layout.activity_voicemail_pin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the intent has no extras, no fragment is placed. If extras exist without the key,
        // newInstance gets a null line id.
        if (savedInstanceState == null) intent.extras?.let {
            val vmLineId: String? = if (it.containsKey("voicemail_pin_line_id"))
                it.getString("voicemail_pin_line_id")
            else
                null
            val resetFragment = VoicemailPinFragment.newInstance(vmLineId)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_voicemail_pin, resetFragment, VoicemailPinFragment.TAG)
                .commit()
        }
    }
}
