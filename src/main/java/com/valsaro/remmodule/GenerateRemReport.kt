package com.valsaro.remmodule

import android.content.Context
import com.valsaro.commonssdk.sessionaction.REMConstants
import com.valsaro.commonssdk.sessionaction.SessionAction
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects the REM report of each flow (its [PrimaryAppParams] and the session actions recorded
 * in it) and sends it to the REM service once the flow ends. A report that has no DAT to send it
 * with is kept, under the "dat_token" flow, until the next DAT is at hand.
 */
object GenerateRemReport {
    private const val PREFS_NAME = "com.valsaro.remmodule"
    private const val STORED_DAT_REM = "stored_dat_rem"

    private val paramsByFlow = LinkedHashMap<String, PrimaryAppParams>()
    private val actionsByFlow = LinkedHashMap<String, MutableList<SessionAction>>()
    private var primaryAppParams: PrimaryAppParams = PrimaryAppParams.Builder().build()
    private var startTime = 0L
    private val startTimeByFlow = HashMap<String, Long>()

    /** The params of the flow that was started or set last. */
    @JvmStatic
    @Synchronized
    fun getPrimaryAppParams(): PrimaryAppParams = primaryAppParams

    /** The params of [flow], made empty for it when the flow has none yet. */
    @JvmStatic
    @Synchronized
    fun getPrimaryAppParams(flow: String): PrimaryAppParams =
        paramsByFlow.getOrPut(flow) { PrimaryAppParams.Builder().flow(flow).build() }

    @JvmStatic
    @Synchronized
    fun setPrimaryAppParams(params: PrimaryAppParams) {
        primaryAppParams = params
        paramsByFlow[params.flow] = params
    }

    @JvmStatic
    @Synchronized
    fun setStartTime(time: Long) {
        startTime = time
        startTimeByFlow[primaryAppParams.flow] = time
    }

    /** Starts [flow] afresh: its earlier actions are dropped and [params] become the current ones. */
    @JvmStatic
    @Synchronized
    fun startNewRemReportFlow(context: Context?, flow: String, params: PrimaryAppParams?) {
        actionsByFlow.remove(flow)
        setPrimaryAppParams(params ?: PrimaryAppParams.Builder().flow(flow).build())
        startTime = System.currentTimeMillis()
        startTimeByFlow[flow] = startTime
    }

    @JvmStatic
    @Synchronized
    fun addSessionAction(context: Context?, action: SessionAction?, flow: String?) {
        if (action == null || action.isEmpty()) return
        actionsByFlow.getOrPut(flow ?: REMConstants.MISSING_FLOW) { ArrayList() }.add(action)
    }

    /** A copy of the actions of the current flow. */
    @JvmStatic
    @Synchronized
    fun getSessionActions(): MutableList<SessionAction> = getSessionActions(primaryAppParams.flow)

    @JvmStatic
    @Synchronized
    fun getSessionActions(flow: String): MutableList<SessionAction> = ArrayList(actionsByFlow[flow].orEmpty())

    /** Ends an API call's action with what was sent and what came back. */
    @JvmStatic
    fun buildApiResponseBody(builder: SessionAction.Builder, responseBody: String?, requestBody: String?, time: Long): SessionAction =
        builder.addExtraAction(REMConstants.API_RESPONSE_BODY, responseBody)
            .addExtraAction(REMConstants.API_REQUEST_BODY, requestBody)
            .addTimestamp(REMConstants.API_END_TIME, time)
            .build()

    /** [buildApiResponseBody] for a config service call, named by [apiName], of [flow]. */
    @JvmStatic
    fun processConfigServiceREM(
        builder: SessionAction.Builder, responseBody: String?, requestBody: String?, httpStatus: String,
        time: Long, apiName: String, flow: String
    ): SessionAction {
        builder.addExtraAction(REMConstants.ACTION_NAME, apiName)
            .addExtraAction(REMConstants.FLOW, flow)
            .addExtraAction(REMConstants.API_HTTP_STATUS, httpStatus)
        return buildApiResponseBody(builder, responseBody, requestBody, time)
    }

