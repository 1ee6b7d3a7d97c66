/*
 * Opens the contact-details navigation graph for one contact. startInstance logs its inputs and
 * puts the contact id into an Intent, adding the photo URI and photo modified time only when they
 * are non-null. onCreate reads those extras back along with a participant id, logs them and passes
 * all four as start arguments to nav_contact_details. Orientation is fixed from the is_tablet
 * resource before the graph is set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.navigation.fragment.NavHostFragment

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityContactDetailsBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils

import dagger.hilt.android.AndroidEntryPoint
import com.norlerel.digits.digits3x.ui.base.BaseLineActivity

@AndroidEntryPoint(BaseLineActivity::class)
class ActivityContactDetails :
    Hilt_ActivityContactDetails<ActivityContactDetailsBinding, ContactDetailsViewModel>(
        ContactDetailsViewModel::class.java
    ) {

    companion object {

        private const val TAG = "ActivityContactDetails"

        /**
         * The photo arguments default to null. When null they are left out of the Intent entirely,
         * and onCreate then reads the absent extras back as null.
         */
        fun startInstance(
            context: Context,
            contactId: String,
            contactPhotoUri: Uri? = null,
            contactPhotoModifiedTime: String? = null
        ) {
            AppLog.d(
                TAG,
                "startInstance() contactId=$contactId, contactPhotoUri=$contactPhotoUri, contactPhotoModifiedTime=$contactPhotoModifiedTime"
            )

            val intent = Intent(context, ActivityContactDetails::class.java).apply {
                putExtra("contact_id", contactId)
                contactPhotoUri?.let { putExtra("contact_photo_uri", it) }
                contactPhotoModifiedTime?.let {
                    putExtra(
                        "contact_photo_modified_time",
                        it
                    )
                }
            }
            context.startActivity(intent)
        }
    }

    override val layoutId: Int = R.layout.activity_contact_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d(TAG, "onCreate()")

        Utils.setOrientation(this, resources.getBoolean(R.bool.is_tablet))

        val contactId = intent.getStringExtra("contact_id")
        // startInstance never writes participant_id, so launches through it always read the
        // default -1. Only an Intent built elsewhere can supply another value.
        val participantId = intent.getIntExtra("participant_id", -1)
        val contactPhotoUri = intent.getParcelableExtra<Uri>("contact_photo_uri")
        val contactPhotoModifiedTime =
            intent.getStringExtra("contact_photo_modified_time")
        AppLog.d(
            TAG,
            "onCreate() contactId=$contactId, participantId=$participantId, contactPhotoUri=$contactPhotoUri" +
                    ", contactPhotoModifiedTime=$contactPhotoModifiedTime"
        )

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // Every key is written even when its value is null or -1, so destinations always find all
        // four arguments. For example, a launch without a photo passes contact_photo_uri as null
        // and participant_id as -1.
        val args = Bundle().apply {
            putString("contact_id", contactId)
            putInt("participant_id", participantId)
            putParcelable("contact_photo_uri", contactPhotoUri)
            putString("contact_photo_modified_time", contactPhotoModifiedTime)
        }
        navController.setGraph(R.navigation.nav_contact_details, args)
    }
}
