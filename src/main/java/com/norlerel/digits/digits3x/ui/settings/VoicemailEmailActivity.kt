/*
 * Shows the voicemail email settings for one line by placing a VoicemailEmailFragment in
 * R.id.container_voicemail_email. The line id comes from the intent extra
 * "voicemail_email_line_id". The fragment is added under its own TAG, and only on a first start,
 * so a restored fragment is kept.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityVoicemailEmailBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.VoicemailEmailFragment
import com.norlerel.digits.digits3x.ui.settings.model.VmLineSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class VoicemailEmailActivity :
    Hilt_VoicemailEmailActivity<ActivityVoicemailEmailBinding, VmLineSettingsViewModel>(VmLineSettingsViewModel::class.java) {
    companion object {
        val TAG = "VoicemailEmailActivity"
    }
    override val layoutId = R.layout.activity_voicemail_email

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the intent has no extras, no fragment is placed. If extras exist without the key,
        // newInstance gets a null line id.
        if (savedInstanceState == null) intent.extras?.let {
            val vmLineId: String? = if (it.containsKey("voicemail_email_line_id"))
                it.getString("voicemail_email_line_id")
            else
                null
            val resetFragment = VoicemailEmailFragment.newInstance(vmLineId)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_voicemail_email, resetFragment, VoicemailEmailFragment.TAG)
                .commit()
        }
    }
}
