package com.norlerel.digits.syncsdk.manager

/**
 * A class which implements a lambda which has one parameter i.e list of callLog ids and it returns boolean.
 * The lambda sends a read request for those callLogs.
 */
internal class ReadCallLogsSender(lineId: String) : (List<String>) -> Boolean {

    // line id
    private val mLineID = lineId

    override fun invoke(idsToRead: List<String>): Boolean {
        // copy the ids before calling the api
        val ids: MutableList<String> = ArrayList()
        // The API gets its own list, so later changes to the caller's list do not alter the
        // request.
        ids.addAll(idsToRead)
        return SyncApiRepo.readCallLogs(ids, mLineID)
    }
}
