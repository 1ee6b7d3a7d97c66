/*
 * Compresses the image at originalPath into newPath through FileUtils and posts whatever that call
 * returns to the view model's compression LiveData.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import com.norlerel.digits.digits3x.util.FileUtils

class CompressedImageAction(
    private val originalPath: String?,
    private val newPath: String,
    private val context: Context,
    private val viewModel: ContactsViewModel
) {
    suspend operator fun invoke() {
        val compressImage = FileUtils.compressAndSaveImage(originalPath, newPath, context, 0)
        viewModel._onCompressImage.postValue(compressImage)
    }
}
