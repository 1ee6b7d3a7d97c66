/*
 * Opens the screen that creates or edits a contact and hands its launch data to a navigation
 * graph. The companion getIntent packs the contact id, calling number, launch mode and photo
 * details into intent extras. onCreate reads them back under the same key strings, picks the
 * toolbar title from the launch mode, and copies every value into the start-destination arguments
 * of nav_contacts. The keys are written out in both methods, so a renamed key must change in both
 * together.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityUpsertContactBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

/**
 * Hilt generates Hilt_ActivityUpsertContact as a subclass of BaseLineActivity, so this class
 * extends that generated name, passing its binding and view-model types through as type arguments.
 */
@AndroidEntryPoint(BaseLineActivity::class)
class ActivityUpsertContact :
    Hilt_ActivityUpsertContact<ActivityUpsertContactBinding, UpsertContactViewModel>(
        UpsertContactViewModel::class.java
    ) {

    override val layoutId = R.layout.activity_upsert_contact

    companion object {
        const val TAG = "ActivityUpsertContact"

        /**
         * Only callNumber and launchMode are always written. contactId and both photo values are
         * added only when non-null, and a missing string extra reads back as null in onCreate
         * anyway. launchMode defaults to -1, which onCreate treats as a new contact because only
         * MODE_EDIT_CONTACT switches the title.
         */
        fun getIntent(
            activity: Context,
            contactId: String? = null,
            callNumber: String? = null,
            launchMode: Int = -1,
            contactPhotoUri: Uri? = null,
            contactPhotoModifiedTime: String? = null
        ): Intent {
            AppLog.d(
                TAG,
                "getIntent() activity=$activity, contactId=$contactId, callNumber=$callNumber"
                        + ", launchMode=$launchMode, contactPhotoUri=$contactPhotoUri"
                        + ", contactPhotoModifiedTime=$contactPhotoModifiedTime"
            )
            val intent = Intent(activity, ActivityUpsertContact::class.java)
            contactId?.let {
                intent.putExtra("contact_id", contactId)
            }
            intent.putExtra("calling_number", callNumber)
            intent.putExtra("launch_mode_key", launchMode)
            contactPhotoUri?.let {
                intent.putExtra("contact_photo_uri", it)
            }
            contactPhotoModifiedTime?.let {
                intent.putExtra("contact_photo_modified_time", it)

            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set Orientation.
        Utils.setOrientation(this, resources.getBoolean(R.bool.is_tablet))

        // Read launch arguments.
        val contactId: String? = intent.getStringExtra("contact_id")
        // getIntent writes no participant_id, so this value is -1 unless the launching intent sets
        // that key some other way.
        val participantId: Int =
            intent.getIntExtra("participant_id", -1)
        val callNum: String? = intent.getStringExtra("calling_number")
        val launchMode: Int =
            intent.getIntExtra("launch_mode_key", -1)

        val contactPhotoUri: Uri? =
            intent.getParcelableExtra("contact_photo_uri")

        val contactPhotoModifiedTime: String? =
            intent.getStringExtra("contact_photo_modified_time")

        AppLog.d(
            TAG, "onCreate() contactPhotoUri=${contactPhotoUri?.toString()}"
                    + ", contactPhotoModifiedTime=$contactPhotoModifiedTime"
        )

        // Set Toolbar title (1263 is the edit launch mode).
        if (launchMode == ContactsViewModel.MODE_EDIT_CONTACT) {
            binding.toolbar.title = getString(R.string.edit_contact)
        } else {
            binding.toolbar.title = getString(R.string.new_contact)
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //Set up Navigation Graph.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_contacts) as NavHostFragment
        val navController = navHostFragment.navController
        val startDestinationArgs = Bundle()
        startDestinationArgs.putString("contact_id", contactId)
        startDestinationArgs.putString("calling_number", callNum)
        startDestinationArgs.putInt("launch_mode_key", launchMode)
        startDestinationArgs.putInt("participant_id", participantId)
        startDestinationArgs.putParcelable(
            "contact_photo_uri",
            contactPhotoUri
        )
        startDestinationArgs.putString(
            "contact_photo_modified_time",
            contactPhotoModifiedTime
        )
        // setGraph passes the bundle to the graph's start destination as its arguments, under the
        // same keys the intent used; absent values such as a missing contact id are stored as null
        // entries.
        navController.setGraph(R.navigation.nav_contacts, startDestinationArgs)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled above, closes the whole activity rather than stepping
        // back inside the graph.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
