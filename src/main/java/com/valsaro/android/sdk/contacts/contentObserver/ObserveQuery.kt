/*
 * Turns content-provider change notifications into a flow of Query objects. Each object's run()
 * performs the query, so each collected item queries afresh. The first item is sent right after
 * the observer is registered, and conflate keeps only the latest pending item when the collector
 * is slow.
 */
package com.valsaro.android.sdk.contacts.contentObserver

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate

/**
 * Emits a query for the uri at once and again each time its content changes, until the collector
 * stops.
 */
fun ContentResolver.observeQuery(
    uri: Uri,
    projection: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortOrder: String? = null,
    notifyForDescendants: Boolean = true
): Flow<Query> = callbackFlow {
    val query = object : Query {
        // The !! throws a NullPointerException inside run() whenever the resolver's query returns
        // null.
        override fun run(): Cursor = query(uri, projection, selection, selectionArgs, sortOrder)!!
    }
    val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            trySend(query)
        }
    }
    // The observer is registered before the first send, so a change that happens in between still
    // produces a later item.
    registerContentObserver(uri, notifyForDescendants, observer)
    trySend(query)
    awaitClose { unregisterContentObserver(observer) }
}.conflate()
