/*
 * Loads the user's contacts from the DMS search endpoint and replaces contactList with one
 * ContactData per contact email address. Failures are only logged, and exceptions are dropped, so
 * on error contactList keeps its previous value.
 */
package app.addline

import api.ApiResult
import app.common.InputHelpers
import app.common.SdkLogger
import app.di.thumbnailUrl
import fenrinia.ContactData
import kotlinx.coroutines.CoroutineScope

internal suspend fun LineManagementViewModel.fetchRemoteContacts(
    sdkLogScope: CoroutineScope,
    dmsHost: String,
    accessToken: String,
    forceRefresh: Boolean
) {
    try {
        val dmsResp = repository.searchContacts(dmsHost, accessToken, forceRefresh)
        if (dmsResp is ApiResult.ApiSuccess) {
            SdkLogger.log(sdkLogScope, "LineManagementViewModel fetchRemoteContacts: ${dmsResp.response}", "d")
            // Only the first results entry is read. An empty results list throws here, and the
            // catch below swallows it.
            contactList = dmsResp.response.results[0].contacts.map {
                // A contact with two emails yields two entries. A contact with a null emailList
                // maps to null, which filterNotNull removes before flatten joins the inner lists.
                it.emailList?.map { emailObj ->
                    val name = it.displayName ?: it.firstName ?: it.name
                    ?: it.emailList?.first()?.email ?: ""
                    // The name falls back through displayName, firstName, name and the first
                    // email, and ends as an empty string when all of them are missing.
                    ContactData(
                        name,
                        InputHelpers.checks.getInitials(name),
                        emailObj.email,
                        thumbnailUrl(prefsRepo.environment(), accessToken, it.id, it.updateTime)
                    )
                }
            }.filterNotNull().flatten()
        } else if (dmsResp is ApiResult.ApiFailure) {
            SdkLogger.log(sdkLogScope, "LineManagementViewModel fetchRemoteContacts: ${dmsResp.code} ${dmsResp.msg}", "e")
        }
    } catch (e: Exception) {
        // Failures while loading contacts are ignored
    }
}
