/*
 * Emits a failure into a Unit result collector for a delete on a contact that is not a digits
 * contact.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.Result

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<Unit>>.emitDeleteNotDigitsError() {
    this.emit(Result.error(Throwable("Delete can be called only on digits contacts")))
}
