package com.valsaro.datsdk.kiss.tasks

import app.dat.EventTypeHolder
import app.dat.SaveNetworkDetailsTask

/**
 * A function type, so an instance can serve directly as a bus handler.
 */
internal class SaveNetworkDetailsEventHandler(private val outer: SaveNetworkDetailsTask) : (EventTypeHolder) -> Unit {

    override fun invoke(event: EventTypeHolder) {
        // Every event handed to this handler ends in a NullPointerException.
        throw NullPointerException()
    }
}
