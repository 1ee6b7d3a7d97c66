/*
 * Serializable storage and object-count figures; only maxallowedstorage lacks a default.
 */
package com.valsaro.android.sdk.vvm.models

import kotlinx.serialization.Serializable

@Serializable
data class Quota(
    val curentobjectcount: Int = 0,
    val maxallowedstorage: Int,
    val maxnumberofallowedobjects: Int = 0,
    val utilizedstorage: Int = 0,
) {
    /**
     * Computed once at construction, e.g. 10 allowed minus 4 present gives 6.
     */
    val offset = maxnumberofallowedobjects - curentobjectcount

}
