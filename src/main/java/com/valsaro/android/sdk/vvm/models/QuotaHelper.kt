/*
 * Builds a Quota with every field set to 10, so its offset is 0.
 */
package com.valsaro.android.sdk.vvm.models

object QuotaHelper {
    fun newInstance() = Quota(10, 10, 10, 10)
}
