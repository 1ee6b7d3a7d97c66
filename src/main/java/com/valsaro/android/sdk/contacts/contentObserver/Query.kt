/*
 * Declares a single-method contract for running a query and getting back a Cursor over its rows.
 */
package com.valsaro.android.sdk.contacts.contentObserver

import android.database.Cursor

interface Query {
    fun run():Cursor
}
