/*
 * Opens the contact upsert screen for a vCard attachment by building its intent from the
 * attachment's file URI and the vCard edit mode.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.FragmentActivity
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact

internal class VCardLauncher(
    private val fragment: ConversationFragment,
    private val activity: FragmentActivity,
    private val attachment: AttachmentEntity
) {
    fun launch() {
        // The attachment's file URI is the only data passed to the screen, and the second argument
        // is left null.
        val intent = ActivityUpsertContact.getIntent(
            activity,
            null,
            attachment.fileUri,
            ContactsViewModel.MODE_EDIT_CONTACT_FOR_VCARD
        )
        // The intent is started through the fragment instead of the activity.
        fragment.startActivity(intent)
    }
}
