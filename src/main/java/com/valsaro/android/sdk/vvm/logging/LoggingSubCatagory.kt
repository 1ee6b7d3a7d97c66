/*
 * Operation kinds passed as the subCategory argument to Logger's info and error calls.
 */
package com.valsaro.android.sdk.vvm.logging

object LoggingSubCatagory {

    const val PUSH = "Push"
    const val FETCH = "Fetch"
    const val SEARCH = "Search"
    const val CREATE = "Create"
    const val UPDATE = "Update"
    const val DELETE = "Delete"
    const val VERIFY = "Verify"
}
