/*
 * Operation kinds used as log metadata subcategories; SYNC is the only all-uppercase value, so the
 * labels are not uniformly capitalized.
 */
package com.valsaro.android.sdk.contacts.logging

@Suppress("UNUSED")
internal object LoggingSubCategory {
    const val DELETE = "Delete"
    const val CREATE = "Create"
    const val ADD = "Add"
    const val GET = "Get"
    const val UNLINK = "UnLink"
    const val LINK = "Link"
    const val RENAME = "Rename"
    const val SEARCH = "Search"
    const val SYNC = "SYNC"
    const val UPDATE = "Update"
}
