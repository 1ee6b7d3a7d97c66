/*
 * Stand-in for the maker's REM reporting SDK (com.valsaro.remreporting, no file in the tree): tasks that
 * record their API calls as session actions in the operation's shared data, the crash record, and the
 * reports (RemReport) that RemService would send. There is no REM service, so no report leaves the app.
 */
package com.valsaro.remreporting

import com.valsaro.commonssdk.Task
import com.valsaro.commonssdk.sessionaction.REMConstants
import com.valsaro.commonssdk.sessionaction.SessionAction

/** A task whose API call is recorded: [initRemAction] before it, [updateRemAction] after it. */
abstract class RemTask : Task() {
    private var remAction: SessionAction.Builder? = null

    protected fun initRemAction(url: String?, provider: String) {
        remAction = SessionAction.Builder()
            .addExtraAction(REMConstants.API_ROUTE to url, REMConstants.API_PROVIDER to provider)
            .addTimestamp(REMConstants.API_START_TIME, System.currentTimeMillis())
    }

    /** Ends the call opened by [initRemAction] and adds it to the session actions in [data]. */
    protected fun updateRemAction(data: HashMap<String, *>?, httpStatus: Int, response: String?, request: Any?) {
        val action = (remAction ?: SessionAction.Builder())
            .addExtraAction(
                REMConstants.API_HTTP_STATUS to httpStatus.toString(),
                REMConstants.API_RESPONSE_BODY to response,
                REMConstants.API_REQUEST_BODY to request?.toString()
            )
            .addTimestamp(REMConstants.API_END_TIME, System.currentTimeMillis())
            .build()
        remAction = null
        addSessionActions(listOf(action), data)
    }

    protected fun addSessionActions(actions: List<SessionAction>, data: HashMap<String, *>?) {
        if (data != null) getSessionActions(data).addAll(actions)
    }

    companion object {
        /** The session actions kept in an operation's shared data, created when first asked for. */
        @JvmStatic
        fun getSessionActions(data: HashMap<String, *>): MutableList<SessionAction> {
            @Suppress("UNCHECKED_CAST")
            return (data as HashMap<String, Any?>).getOrPut(REMConstants.SESSION_ACTIONS) {
                mutableListOf<SessionAction>()
            } as MutableList<SessionAction>
        }
    }
}

/** The session action that records a crash. */
fun CrashSessionAction(exception: Throwable): SessionAction =
    SessionAction.Builder()
        .addExtraAction(
            REMConstants.ACTION_NAME to REMConstants.CRASH_ACTION_NAME,
            REMConstants.CRASH_NAME to exception.javaClass.name,
            REMConstants.CRASH_REASON to exception.message,
            REMConstants.CRASH_STACKTRACE to exception.stackTraceToString()
        )
        .addTimestamp(REMConstants.ACTION_START_TIME, System.currentTimeMillis())
        .build()

/** The report of one flow and the session actions recorded in it. */
class RemReport(
    val flowType: String,
    val intentName: String,
    val clientId: Any? = null,
    val userData: Map<String, String?>? = null
) {
    var newRemReport: String = ""
        @JvmName("assignNewRemReport") set

    val sessions: MutableList<SessionAction> = mutableListOf()

    fun setNewRemReport(name: String) {
        newRemReport = name
    }

    fun prepareRemReport(sessions: List<SessionAction>) {
        this.sessions.addAll(sessions)
    }
}

/** Sends reports to the REM service, which this stand-in has not: the report is dropped. */
object RemService {
    @JvmStatic
    fun sendRemReports(remReport: RemReport, accessToken: String?) {
    }
}