    /** Ends an action with the error that stopped it: the SDK code, or the type of other errors. */
    @JvmStatic
    fun handleCheckedException(builder: SessionAction.Builder, throwable: Throwable?, time: Long) {
        val code = (throwable as? ASDKException)?.code ?: throwable?.javaClass?.simpleName
        builder.addExtraAction(REMConstants.API_ERROR_CODE, code)
            .addExtraAction(REMConstants.API_ERROR_DESCRIPTION, throwable?.message)
            .addTimestamp(REMConstants.API_END_TIME, time)
    }

    /** [handleCheckedException], marking [flow] failed with the error's message. */
    @JvmStatic
    fun handleCheckedException(builder: SessionAction.Builder, throwable: Throwable?, time: Long, flow: String) {
        handleCheckedException(builder, throwable, time)
        getPrimaryAppParams(flow).apply {
            status = REMConstants.STATUS_FAILED
            setFAILUREREASON(throwable?.message)
        }
    }

    @JvmStatic
    fun updateErrorMessage(message: String?) {
        getPrimaryAppParams().setFAILUREREASON(message)
    }

    @JvmStatic
    fun updateErrorMessage(message: String?, url: String?, flow: String) {
        getPrimaryAppParams(flow).setFAILUREREASON(if (url.isNullOrEmpty()) message else "$message $url")
    }

    /** Ends [flow] with [params] and sends its report. */
    @JvmStatic
    fun generateRemReport(context: Context?, params: PrimaryAppParams, dat: String?, flow: String) {
        synchronized(this) { paramsByFlow[flow] = params }
        generateRemReport(context, dat, flow)
    }

    /**
     * Ends [flow] and sends its report with [dat]. Without a DAT a "dat_token" report is kept to
     * be sent with the next one, and any other is dropped.
     */
    @JvmStatic
    fun generateRemReport(context: Context?, dat: String?, flow: String) {
        val report = synchronized(this) {
            buildReport(getPrimaryAppParams(flow), actionsByFlow.remove(flow).orEmpty())
        }
        if (context == null) return
        if (!dat.isNullOrEmpty()) {
            sendRemReport(context, report, dat, flow)
        } else if (flow == REMConstants.DAT_TOKEN_FLOW) {
            prefs(context).edit().putString(STORED_DAT_REM, report).apply()
        }
    }

    /** The kept "dat_token" report, or "" when none is kept. */
    @JvmStatic
    fun isDatRemStored(context: Context): String = prefs(context).getString(STORED_DAT_REM, "") ?: ""

    /** Sends the kept "dat_token" report with [dat], if one is kept. */
    @JvmStatic
    fun getReportIfStored(context: Context, dat: String?) {
        val report = isDatRemStored(context)
        if (report.isNotEmpty() && !dat.isNullOrEmpty()) {
            prefs(context).edit().remove(STORED_DAT_REM).apply()
            sendRemReport(context, report, dat, REMConstants.DAT_TOKEN_FLOW)
        }
    }

    /** Posts [report] to the REM service with [dat] as its authorization; a failure is only logged. */
    @JvmStatic
    fun sendRemReport(context: Context, report: String, dat: String?, flow: String) {
        REMServiceImpl().sendREMReport(report, context.applicationContext ?: context, dat)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { AsdkLog.d("REM report of $flow sent: ${it.responseCode}") },
                { AsdkLog.e(it, "REM report of $flow not sent") }
            )
    }

    private fun buildReport(params: PrimaryAppParams, actions: List<SessionAction>): String =
        params.toJson()
            .put(REMConstants.TRANS_START_TIME, startTimeByFlow[params.flow] ?: startTime)
            .put(REMConstants.SESSION_ACTIONS, JSONArray(actions.map(SessionAction::toJson)))
            .toString()

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
