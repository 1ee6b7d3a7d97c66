/*
 * Hooks App Center crash reporting: each report is processed and sent without waiting for user
 * confirmation, and carries the crash support log files as attachments. Only a failed send leaves
 * a trace, logged as an error.
 */
package com.norlerel.digits.digits3x

import com.norlerel.digits.digits3x.engmenu.EngMenuUtil
import com.norlerel.digits.digits3x.logging.AppLog
import com.microsoft.appcenter.crashes.CrashesListener
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport

class AppCenterCrashesListener(private val application: BaseApplication) : CrashesListener {

    override fun shouldProcess(report: ErrorReport): Boolean = true

    override fun shouldAwaitUserConfirmation(): Boolean = false

    override fun getErrorAttachments(report: ErrorReport): Iterable<ErrorAttachmentLog> {
        // Reads the files through the static application context, so the attachments do not depend
        // on the report passed in.
        return EngMenuUtil.getCrashSupportLogFiles(BaseApplication.getApplicationContext())
    }

    override fun onBeforeSending(report: ErrorReport) {}

    override fun onSendingFailed(report: ErrorReport, e: Exception) {
        AppLog.e(
            application.TAG,
            "CrashesListener.onSendingFailed() ${application.errorReportToString(report)}", e
        )
    }

    override fun onSendingSucceeded(report: ErrorReport) {}
}
