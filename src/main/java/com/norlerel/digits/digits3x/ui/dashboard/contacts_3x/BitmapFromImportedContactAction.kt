/*
 * Replaces an imported contact's picture reference with the path of a locally saved copy of the
 * avatar, then posts the contact through the view model. With a null context nothing changes and
 * nothing is posted.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import android.net.Uri
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

class BitmapFromImportedContactAction(
    private val context: Context?,
    private val contact: DigitsContact,
    private val viewModel: ContactsViewModel
) {
    suspend operator fun invoke() {
        context?.let { ctx ->
            val uriString = Uri.parse(contact.contactPicFileName)
            val bitmap = Utils.getAvatarFromUrl(ctx, uriString)
            contact.contactPicFileName =
                bitmap?.let {
                    FileUtils.getContactImportPicFilePath(it, ctx)
                } ?: ""
            viewModel._bitmapFilepath.postValue(contact)
        }
    }
}
