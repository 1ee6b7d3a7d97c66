/*
 * Models one event with three optional slots; any slot absent from decoded input becomes null.
 */
package com.valsaro.android.sdk.vvm.pns

import kotlinx.serialization.Serializable

@Serializable
data class NmsEvent(
    val changedObject: ChangedObject? = null,
    val deletedObject: ChangedObject? = null,
    val notifyObject: ChangedObject? = null
)
