/*
 * Hosts the call detail screen. On creation it reads a voicemail id and a line id from the
 * launching intent and passes both to the activity-scoped SharedConversationViewModel.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail

import android.os.Bundle
import androidx.activity.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityCallDetailBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class CallDetailActivity : Hilt_CallDetailActivity<ActivityCallDetailBinding, SharedConversationViewModel>(SharedConversationViewModel::class.java) {

    /**
     * Created lazily by viewModels() on first access, which here happens in onCreate after
     * super.onCreate.
     */
    private val sharedModel: SharedConversationViewModel by viewModels()
    override val layoutId: Int = R.layout.activity_calls

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra is null when the intent omits it, and the nulls are passed on unchanged.
        val vvmID  = intent.getStringExtra(EXTRA_VOICEMAIL_ID)
        val vvmlineID  = intent.getStringExtra(EXTRA_VOICEMAIL_LINE_ID)
        /* Send voicemail id through the shared view model */
        sharedModel.sendVoicemailId(vvmID, vvmlineID)
    }

    /**
     * Callers must store the extras under these keys for onCreate to find them.
     */
    companion object {
        /** Key for Voicemail ID in the intent extras */
        const val EXTRA_VOICEMAIL_ID: String = "voicemail_id"

        /** Key for voicemail Line ID in the intent extras */
        const val EXTRA_VOICEMAIL_LINE_ID: String = "voicemail_msisdn_id"
    }
}
