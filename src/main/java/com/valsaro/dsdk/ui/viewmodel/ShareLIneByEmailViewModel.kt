/*
 * Searches the device contacts for email entries whose display name or address contains a keyword,
 * and publishes the matches as ContactData to contactsLiveDt. It also starts a share for a chosen
 * grantee through the shared ShareLineBaseViewModelV2. That shared model must be assigned to
 * sharedViewModel before try2ShareLine runs. The line type is resolved there first, and any
 * failure is handed to its error handler.
 */
package com.valsaro.dsdk.ui.viewmodel

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.ContactData
import com.valsaro.dsdk.ui.utils.Utils
import com.valsaro.dsdk.ui.utils.printLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShareLIneByEmailViewModel : BaseViewModel() {

    private var contactQuery: Cursor? = null
    private lateinit var contactResolver: ContentResolver
    val contactsLiveDt = MutableLiveData<List<ContactData>>()
    var selectedGranteeEmail: String? = null
    lateinit var sharedViewModel: ShareLineBaseViewModelV2

    /**
     * Runs the query on the calling thread and sets the LiveData value directly, so it needs the
     * main thread. Each call replaces the previous list, and no match gives an empty list.
     */
    fun fetchLocalContactsByNameAndEmails(context: Context, keywords: String) {
        contactResolver = context.contentResolver

        val columns = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        )

        val filter = "${ContactsContract.CommonDataKinds.Email.DISPLAY_NAME} LIKE ? OR " +
                " ${ContactsContract.CommonDataKinds.Email.DATA} LIKE ?"
        val filterArgs = arrayOf("%$keywords%", "%$keywords%")

        // Only rows of the email MIME type are returned, sorted by display name ascending, with
        // the keyword passed as bound arguments to the two placeholders.
        contactQuery = contactResolver.query(
            ContactsContract.Data.CONTENT_URI,
            columns,
            "${ContactsContract.Data.MIMETYPE} = '${ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}' " +
                    "AND  ( $filter ) ",
            filterArgs,
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC ")

        val results = mutableListOf<ContactData>()
        contactQuery?.use {
            if (it.moveToFirst()) {
                do {
                    // Column indexes follow the order of columns: 0 is the name, 1 the email
                    // address, 2 the thumbnail URI.
                    val newContact = ContactData(name =  it.getString(0),
                                                 initial =  Utils.getInitialsOfName(it.getString(0)),
                                                 email = it.getString(1),
                                                 photo = it.getString(2))
                    results.add(newContact)
                } while (it.moveToNext())
            }
        }
        contactsLiveDt.value = results
    }

    /**
     * shareLine is launched only when fetchLineType returns true. On a false result no share
     * happens from here.
     */
    fun try2ShareLine(granteeEmail: String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val lineTypeFound = sharedViewModel.fetchLineType()
            lineTypeFound.takeIf { it }?.run {
                sharedViewModel.shareLine(granteeEmail)
            }
        } catch (e: Exception) {
            printLog(e.message.toString())
            // Posts false to shareLineSucceeded and reports the API_SHARE_LINE error through the
            // shared model.
            sharedViewModel.handleShareLineApiError()
        }
    }
}
