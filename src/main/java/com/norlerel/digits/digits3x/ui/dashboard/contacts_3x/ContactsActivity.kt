/*
 * Hosts the contacts screen. It reads a launch mode and an optional calling number from the
 * intent, hands them to ContactsViewModel and the shared view model, and finishes when
 * ContactsViewModel signals it. getIntent builds an intent in pick-contact mode.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityContactsBinding
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ContactsActivity :
    Hilt_ContactsActivity<ActivityContactsBinding, SharedContactViewModel>(SharedContactViewModel::class.java) {

    override val layoutId = R.layout.activity_contacts

    private val contactsViewModel by viewModels<ContactsViewModel>()

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ContactsActivity::class.java).apply {
                putExtra("launch_mode_key", ContactsViewModel.MODE_PICK_CONTACT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 is used when the intent carries no mode extra.
        val launchMode = intent.getIntExtra("launch_mode_key", -1)
        contactsViewModel.launchMode = launchMode

        val callingNumber = intent.getStringExtra("calling_number")
        // setContactData runs only when a calling number is present, which intents from getIntent
        // never include.
        if (callingNumber != null) {
            viewModel.setContactData(launchMode, callingNumber)
        }

        contactsViewModel.finishActivity.observe(this) {
            // Only a true emission closes the activity; false is ignored.
            if (it) {
                finish()
            }
        }
    }
}
